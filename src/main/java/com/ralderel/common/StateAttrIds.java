/*
 * Exposes eight custom attribute ids from R.attr as two groups of four, stateBit and
 * extraStateBit, whose suffixes run 1, 2, 4, 8.
 */
package com.ralderel.common;

/**
 * 自定义状态属性标识（ValButton）
 */
public final class StateAttrIds {

	public static final int stateBit1 = R.attr.stateBit1;
	public static final int stateBit2 = R.attr.stateBit2;
	public static final int stateBit4 = R.attr.stateBit4;
	public static final int stateBit8 = R.attr.stateBit8;
	/**
	 * The extra group repeats the first group's four suffixes under its own attribute ids.
	 */
	public static final int extraStateBit1 = R.attr.extraStateBit1;
	public static final int extraStateBit2 = R.attr.extraStateBit2;
	public static final int extraStateBit4 = R.attr.extraStateBit4;
	public static final int extraStateBit8 = R.attr.extraStateBit8;
}
