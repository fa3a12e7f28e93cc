/*
 * Formula function returning "1" or "0" for whether the service from the global config reports the
 * first argument's role under AppConfig.roleType; the argument is turned to text first.
 */
package com.ralderel.common.expr;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.AppService;

final class HaveRoleFunction extends FunctionDef {
  final FormulaEvaluator evaluator;

  HaveRoleFunction(FormulaEvaluator evaluator, String name) {
    super(name);
    this.evaluator = evaluator;
  }

  public final Object invoke(Object[] params) {
    AppService mAppService = this.evaluator.global.getConfig();
    String role = params[0] + "";
    return (mAppService.hasRole(AppConfig.roleType, role) ? "1" : "0");
  }
}
