/*
 * Download success callback that clears its web view and asks the activity to show the
 * introduction from the held JSON again, passing false, once the download finishes.
 */
package com.ralderel.pit;

import android.webkit.WebView;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

import org.json.JSONObject;

final class WebReloadCallback
    implements DownloadSuccessListener
{
    final WebBaseActivity activity;
    final WebView webView;
    final JSONObject json;

    WebReloadCallback(WebBaseActivity webbaseactivity, WebView webview, JSONObject jsonobject)
    {
        activity = webbaseactivity;
        webView = webview;
        json = jsonobject;
    }

    @Override
    public final void onSuccess(DownloadTask task, Object obj)
    {
        // The old content is cleared before showIntroduction draws again.
        webView.clearView();
        activity.showIntroduction(json, false, webView);
    }
}
