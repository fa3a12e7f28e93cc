package com.ralderel.common.expr;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.AppService;

final class HaveRoleFunction extends FunctionDef {
  final FormulaEvaluator evaluator;

  HaveRoleFunction(FormulaEvaluator paramFormulaEvaluator, String paramString1) {
    super(paramString1);
    this.evaluator = paramFormulaEvaluator;
  }

  public final Object invoke(Object[] paramArrayOfObject) {
    AppService mAppService = this.evaluator.global.getConfig();
    String str = paramArrayOfObject[0] + "";
    // Checks the first argument against roles of type AppConfig.roleType; the answer is "1" or "0"
    // as text.
    return (mAppService.hasRole(AppConfig.roleType, str) ? "1" : "0");
  }
}
