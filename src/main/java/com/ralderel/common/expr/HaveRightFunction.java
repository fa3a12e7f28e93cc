/*
 * Formula function returning "1" if the global config grants the right named by the first
 * argument, else "0".
 */
package com.ralderel.common.expr;

final class HaveRightFunction extends FunctionDef {
  final FormulaEvaluator evaluator;

  HaveRightFunction(FormulaEvaluator evaluator,String name) {
	  super(name);
	  this.evaluator = evaluator;
  }

  public final Object invoke(Object[] params) {
	  String code = params[0] + "";
	  return (this.evaluator.global.getConfig().hasRight(code) ? "1" : "0");
  }
}
