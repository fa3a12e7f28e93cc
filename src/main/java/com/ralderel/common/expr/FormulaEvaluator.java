/*
 * Splits a formula string into plain text pieces and evaluated function calls. parse tokenizes on
 * $, comma, space, quotes and parentheses, builds FunctionCall and Argument nodes while scanning,
 * and evaluates each top-level call as soon as its closing parenthesis arrives, so results keep
 * source order. FunctionCall reads the shared function map, arguments go through the
 * VariableResolver, and the context object is visible through getContext only while parse runs.
 */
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

	private FormulaEvaluator(VariableResolver resolver) {
		this.functions = new HashMap();
		// Matches $name( at the start or after non-word characters, allowing spaces before the
		// parenthesis; "1+$Max (a)" matches but "a$Max(b)" does not.
		this.funcPattern = Pattern.compile("([\\W]+|^)(\\$[^;, ()+!<>=\"'\r]+[ ]*\\()");
		this.resolver = resolver;
	}

	public FormulaEvaluator(BaseGlobal mGlobal,
			VariableResolver resolver) {
		this(resolver);
		this.global = mGlobal;
		// With a null global no built-ins are registered, since each of them reads the global.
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
	 * @param context 解析期间的上下文对象
	 */
	public final List parse(Object context, String formula) {
		List results;
		try {
			this.context = context;
			try {
				results = new ArrayList();
	
				// Delimiters come back as their own tokens, so "$Sum(a, b)" yields $, Sum, (, a,
				// comma, space, b and ).
				StringTokenizer tokenizer = new StringTokenizer(
						formula, "$, '()\"", true);
				ArrayList tokens = new ArrayList();
				while (tokenizer.hasMoreTokens()) {
					tokens.add(tokenizer.nextToken());
				}
	
					String quote = "";
					boolean inQuote = false;
					StringBuilder text = new StringBuilder();
					StringBuilder argText = new StringBuilder();
					Expression expression = null;
					Object token;
					for (int i = 0; i < tokens.size(); i++) {
						token = (String) tokens.get(i);
						// A quote only opens a quoted argument inside a call; outside any call
						// quotes are plain text.
						if ((("'".equals(token)) || ("\"".equals(token)))
								&& (expression != null) && (!inQuote)) {
							quote = (String) token;
						}
						Object item;
						if ((quote.equals(token)) && (expression != null)) {
							// A doubled quote inside quotes is skipped once, so 'it''s' collects
							// 'it's', which Argument then strips to it's.
							if ((inQuote) && (i < tokens.size() - 2)
									&& (quote.equals(tokens.get(i + 1)))) {
								i++;
							} else {
								inQuote = !inQuote;
								if (!inQuote) {
									quote = "";
								}
							}
						}
						if (inQuote) {
							argText.append((String) token);
						} else {
							int j;
							// $ starts a call only if the token after the next one, skipping
							// spaces, is (; token i+1 becomes the name. Otherwise $ falls through
							// as text.
							if ("$".equals(token)) {
								for (j = i + 2; j < tokens.size(); j++) {
									if (!" ".equals(tokens.get(j))) {
										break;
									}
								}
								int k = j;//调整位置
								if ((k < tokens.size())
										&& ("(".equals((String) tokens.get(k)))) {
									// Pending argument text is dropped here, so in $A(x $B(y)) the
									// x never reaches A.
									argText.delete(0, argText.length());
									expression = new FunctionCall(this, expression, (String) tokens
											.get(i + 1));
									i = k;//调整位置
									continue;
								}
							}
							//走函数体了
							if (expression != null) { 
								if ("(".equals((String) token)) {
									// A bare ( inside a call opens a nameless nested call, which
									// FunctionCall evaluates as FUNC_DEFAULTCAL.
									item = new FunctionCall(this,
											expression, "");
									argText.delete(0, argText.length());
									expression = (Expression) item;
								} else if (")".equals((String) token)) {
									// The pending argument is attached first, then text seen
									// before the call is emitted, so that text lands ahead of the
									// call's result.
									if (argText.length() > 0) {
										new Argument(this, expression,
												argText.toString());
										argText.delete(0, argText.length());
									}
									if (text.length() > 0) {
										item = new EvalResult(
												text.toString(), false);
										results.add(item);
										text.delete(0, text.length());
									}
									// A nested call hands control back to its parent; only a
									// top-level call is evaluated here, and its nested calls
									// evaluate inside it.
									if ((expression == null) || (expression.getParent() != null)) {
										expression = expression.getParent();
									} else {
										item = new EvalResult(
												expression.evaluate(false), true);
										results.add(item);
										expression = null;
									}
								} else if (",".equals((String) token)) {
									if (argText.length() > 0) {
										new Argument(this, expression,
												argText.toString());
										argText.delete(0, argText.length());
									}
								} else {
									argText.append((String) token);
								}
							} else {
								text.append((String) token);
							}
						}
					}
					// An unclosed call leaves expression set and fails the whole parse, discarding
					// partial results.
					if (expression != null) {
						throw new Exception("表达式解析失败！");
					}
					if (text.length() > 0) {
						token = new EvalResult(text
								.toString(), false);
						results.add(token);
					}
				return results;
			} finally {
				// Cleared even when parsing fails, so getContext returns the object only during a
				// parse.
				this.context = null;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Afterwards the function map is null, so registerFunction and function evaluation stop
	 * working; call this only when done with the instance.
	 */
	public final void reset() {
		this.fallback = null;
		this.resolver = null;
		this.context = null;
		this.functions.clear();
		this.functions = null;
	}

	public final void registerFunction(String name,
			FunctionDef function) {
		this.functions.put(name, function);
	}

	public final boolean containsFunctionCall(String text) {
		Matcher matcher = this.funcPattern.matcher(text);
		return matcher.find();
	}

	public final Object getContext() {
		return this.context;
	}

	/**
	 * Without a resolver the name itself is returned, so an argument reads as its own text.
	 */
	protected final Object resolveVariable(String name) {
		Object value = name;
		if (this.resolver != null) {
			VariableResolver variableResolver = this.resolver;
			Object ctx = this.context;
			value = variableResolver.lookupVariable(name);
		}
		return value;
	}

	/**
	 * Rethrows any Throwable unchanged, checked ones included, without declaring it; the
	 * RuntimeException return type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
