package com.ralderel.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralderel.common.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the app's log (what logcat prints for this process), scrolled to the newest line; the
 * buttons close, reload, clear the screen, clear the log and upload it with saveAppTraceLog.
 */
public class LogCatActivity extends Activity {

	/** The command whose output is the log; on the device "logcat -d" dumps the buffer and exits. */
	static String[] logCommand = { "logcat", "-d", "-v", "time" };

	BaseGlobal app;
	Handler handler;
	TextView logText;
	ScrollView scrollView;
	String logContent = "";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseGlobal) getApplication();
		handler = new LogCatHandler(this);
		setContentView(R.layout.logcat);
		logText = (TextView) findViewById(R.id.logcat_text);
		scrollView = (ScrollView) findViewById(R.id.logcat_scroll);
		findViewById(R.id.logcat_close).setOnClickListener(new LogCatCloseListener(this));
		findViewById(R.id.logcat_refresh).setOnClickListener(new LogCatRefreshListener(this));
		findViewById(R.id.logcat_clear).setOnClickListener(new LogCatClearListener(this));
		findViewById(R.id.logcat_clearall).setOnClickListener(new LogCatClearAllListener(this));
		findViewById(R.id.logcat_upload).setOnClickListener(new LogCatUploadListener(this));
		refresh();
	}

	void refresh() {
		handler.post(new LogCatReloadRunnable(this));
	}

	/** Reads the log again, shows it and scrolls to its end. */
	void showLog() {
		StringBuilder sb = new StringBuilder();
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(logCommand);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			sb.append(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		logContent = sb.toString();
		logText.setText(logContent);
		scrollView.post(new LogCatScrollRunnable(this));
	}

	void resetLog() {
		logContent = "";
	}

	void uploadLog(String text) {
		progressDialog = ToastUtil.createProgressDialog(this, "正在上传日志...");
		progressDialog.show();
		String json;
		try {
			json = new JSONObject().put("saveAppTraceLog", new JSONObject().put("AppCode", app.getAppCode())
					.put("Log", text)).toString();
		} catch (Exception e) {
			json = "{}";
		}
		new LogCatUploadTask(this, json).start();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
