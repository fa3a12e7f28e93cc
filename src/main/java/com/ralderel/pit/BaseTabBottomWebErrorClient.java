package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BaseTabBottomWebErrorClient extends WebViewClient {
  final BaseTabBottomActivity activity;
  
  BaseTabBottomWebErrorClient(BaseTabBottomActivity paramBaseTabBottomActivity) {
    this.activity = paramBaseTabBottomActivity;
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
    // Any load error replaces the page with a fixed white HTML message, not the shared error HTML.
    paramWebView.loadDataWithBaseURL(null, "<HTML><BODY style=\"background-color:#FFF\" >加载数据出错。。。。</BODY></HTML>", "text/html", "utf-8", null);
  }
}
