package com.ralderel.common.expr;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A call is itself an argument so it can nest inside another call; name is the text after "$",
 * empty for a bare parenthesis.
 */
final class FunctionCall extends Argument {

	private List args;
	
	final FormulaEvaluator evaluator2;
	
    public FunctionCall(FormulaEvaluator paramFormulaEvaluator,Expression paramExpression, String paramString) {
		super(paramFormulaEvaluator, paramExpression, paramString);
		this.args = new ArrayList();
		this.evaluator2 = paramFormulaEvaluator;
	}

	public final Object evaluate(boolean paramBoolean) {
	    try {
	      Object[] localObject;
	      boolean bool1;
	      String str;
	      //判断当前计算函数是否为默认计算器函数
	      if (TextUtils.isEmpty(this.name)) {
	    	  str="FUNC_DEFAULTCAL";
	      }else{
	    	  str=this.name;
	      }
	      if ("Calc".equalsIgnoreCase(str)) {
	    	  str="FUNC_DEFAULTCAL";
	      }
	      if(this.evaluator2.functions.get(str)!=null){
	    	  Object obj = this.evaluator2.functions.get(str);
	    	  FunctionDef localFunctionDef=(FunctionDef) obj;
		      // Fewer arguments than argCount throw; extra arguments are passed on.
		      if (localFunctionDef.argCount > this.args.size())
		        throw new Exception("调用函数[" + str + "]参数定义不正确。");
	          // Default calculator arguments are passed as literal text, and all others are
	          // resolved as variables.
	          bool1 = "FUNC_DEFAULTCAL".equals(str);
	          localObject = new Object[this.args.size()];
		      for (int i = 0; i < this.args.size(); i++) {
		          /** 判断是否为计算器函数处理 */
		            localObject[i] = ((Expression)this.args.get(i)).evaluate(bool1);
		        }
	       return localFunctionDef.invoke(localObject);
	      }else{
	    	  // Names that are not registered need a fallback handler, or the call throws.
	    	  if (this.evaluator2.fallback == null)
	            throw new Exception("函数[" + str + this.getText() + "]定义不正确。");
	          localObject = new Object[this.args.size()];
	          for (int i = 0; i < this.args.size(); i++) {
	            localObject[i] = ((Expression)this.args.get(i)).evaluate(false);
	          }
	         return  this.evaluator2.fallback.callDefault();
	      }	
	    }
	    catch (Throwable localThrowable) { 
	    	throw rethrow(localThrowable); 
	    }
	  }

	  /**
	   * Rebuilds the argument list from raw text, as used in the error message above.
	   */
	  public final String getText() {
	    StringBuilder localStringBuilder = new StringBuilder("(");
	    for (int i = 0; i < this.args.size(); i++) {
	      localStringBuilder.append(i == 0 ? "" : ",").append(((Expression)this.args.get(i)).getText());
	    }
	    localStringBuilder.append(")");
	    return localStringBuilder.toString();
	  }

	  public final void addChild(Expression newChild) {
	    this.args.add(newChild);
	  }

	  private static <T extends Throwable> RuntimeException rethrow(
			  Throwable paramThrowable) throws T {
		  throw (T) paramThrowable;
	  }
}
