/*
 * Runs the update screen. onCreate shows the stored last-update time and wires the check button.
 * requestUpdate, called with an update type, shows the progress dialog; for "AppUpdate" only, it
 * builds a getAppUpdate JSON request into requestJson and starts UpgradeQueryThread. The stored
 * "lastapptime" value feeds both the request and the displayed time. The handler is built in the
 * constructor.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.sync.DataSync;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

import java.util.Date;

public class UpgradeActivity extends Activity {
	static final String TAG = UpgradeActivity.class.getSimpleName();
	private TextView memoView;


	DataStore dataStore;
	DataSync dataSync;
	AppGlobal app;//全局变量
	ProgressDialog progressDialog;

	String requestJson;
	String updateType;

	ServerResponse updateTask;
	Handler handler;

	private TitleBarHelper titleBar;
	
	
	static void requestUpdate(UpgradeActivity activity, String type) {
		// The type is kept in updateType even when no request is sent.
		activity.updateType = type;
		if (activity.progressDialog == null) {
			activity.progressDialog = ToastUtil.createProgressDialog(activity, "获取数据...");
		}
		activity.progressDialog.show();
		StringBuilder builder = new StringBuilder();
		if ("AppUpdate".equals(type)) {
			// The request carries the device id, Refresh 1, app code MobPIT, the stored last
			// update time in DateUtil's JSON time form, and Build "321" as a string.
			builder.append("{\"getAppUpdate\":{").append("\"DevId\":\"" + activity.app.getDevId() + "\"")
					.append(",\"Refresh\":1,\"AppCode\":\"MobPIT\",\"LastTime\":")
					.append(DateUtil.toJsonTime(activity.dataStore.getLong("lastapptime").longValue()))
					.append(",\"Build\":\"321\"}}");
			activity.requestJson = builder.toString();
			new UpgradeQueryThread(activity).start();
		} else {
			// Any type other than "AppUpdate" closes the dialog just shown and shows a "敬请期待"
			// toast; no request is sent.
			activity.progressDialog.cancel();
			ToastUtil.makeToast(activity, "敬请期待").show();
		}
	}

	final void showLastModified() {
		TextView memo = memoView;
		// The Long is unboxed for the comparison with ThemeResources.maxDate.
		Long lastModified = dataStore.getLong("lastapptime");
		// Stored times below ThemeResources.maxDate are shown as never updated.
		if (lastModified < ThemeResources.maxDate) {
			memo.setText("末次修改时间: 从未更新");
		} else {
			// Later values are treated as epoch milliseconds and formatted by DateUtil.
			memo.setText("末次修改时间: "
					+ DateUtil.formatDateTime(new Date(lastModified)));
		}
	}
	
	protected final void closeWithTransition() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}
	
	public UpgradeActivity() {
		updateTask = null;
		handler = new UpgradeMessageHandler(this);// 消息处理器
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		app = (AppGlobal) getApplication();
		dataStore = app.getSettings();
		dataSync = app.getShortcutHelper();

		titleBar = new TitleBarHelper(this, true, new UpgradeLayoutCallback(this));
		TextView titleView = (TextView) titleBar.getView("TXT_TITLE");
		titleView.setText("更新");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		View closeView = titleBar.getView("BTN_BACK");
		closeView.setOnClickListener(new UpgradeRetryListener(this));
		
		View okView = titleBar.getView("BTN_OK");
		okView.setVisibility(View.INVISIBLE);

		// Found before showLastModified, which writes into this view.
		memoView = (TextView) findViewById(R.id.upd_txt_app_memo);// 更新说明
		showLastModified();
		
		Button okButton = (Button) findViewById(R.id.upd_btn_app);
		okButton.setOnClickListener(new UpgradeCheckListener(this));	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves with the same slide as closeWithTransition, and the event
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithTransition();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
