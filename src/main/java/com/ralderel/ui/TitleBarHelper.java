/*
 * Sets up an activity's custom title bar and keeps the title widgets in a map keyed by short
 * names. The constructor applies the themed window style and optionally requests the custom-title
 * feature. It then runs the callback, installs the titlebar_app layout as the title, and goes
 * fullscreen when AppConfig asks for it. Finally it looks up the back, common, refresh and title
 * views and starts with the soft keyboard hidden. getView returns those views by key.
 */
package com.ralderel.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.HashMap;

/**
 * Helper class for customizable title bar
 */
public final class TitleBarHelper {
    protected Activity activity;
    protected HashMap views;

    /**
     * Initialises without requesting the window feature and without a callback.
     */
    public TitleBarHelper(Activity activity) {
        this(activity, true, null, false);
    }

    /**
     * This form always requests the feature, so a null contentViewCallback makes the constructor
     * throw.
     */
    public TitleBarHelper(Activity activity, boolean initialize, ContentViewCallback contentViewCallback) {
        this(activity, initialize, contentViewCallback, true);
    }

    private TitleBarHelper(Activity activity, boolean initialize, ContentViewCallback contentViewCallback,
            boolean requestFeature) {
        super();

        // Error handler
        if ((requestFeature) && (null == contentViewCallback)) {
            throw new RuntimeException("requestWindowFeature is call but ContentViewInterface is null !");
        }

        activity.setTheme(ThemeResources.getResourceId(activity, "WindowTheme", "style"));
        // When initialize is false only the theme is applied, and activity and views stay null.
        // Calling getView on such an instance throws a NullPointerException.
        if (initialize) {
            this.activity = activity;
            views = new HashMap();

            // call requestWindowFeature
            if (requestFeature) {
                // The feature is requested before the callback runs, because Android requires
                // window features to be requested before content is added to the window.
                activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            }

            // call interface
            if (contentViewCallback != null) {
                contentViewCallback.onContentViewReady();
            }

            // init title icons
            activity.getWindow().setFeatureInt(
                    Window.FEATURE_CUSTOM_TITLE,
                    ThemeResources.getResourceId(activity, "titlebar_app",
                            "layout"));

            // fullscreen ?
            if (AppConfig.fullScreen) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // init widgets
            views.put("BTN_BACK", activity.findViewById(R.id.title_btn_back));
            // The keys stored here are the names callers pass to getView. If the layout lacks an
            // id, findViewById gives null and that null is stored.
            views.put("BTN_OK", activity.findViewById(R.id.title_btn_common));
            views.put("BTN_REF", activity.findViewById(R.id.title_btn_refresh));
            views.put("TXT_TITLE", activity.findViewById(R.id.title_text));
            activity.getWindow()
                    .setSoftInputMode(
                            android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Returns null for an unknown key as well as for a view that was not found.
     */
    public final View getView(String name) {
        return (View) views.get(name);
    }

}
