package com.ralderel.common.expr;

final class DefaultCalcFunction extends FunctionDef {
	final FormulaEvaluator evaluator;

	DefaultCalcFunction(FormulaEvaluator paramFormulaEvaluator,String paramString1) {
		super(paramString1);
		this.evaluator = paramFormulaEvaluator;
	}

	public final Object invoke(Object[] paramArrayOfObject) {
		// The first argument is passed as text; a null argument becomes "null".
		return this.evaluator.global.evaluateScript(paramArrayOfObject[0] + "");
	}
}
