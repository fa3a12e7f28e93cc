/*
 * Declares an empty final class with no members or behavior.
 */
package com.ralderel.common;

public final class Reserved {
}
