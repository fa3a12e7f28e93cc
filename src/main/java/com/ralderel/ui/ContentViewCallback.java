package com.ralderel.ui;

/**
 * Called after the window feature is requested, before the title layout is set.
 */
public interface ContentViewCallback {
    /**
     * Invoked once per TitleBarHelper construction, and only when initialize is true.
     */
    void onContentViewReady();
}
