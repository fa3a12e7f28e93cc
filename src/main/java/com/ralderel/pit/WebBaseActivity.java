/*
 * Abstract base for screens that render HTML text with an optional image in a WebView.
 * initListeners calls the subclass's setupContent, obtains the DataLoader, and fixes imageDir
 * under the app data directory, current tenant id and "SymptomImages". showIntroduction builds an
 * IMG-plus-SPAN snippet and loads it through loadHtml; when the image file is missing and
 * downloading is allowed, it starts a DownloadTask whose success callback receives the web view
 * and the data object. onStop dismisses any open dialog.
 */
package com.ralderel.pit;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.json.JSONObject;

import com.ralderel.core.download.DownloadTask;
import com.ralderel.util.DataLoader;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;

public abstract class WebBaseActivity extends BaseActivity
{
  private static final String TAG = WebBaseActivity.class.getSimpleName();
  protected String imageDir;
  protected DataLoader requester;
  protected boolean imageLoadEnabled = true;
  protected WebViewClient webClient = new WebErrorClient(this);
  protected AlertDialog dialog;

  /**
   * Does nothing for a null WebView; it formats newlines, wraps the text as HTML, and loads it
   * with no base URL as UTF-8.
   */
  public static void loadHtml(WebView webView, String content)
  {
    if (webView != null)
    {
      String html = StringHelper.formatNewlines(content);
      html = StringHelper.wrapHtml((String)html);
      webView.loadDataWithBaseURL(null, (String) html, "text/html", "utf-8", null);
    }
  }

  protected abstract void setupContent();

  /**
   * 显示症状介绍
   * @param object
   * @param downloadImage
   * @param webView
   */
  protected final void showIntroduction(JSONObject object, boolean downloadImage, WebView webView){
    // An empty or absent "Introduce" falls back to "暂无相关内容！".
    String localPath;
    String introduction = "暂无相关内容！";
    if (object != null)
    {
      introduction = object.optString("Introduce");
      if (StringHelper.isEmpty(introduction))
      {
        introduction = "暂无相关内容！";
      }
    }
    String imagePath = object != null ? object.optString("ImagePath") : "";
    String imageUri = "";
    if (!StringHelper.isEmpty(imagePath)){
      int i = imagePath.lastIndexOf("/");
      localPath = imageDir + imagePath.substring(i + 1, imagePath.length());
      if (new File(localPath).exists()){
        imageUri = "file://" + localPath;
      }else{
        if (downloadImage){
          String downloadPath = object.optString("ImagePath");
          if (!StringHelper.isEmpty(downloadPath)){
            i = downloadPath.lastIndexOf("/");
            localPath = imageDir + downloadPath.substring(i + 1, downloadPath
              .length());
            if (!new File(localPath).exists()){
              String fileName = downloadPath.substring(i + 1, downloadPath.length());
              DownloadTask downloadTask = new DownloadTask();
              Object taskParams[] = new Object[2];
              taskParams[0] = object;
              taskParams[1] = fileName;
              // The task carries the data object and file name as its params.
              downloadTask.params = taskParams;
              // 相对路径需拼接平台地址
              String imageUrl = !downloadPath.toLowerCase().startsWith("http://")
                      && !downloadPath.toLowerCase().startsWith("https://")
                      ? this.app.getAccountManager().getPlatformUrl() + downloadPath
                      : downloadPath;
              downloadTask.setOnSuccess(new WebReloadCallback(this,
                webView, object));
              // Saves to the same imageDir + fileName path that the existence check reads, so a
              // later call finds the file and shows it.
              downloadTask.download(imageUrl, this.imageDir + fileName);
            }
          }
        }
      }
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("<IMG src=\"").append(imageUri).append(
      "\" width=\"100\" height=\"100\" style=\"float:left;margin-right:5px;\"/>")
            .append("<SPAN style=\"margin-left:30px;\">").append(introduction)
            .append("</SPAN>");
    loadHtml(webView, buffer.toString());
  }

  @Override
  protected void initListeners()
  {
    super.initListeners();
    // setupContent runs before requester and imageDir are assigned, so it cannot rely on either of
    // them.
    setupContent();
    this.requester = DataLoader.getInstance(this.app);
    AppGlobal application = this.app;
    StringBuilder builder = new StringBuilder();
    // Uses the tenant id current at this moment; a later tenant change does not update imageDir.
    builder.append(application.getAppDataDir()).append(ThemeResources.tenantId)
            .append("/SymptomImages/");
    this.imageDir = builder.toString();
  }

  @Override
  protected void onStop() {
    // Dismisses any open dialog before the activity stops.
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    super.onStop();
  }
}
