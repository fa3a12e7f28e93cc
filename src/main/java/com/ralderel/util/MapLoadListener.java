package com.ralderel.util;

/**
 * Listener that can be set on a MapLoader.
 */
public interface MapLoadListener {
}
