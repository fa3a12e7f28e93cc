/*
 * Holds one int constant, set once in the static initializer.
 */
package com.ralderel.common;

/**
 * id单值常量
 * 
 * 
 */
public final class SingleIds {

	public static final int singleId;
	
	static {
		singleId = 0x7f0a0009;
	}
}
