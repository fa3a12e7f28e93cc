package com.ralderel.common.view;

/**
 * 掩码输入变化的事件
 *
 */
public interface MaskWatcher {

}
