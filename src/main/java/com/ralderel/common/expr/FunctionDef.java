package com.ralderel.common.expr;

/**
 * Function callable from a formula as $name(...); argCount is the fewest arguments a call must
 * pass.
 */
public abstract class FunctionDef {

	/** 最少参数个数 */
	final int argCount;

	/** 函数名 */
	final String name;

	/**
	 * Defaults to one required argument.
	 */
	protected FunctionDef(String paramString) {
		this(paramString, 1);
	}

	protected FunctionDef(String paramString, int paramInt) {
		this.argCount = paramInt;
		this.name = paramString;
	}
	
	public abstract Object invoke(Object[] params);
}
