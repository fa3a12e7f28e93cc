/*
 * WebView client that, when a page fails to load, shows the error HTML from StringHelper in place
 * of the failed page.
 */
package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.util.StringHelper;

final class WebErrorClient extends WebViewClient {
  final WebBaseActivity activity;
  
  WebErrorClient(WebBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    view.loadDataWithBaseURL(null, StringHelper.getLoadErrorHtml(), "text/html", "utf-8", null);
  }
}
