/*
 * Formula node for a function call: it collects child nodes as arguments and, when evaluated,
 * looks its name up in the evaluator's function map, evaluates every argument and invokes the
 * function. An empty name or Calc in any letter case selects FUNC_DEFAULTCAL, whose arguments are
 * passed as literal text instead of resolved values. An unknown name goes to the fallback handler,
 * and with none set evaluation throws.
 */
package com.ralderel.common.expr;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class FunctionCall extends Argument {

	private List args;
	
	final FormulaEvaluator evaluator2;
	
    public FunctionCall(FormulaEvaluator evaluator,Expression parent, String text) {
		super(evaluator, parent, text);
		this.args = new ArrayList();
		this.evaluator2 = evaluator;
	}

	public final Object evaluate(boolean literal) {
	    try {
	      Object[] argValues;
	      boolean isDefaultCalc;
	      String funcName;
	      //判断当前计算函数是否为默认计算器函数
	      if (TextUtils.isEmpty(this.name)) {
	    	  funcName="FUNC_DEFAULTCAL";
	      }else{
	    	  funcName=this.name;
	      }
	      if ("Calc".equalsIgnoreCase(funcName)) {
	    	  funcName="FUNC_DEFAULTCAL";
	      }
	      if(this.evaluator2.functions.get(funcName)!=null){
	    	  Object obj = this.evaluator2.functions.get(funcName);
	    	  FunctionDef function=(FunctionDef) obj;
		      // argCount is a minimum: extra arguments are passed through, fewer throw, so
		      // GetConfig with two arguments fails.
		      if (function.argCount > this.args.size())
		        throw new Exception("调用函数[" + funcName + "]参数定义不正确。");
	          isDefaultCalc = "FUNC_DEFAULTCAL".equals(funcName);
	          argValues = new Object[this.args.size()];
		      for (int i = 0; i < this.args.size(); i++) {
		          /** 判断是否为计算器函数处理 */
		            argValues[i] = ((Expression)this.args.get(i)).evaluate(isDefaultCalc);
		        }
	       return function.invoke(argValues);
	      }else{
	    	  if (this.evaluator2.fallback == null)
	            throw new Exception("函数[" + funcName + this.getText() + "]定义不正确。");
	          argValues = new Object[this.args.size()];
	          for (int i = 0; i < this.args.size(); i++) {
	            argValues[i] = ((Expression)this.args.get(i)).evaluate(false);
	          }
	         return  this.evaluator2.fallback.callDefault();
	      }	
	    }
	    catch (Throwable thrown) { 
	    	throw rethrow(thrown); 
	    }
	  }

	  /**
	   * Rebuilds only the parenthesized argument list, such as (a,b), from each argument's raw
	   * text; the undefined-function message adds the name itself.
	   */
	  public final String getText() {
	    StringBuilder sb = new StringBuilder("(");
	    for (int i = 0; i < this.args.size(); i++) {
	      sb.append(i == 0 ? "" : ",").append(((Expression)this.args.get(i)).getText());
	    }
	    sb.append(")");
	    return sb.toString();
	  }

	  public final void addChild(Expression newChild) {
	    this.args.add(newChild);
	  }

	  private static <T extends Throwable> RuntimeException rethrow(
			  Throwable thrown) throws T {
		  throw (T) thrown;
	  }
}
