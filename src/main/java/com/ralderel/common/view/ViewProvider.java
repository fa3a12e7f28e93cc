/*
 * Single method that supplies a View; LabelHolder pairs one with a label.
 */
package com.ralderel.common.view;

import android.view.View;

/**
 * 提供视图的接口
 *
 */
interface ViewProvider {
    View getView();
}
