/*
 * Node contract for the formula tree that parse builds and evaluates.
 */
package com.ralderel.common.expr;

/**
 * 公式验证分析接口
 * 
 *
 */
public interface Expression {

	Object evaluate(boolean literal);

	String getText();

	void addChild(Expression newChild);

	Expression getParent();
}
