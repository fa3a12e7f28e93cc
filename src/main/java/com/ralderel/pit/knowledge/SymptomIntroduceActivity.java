/*
 * Shows one symptom's introduction in a web view, as a page embedded in a tab host. When listeners
 * are set up, it takes Code and Name from the intent, shows a progress message and sends a
 * qryMDSymptomDetail request. The outcome of that request goes to the result or error callback.
 * showIntroduce renders a returned JSON object into the web view.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

/**
 * 
 * 症状介绍
 * 
 */
public class SymptomIntroduceActivity extends WebBaseActivity {
	private String symptomCode;
	private String symptomName;
	private JSONObject introData = null;
	private WebView introWebView;

	Handler handler = new SymptomIntroduceHandler(this);

	private ErrorCallback errorListener = new SymptomIntroduceErrorCallback(this);

	private ResultCallback resultListener = new SymptomIntroduceResultCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
		// Stores the hosting tab activity in the base class's activity field, rather than this
		// page itself.
		this.activity = getParent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported as unhandled here instead of reaching the base class's key
			// handling.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected final void setupContent() {
		View introView = inflater.inflate(
				ThemeResources.getLayoutId(this, "symptomdetail_page"), null);
		this.addContentView(introView);

		this.introWebView = (WebView) this
				.findViewById(R.id.symptomdetail_web_introduce);
	}

	protected final void showIntroduce(JSONObject data, boolean xhtml) {
		// The data is stored even when null, and a null value leaves the web view as it was.
		this.introData = data;
		if (this.introData != null) {
			showIntroduction(this.introData, xhtml, this.introWebView);
		}
	}

	@Override
	protected final void initListeners() {
		super.initListeners();

		Intent intent = this.getIntent();
		symptomCode = intent.getStringExtra("Code");
		symptomName = intent.getStringExtra("Name");

		this.showProgress("病症数据加载中...");
		String method = "qryMDSymptomDetail";
		// For Code C01 the request body becomes {"qryMDSymptomDetail":{"Code":"C01"}}.
		StringBuffer params = new StringBuffer("{");
		params.append("\"").append(method).append("\":{");
		params.append("\"Code\":\"").append(symptomCode).append("\"");
		params.append("}}");
		requester.request(20, method, params.toString(),
				resultListener, errorListener, false);
	}
}
