/*
 * WebView client that replaces a page that failed to load with fixed inline HTML showing an error
 * message on a white background.
 */
package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BaseTabBottomWebErrorClient extends WebViewClient {
  final BaseTabBottomActivity activity;
  
  BaseTabBottomWebErrorClient(BaseTabBottomActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // Base URL and history URL are null; the markup is passed as UTF-8 text/html.
    view.loadDataWithBaseURL(null, "<HTML><BODY style=\"background-color:#FFF\" >加载数据出错。。。。</BODY></HTML>", "text/html", "utf-8", null);
  }
}
