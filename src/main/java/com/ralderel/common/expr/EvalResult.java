/*
 * Pairs one parse result value with a flag saying whether a function call produced it.
 */
package com.ralderel.common.expr;

/**
 * 公式解析结果
 * 值＋是否为函数
 * 
 *
 */
public final class EvalResult {
	
  public boolean isFunction;
  
  public Object  value;

  public EvalResult(Object result, boolean fromFunction) {
    value = result;
    isFunction = fromFunction;
  }
}
