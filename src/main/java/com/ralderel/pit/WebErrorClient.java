package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.util.StringHelper;

final class WebErrorClient extends WebViewClient {
  final WebBaseActivity activity;
  
  WebErrorClient(WebBaseActivity paramWebBaseActivity) {
    this.activity = paramWebBaseActivity;
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
    // Any load error replaces the page with the shared error HTML.
    paramWebView.loadDataWithBaseURL(null, StringHelper.getLoadErrorHtml(), "text/html", "utf-8", null);
  }
}
