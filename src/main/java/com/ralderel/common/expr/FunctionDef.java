/*
 * Base for named formula functions: invoke receives evaluated arguments, and argCount, defaulting
 * to 1, sets the minimum count.
 */
package com.ralderel.common.expr;

public abstract class FunctionDef {

	/** 最少参数个数 */
	final int argCount;

	/** 函数名 */
	final String name;

	protected FunctionDef(String name) {
		this(name, 1);
	}

	protected FunctionDef(String name, int argCount) {
		this.argCount = argCount;
		this.name = name;
	}
	
	public abstract Object invoke(Object[] params);
}
