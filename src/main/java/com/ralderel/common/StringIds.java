/*
 * Holds one int constant, set once in the static initializer.
 */
package com.ralderel.common;

public final class StringIds {
	
	public static final int stringId;

	static {
		stringId = 0x7f060019;
	}
}
