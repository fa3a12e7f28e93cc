/*
 * Abstract base activity that connects each screen to AppGlobal services and a shared frame
 * layout. onCreate delegates to initActivity, which builds either a title bar or the plain frame,
 * looks up the content, footer and top containers, and then calls the initViews, initData and
 * initListeners hooks in that order. Subclasses override these hooks and buildParams/onDataLoaded.
 * It also supplies a reusable progress dialog, a voice-search launcher, back-key handling through
 * goBack, and static helpers that fill a result JSONObject with rsCode, rsMore and rsMsg or
 * rsDatas.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.db.LogonHandler;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ActivityUtil;
import com.ralderel.util.LogUtil;
import com.ralderel.util.TtsPlayer;
import com.ralderel.util.VoiceSearchLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	private ProgressDialog progressDialog; /*加载框*/
	/**
	 * Created on the first showLoading call and reused afterwards.
	 */
	protected VoiceSearchLauncher loadingDialog; 

	public AppGlobal app;
	public DataStore settings;
	public LogonHandler accountManager;

	protected View backButton;
	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * Stopped in onStop when set, so speech does not continue after the screen is hidden.
	 */
	protected TtsPlayer pendingTask;

	protected LinearLayout contentLayout;
	protected LinearLayout footerLayout;
	protected LinearLayout topLayout;

	protected TitleBarHelper headerBar;
	protected TextView titleView;
	protected Button okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.initActivity(savedInstanceState, true);
	}

	/**
	 * With withHeader true, the title bar helper is built and setContentView is not called here;
	 * with false, R.layout.pub_frame is set directly. findViewById below returns null for any
	 * container missing from the content view in place by then.
	 */
	protected void initActivity(Bundle savedInstanceState, boolean withHeader) {
		// super.onCreate is called here rather than in onCreate, so a subclass that calls
		// initActivity from its own onCreate must not also call super.onCreate.
		super.onCreate(savedInstanceState);

		this.app = (AppGlobal) this.getApplication();

		inflater = LayoutInflater.from(this);
		accountManager = app.getAccountManager();
		settings = app.getSettings();
		activity = this;

		if (withHeader) {	// 带 Header 按钮的界面
			headerBar = new TitleBarHelper(this, withHeader, new BaseLayoutCallback(this));

			// The title bar's views are fetched by string key, and the casts assume those keys map
			// to a TextView and a Button.
			titleView = (TextView) headerBar.getView("TXT_TITLE");
			okButton = (Button) headerBar.getView("BTN_OK");
			backButton = headerBar.getView("BTN_BACK");

			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			// The title stays on one line, is cut with an ellipsis, and uses the apptitlesize_l
			// dimension in raw pixels.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
			backButton.setOnClickListener(new BaseActivityClickListener(this));
		} else {	// 不带 header 按钮的界面
			this.setContentView(R.layout.pub_frame);
		}

		// 主界面布局
		footerLayout = (LinearLayout) this.findViewById(R.id.pub_frame_footer);
		contentLayout = (LinearLayout) this.findViewById(R.id.pub_frame_content);
		topLayout = (LinearLayout) this.findViewById(R.id.pub_frame_top);

		// Views are created before data is loaded, and listeners are attached last, so hooks can
		// rely on the earlier steps.
		this.initViews();

		this.initData();

		this.initListeners();
	}

	// 显示进度框
	public void showProgress(String message) {
		// The dialog is created once, with the first message; later calls only replace the message
		// before showing it.
		if (this.progressDialog == null) {
			this.progressDialog = ToastUtil.createProgressDialog(activity, message);
		}

		this.progressDialog.setMessage(message);
		this.progressDialog.show();
	}

	// 隐藏进度框
	public void hideProgress() { 
		if (progressDialog != null && progressDialog.isShowing()) {
			// hide keeps the dialog for reuse; it is dismissed only in onDestroy.
			progressDialog.hide();
		}
	}

	protected JSONObject buildParams() {
		return null;
	}

	// 处理加载到的数据
	protected void onDataLoaded(JSONObject result) {}

	protected void initViews() {}

	protected void initData() {}

	protected void initListeners() {}

	// 添加控件
	protected void addContentView(View contentView) {
		// Skipped when the frame has no content container or the view is null; the view fills the
		// container in both directions.
		if (this.contentLayout != null && contentView != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.contentLayout.addView(contentView, params);
		}
	}

	protected final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new VoiceSearchLauncher(activity);
		}
		// Starts voice search with a speaking prompt, reusing one launcher per activity.
		loadingDialog.startVoiceSearch("请说话...");
	}

	public void goBack() {
		// Other activities tracked by ActivityUtil are finished before this one.
		ActivityUtil.finishAll(this);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to goBack; other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStop() {
		if(pendingTask != null) {
			pendingTask.stopSpeaking();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Error results carry rsCode 201 and rsMore false. The message falls back to a fixed text when
	 * the exception or its message is null, and failures to write the JSON are only logged.
	 */
	protected static void putError(JSONObject result, Exception ex) {
		try {
			result.put("rsCode", 201);
			result.put("rsMore", false);
			result.put("rsMsg", ex != null && ex.getMessage() != null ? ex.getMessage() : "加载数据出错！");
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage());
		}
	}

	protected static void putResult(JSONObject result, JSONArray data) {
		// A null array becomes an empty one, so rsDatas is always present.
		if (data == null) {
			data = new JSONArray();
		}
		try {
			result.put("rsCode", 200);
			// rsMore is true when 20 or more items came back: 20 items give true, 19 give false.
			result.put("rsMore", data.length() >= 20);
			result.put("rsDatas", data);
		} catch (JSONException e) {
			LogUtil.logError(TAG, e.getMessage());
		}
	}
	
	/**
	 * Created at field initialisation, before onCreate, with one listener per activity instance.
	 */
	protected com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new BaseRefreshListener(this);

}
