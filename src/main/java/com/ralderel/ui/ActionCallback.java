/*
 * Callback with a single method, onComplete, used to report that an action has finished.
 */
package com.ralderel.ui;

public interface ActionCallback {
    void onComplete();
}
