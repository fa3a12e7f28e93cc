/*
 * Maps a variable name in a formula argument to its value.
 */
package com.ralderel.common.expr;

/** 
 * 变量名，变量实际值映射
 * 
 */
public interface VariableResolver {

	Object lookupVariable(String name);

}
