/*
 * Starts the platform speech recognizer with a prompt. If no app handles it, offers to download
 * and install the plugin apk from the tenant URL through ApkDownloader; older systems get a toast
 * instead.
 */
package com.ralderel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.AppGlobal;

public final class VoiceSearchLauncher
{
	public VoiceSearchLauncher(Activity hostActivity)
	{
		activity = hostActivity;
		downloader = new ApkDownloader(hostActivity);
	}

	private Activity activity;
	private ApkDownloader downloader;

	public final void startVoiceSearch(String prompt)
	{
		// Runs only on API level 8 or later.
		if(Build.VERSION.SDK_INT > 7)
		{
			try
			{
				Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
				intent.putExtra("android.speech.extra.PROMPT", prompt);
				// The result returns to the host activity's onActivityResult with request code
				// 100.
				this.activity.startActivityForResult(intent, 100);
			}
			catch (ActivityNotFoundException e)
			{
				// No speech recognizer installed: offer to download the plugin
				this.downloader.showPrompt("voicesearch", ((AppGlobal)this.activity.getApplication()).getAccountManager().getTenantUrl() + "Plugin/voicesearch.apk", "提示", "您还没有语音搜索插件，是否下载？", "提示", "您没有安装语音搜索插件，是否现在安装？");
			}
		}
		else
		{
			ToastUtil.makeToast(this.activity, "您的系统版本太低，不支持语音搜索！").show();
		}
	}
}
