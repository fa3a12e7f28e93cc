package com.ralderel.common.expr;

final class HaveRightFunction extends FunctionDef {
  final FormulaEvaluator evaluator;

  HaveRightFunction(FormulaEvaluator paramFormulaEvaluator,String paramString1) {
	  super(paramString1);
	  this.evaluator = paramFormulaEvaluator;
  }

  public final Object invoke(Object[] paramArrayOfObject) {
	  String str = paramArrayOfObject[0] + "";
	  // Answers "1" or "0" as text so the result can sit among other text segments.
	  return (this.evaluator.global.getConfig().hasRight(str) ? "1" : "0");
  }
}
