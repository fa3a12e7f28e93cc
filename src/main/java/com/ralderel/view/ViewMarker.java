/*
 * Empty interface typing the flipper controller that FlipperHandler reads.
 */
package com.ralderel.view;

public interface ViewMarker
{
}
