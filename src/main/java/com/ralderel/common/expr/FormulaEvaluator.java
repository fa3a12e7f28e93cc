package com.ralderel.common.expr;

import com.ralderel.common.ui.BaseGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公式验证分析
 * 解析基本方式：
 * 1、正则表达式定位左圆括号前函数表达式 
 * 2、对象解析方式处理函数参数表达式
 *
 */
public final class FormulaEvaluator {

	/** 上下文绑定全局 */
	protected BaseGlobal global;
	
	/** 保存函数定义 */
	HashMap functions;

	/** 默认解析 */
	FallbackHandler fallback;

	/** 正则匹配 */
	private Pattern funcPattern;

	/** 解析对象 */
	private Object context;

	/** 变量名，变量实际值映射 */
	private VariableResolver resolver;

	private FormulaEvaluator(VariableResolver paramVariableResolver) {
		this.functions = new HashMap();
		// Matches "$name(" at the start or after a non-word character; spaces may come before "(".
		// "x $Calc(" matches, "a$Calc(" does not.
		this.funcPattern = Pattern.compile("([\\W]+|^)(\\$[^;, ()+!<>=\"'\r]+[ ]*\\()");
		this.resolver = paramVariableResolver;
	}

	public FormulaEvaluator(BaseGlobal mGlobal,
			VariableResolver paramVariableResolver) {
		this(paramVariableResolver);
		this.global = mGlobal;
		// Built-in functions exist only with a global; without one every call needs the fallback
		// handler.
		if (this.global != null) {
			registerFunction("FUNC_DEFAULTCAL", new DefaultCalcFunction(this,
					"FUNC_DEFAULTCAL"));
			registerFunction("HaveRight", new HaveRightFunction(this, "HaveRight"));
			registerFunction("HaveRole", new HaveRoleFunction(this, "HaveRole"));
			registerFunction("GetConfig", new GetConfigFunction(this, "GetConfig"));
		}
	}

	/**
	 * 将公式分解为普通文本段与函数调用结果
	 * @param paramObject 解析期间的上下文对象
	 */
	public final List parse(Object paramObject, String paramString) {
		List localArrayList;
		try {
			this.context = paramObject;
			try {
				localArrayList = new ArrayList();
	
				// Delimiters come back as tokens. "a $Calc(1,2) b" splits into a, space, $, Calc,
				// (, 1, comma, 2, ), space, b, and parses to text "a ", the call result, then text
				// " b".
				StringTokenizer localStringTokenizer = new StringTokenizer(
						paramString, "$, '()\"", true);
				ArrayList localArrayList1 = new ArrayList();
				while (localStringTokenizer.hasMoreTokens()) {
					localArrayList1.add(localStringTokenizer.nextToken());
				}
	
					String str1 = "";
					boolean bool = false;
					StringBuilder localStringBuilder1 = new StringBuilder();
					StringBuilder localStringBuilder2 = new StringBuilder();
					Expression expression = null;
					Object localObject1;
					for (int i = 0; i < localArrayList1.size(); i++) {
						localObject1 = (String) localArrayList1.get(i);
						// Quotes open a quoted span only inside a call; outside one they are
						// ordinary text.
						if ((("'".equals(localObject1)) || ("\"".equals(localObject1)))
								&& (expression != null) && (!bool)) {
							str1 = (String) localObject1;
						}
						Object localObject2;
						if ((str1.equals(localObject1)) && (expression != null)) {
							// A doubled quote inside a quoted span keeps one quote and the span
							// stays open.
							if ((bool) && (i < localArrayList1.size() - 2)
									&& (str1.equals(localArrayList1.get(i + 1)))) {
								i++;
							} else {
								bool = !bool;
								if (!bool) {
									str1 = "";
								}
							}
						}
						// Inside quotes every token, delimiters included, is kept as argument
						// text.
						if (bool) {
							localStringBuilder2.append((String) localObject1);
						} else {
							int j;
							if ("$".equals(localObject1)) {
								// Skips the name token and any spaces to find the "(" that makes
								// this a call.
								for (j = i + 2; j < localArrayList1.size(); j++) {
									if (!" ".equals(localArrayList1.get(j))) {
										break;
									}
								}
								int k = j;//调整位置
								if ((k < localArrayList1.size())
										&& ("(".equals((String) localArrayList1.get(k)))) {
									localStringBuilder2.delete(0, localStringBuilder2.length());
									expression = new FunctionCall(this, expression, (String) localArrayList1
											.get(i + 1));
									i = k;//调整位置
									continue;
								}
							}
							//走函数体了
							if (expression != null) { 
								// A bare "(" inside a call starts a nested call with an empty
								// name, which runs as the default calculator.
								if ("(".equals((String) localObject1)) {
									localObject2 = new FunctionCall(this,
											expression, "");
									localStringBuilder2.delete(0, localStringBuilder2.length());
									expression = (Expression) localObject2;
								} else if (")".equals((String) localObject1)) {
									if (localStringBuilder2.length() > 0) {
										// The constructor attaches the argument to its call, so
										// the object is not kept here.
										new Argument(this, expression,
												localStringBuilder2.toString());
										localStringBuilder2.delete(0, localStringBuilder2.length());
									}
									// Text before a call is added only when the call closes,
									// keeping it ahead of the call's result.
									if (localStringBuilder1.length() > 0) {
										localObject2 = new EvalResult(
												localStringBuilder1.toString(), false);
										localArrayList.add(localObject2);
										localStringBuilder1.delete(0, localStringBuilder1.length());
									}
									if ((expression == null) || (expression.getParent() != null)) {
										// A closing nested call returns to its parent; only the
										// outermost call is evaluated, once.
										expression = expression.getParent();
									} else {
										localObject2 = new EvalResult(
												expression.evaluate(false), true);
										localArrayList.add(localObject2);
										expression = null;
									}
								} else if (",".equals((String) localObject1)) {
									// An empty argument, as in ",,", adds nothing and later
									// arguments shift down.
									if (localStringBuilder2.length() > 0) {
										new Argument(this, expression,
												localStringBuilder2.toString());
										localStringBuilder2.delete(0, localStringBuilder2.length());
									}
								} else {
									localStringBuilder2.append((String) localObject1);
								}
							} else {
								localStringBuilder1.append((String) localObject1);
							}
						}
					}
					// A call left open at the end of the input fails the whole parse.
					if (expression != null) {
						throw new Exception("表达式解析失败！");
					}
					if (localStringBuilder1.length() > 0) {
						localObject1 = new EvalResult(localStringBuilder1
								.toString(), false);
						localArrayList.add(localObject1);
					}
				return localArrayList;
			} finally {
				// Runs on success and failure, so getContext is non-null only while parse runs.
				this.context = null;
			}
		} catch (Throwable localThrowable) {
			// Passes any throwable on unwrapped, including the checked Exception above.
			throw rethrow(localThrowable);
		}
	}

	/**
	 * After this, functions is null, so registering or evaluating any call throws
	 * NullPointerException.
	 */
	public final void reset() {
		this.fallback = null;
		this.resolver = null;
		this.context = null;
		this.functions.clear();
		this.functions = null;
	}

	/**
	 * A later registration under the same name replaces the earlier one; names are case-sensitive.
	 */
	public final void registerFunction(String paramString,
			FunctionDef paramFunctionDef) {
		this.functions.put(paramString, paramFunctionDef);
	}

	/**
	 * Checks only the $name( syntax, not whether the name is registered.
	 */
	public final boolean containsFunctionCall(String paramString) {
		Matcher localMatcher = this.funcPattern.matcher(paramString);
		return localMatcher.find();
	}

	public final Object getContext() {
		return this.context;
	}

	/**
	 * Without a resolver the name itself is returned.
	 */
	protected final Object resolveVariable(String paramString) {
		Object localObject = paramString;
		if (this.resolver != null) {
			VariableResolver localVariableResolver = this.resolver;
			Object localObject1 = this.context;
			localObject = localVariableResolver.lookupVariable(paramString);
		}
		return localObject;
	}

	private static <T extends Throwable> RuntimeException rethrow(
			Throwable paramThrowable) throws T {
		throw (T) paramThrowable;
	}
}
