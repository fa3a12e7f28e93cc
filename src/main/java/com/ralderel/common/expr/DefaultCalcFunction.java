/*
 * Formula function that passes its first argument, as text, to the global script evaluator and
 * returns its result.
 */
package com.ralderel.common.expr;

final class DefaultCalcFunction extends FunctionDef {
	final FormulaEvaluator evaluator;

	DefaultCalcFunction(FormulaEvaluator evaluator,String name) {
		super(name);
		this.evaluator = evaluator;
	}

	public final Object invoke(Object[] params) {
		return this.evaluator.global.evaluateScript(params[0] + "");
	}
}
