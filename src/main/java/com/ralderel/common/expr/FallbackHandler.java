package com.ralderel.common.expr;

/**
 * 默认解析接口
 * 
 *
 */
public interface FallbackHandler {

	/** 当前默认解析 */
	Object callDefault();
}
