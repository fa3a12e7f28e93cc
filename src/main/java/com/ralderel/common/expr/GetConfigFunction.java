/*
 * Formula function needing at least three arguments (category, code, default) that returns the
 * global config's value for them; each argument is turned to text first, so null becomes "null".
 */
package com.ralderel.common.expr;

import com.ralderel.common.ui.BaseGlobal;

final class GetConfigFunction extends FunctionDef {
	final FormulaEvaluator evaluator;

	GetConfigFunction(FormulaEvaluator evaluator,String name) {
		super(name, 3);
		this.evaluator = evaluator;
	}

	public final Object invoke(Object[] params) {
		BaseGlobal global = this.evaluator.global;
		String category = params[0] + "";
		String code = params[1] + "";
		String def = params[2] + "";
		return global.getConfig().getConfigValue(category, code, def);
	}
}
