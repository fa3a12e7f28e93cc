/*
 * Hosts a row of tab views in tabContainer and a content area in contentFrame, and switches the
 * content when setCurrentTab is called with the index of an entry in tabs. Each entry supplies its
 * content view, which is added to contentFrame the first time it is shown. An unhandled D-pad up
 * from the top of the content returns focus to the current tab. Leaving touch mode also sends
 * focus to the tab unless a view inside the content already holds it. The touch-mode listener is
 * registered on attach and removed on detach.
 */
package com.ralderel.common.view;

import android.app.LocalActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的TabHost，当内容页顶端的控件按方向键“上”时，焦点回到当前的Tab标签上。
 */
public class ExtTabHost extends FrameLayout implements ViewTreeObserver.OnTouchModeChangeListener {
    /**
     * Entries are cast to LabelHolder, and an entry's index must match the index of its tab view
     * in tabContainer, since both are read with the same index.
     */
    private List tabs = new ArrayList(2);// 所有标签
    /**
     * -1 means no tab has been chosen, and setCurrentTab then skips deselecting an old tab.
     */
    protected int currentIndex = -1;// 当前选择的标签索引
    private PickerMarker tabChangeListener;// 选择不同的标签触发的事件
    LinearLayout tabContainer;// 容纳所有标签的父容器
    private FrameLayout contentFrame;// 容纳内容的父容器
    private View currentView = null;// 当前的内容
    protected LocalActivityManager activityManager = null;
    private View.OnClickListener tabClickListener = new TabClickListener(this);// 标签点击的事件

    public ExtTabHost(Context context) {
        super(context);
        initTabHost();
    }

    public ExtTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabHost();
    }

    // 返回标签视图在标签容器中的索引，找不到时返回0
    static int indexOfTab(ExtTabHost host, View view) {
        for (int i = 0; i < host.tabContainer.getChildCount(); i++) {
            if (view == host.tabContainer.getChildAt(i)) {
                return i;
            }
        }
        return 0;
    }

    private void initTabHost() {
        setFocusableInTouchMode(true);
        // Lets a tab or content view take focus first, so the host itself only gets focus when no
        // descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        currentIndex = -1;
        currentView = null;
    }

    final public void setCurrentTab(int index) {
        // Out-of-range indexes and reselecting the current tab are ignored, leaving selection and
        // focus untouched.
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        if (currentIndex != -1) {
            tabContainer.getChildAt(currentIndex).setSelected(false);
        }
        LabelHolder iw = (LabelHolder) tabs.get(index);
        boolean changed = currentIndex != index;

        tabContainer.getChildAt(index).setSelected(true);
        if (changed) {
            // 让当前的标签获得焦点
            tabContainer.getChildAt(index).requestFocus();
        }
        currentIndex = index;

        currentView = iw.view.getView();
        // A view that already has a parent was added on an earlier visit, and adding it again
        // would throw IllegalStateException.
        if (currentView.getParent() == null) {// 如果还没添加到主界面容器中就先得添加
            contentFrame.addView(currentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        // 如果Tab标签没有获得焦点，让当前的内容获得焦点
        if (!tabContainer.hasFocus()) {
            currentView.requestFocus();
        }
        if (tabChangeListener != null) {
            if (currentIndex >= 0 && currentIndex < tabs.size()) {
                ((LabelHolder) tabs.get(currentIndex)).getLabel();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first, so only a D-pad up press that nothing below consumed is
        // handled here.
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (currentView != null && currentView.hasFocus()) {
                // A null result means no focusable view was found above the focused one. Returning
                // true below consumes the key.
                View nextFocused = currentView.findFocus().focusSearch(FOCUS_UP);
                if (null == nextFocused) {
                    tabContainer.getChildAt(currentIndex).requestFocus();
                    playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
                    return true;
                }
            }
        }
        return handled;
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // super is not called, so only the current content view is told of window focus changes.
        if (currentView != null) {
            currentView.dispatchWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null) {
            treeObserver.addOnTouchModeChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null) {
            treeObserver.removeOnTouchModeChangeListener(this);
        }
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // A content view that is itself focused still gives focus to the tab; only focus on a
        // descendant inside it keeps it there.
        if (!isInTouchMode && currentView != null
                && (!currentView.hasFocus() || currentView.isFocused())) {
            tabContainer.getChildAt(currentIndex).requestFocus();
        }
    }
}
