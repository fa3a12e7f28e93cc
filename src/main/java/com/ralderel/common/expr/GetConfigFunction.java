package com.ralderel.common.expr;

import com.ralderel.common.ui.BaseGlobal;

final class GetConfigFunction extends FunctionDef {
	final FormulaEvaluator evaluator;

	GetConfigFunction(FormulaEvaluator paramFormulaEvaluator,String paramString1) {
		// Three required arguments, so FunctionCall rejects shorter calls before indexes 0 to 2
		// are read.
		super(paramString1, 3);
		this.evaluator = paramFormulaEvaluator;
	}

	public final Object invoke(Object[] paramArrayOfObject) {
		BaseGlobal locals = this.evaluator.global;
		String str1 = paramArrayOfObject[0] + "";
		String str2 = paramArrayOfObject[1] + "";
		String str3 = paramArrayOfObject[2] + "";
		return locals.getConfig().getConfigValue(str1, str2, str3);
	}
}
