/*
 * Shows the version history list. onCreate sets up the title bar and the list header, shows the
 * progress dialog and starts VerListQueryTask with a getVerList request. showHistoryList then
 * builds a VerHistoryAdapter over historyArray and reveals the list. cancelProgress closes the
 * dialog that onCreate created. The handler is built in the constructor, before onCreate.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

import org.json.JSONArray;

//历史版本
public class VerHistoryActivity extends Activity {
	static final String TAG = VerHistoryActivity.class.getSimpleName();
	ListView historyList;
	DataListAdapter adapter = null;
	Handler handler;
	BaseService userInfo;
	JSONArray historyArray;
	private AppGlobal app;// 全局变量
	private ProgressDialog progressDialog;

	private TitleBarHelper titleBar;

	public VerHistoryActivity() {
		super();
		handler = new VerHistoryMessageHandler(this);
	}

	static void showHistoryList(VerHistoryActivity activity) {
		// historyArray must already hold the result; its "LastModify", "Version", "Build" and
		// "Memo" keys are bound, in that order, to the update, version, build and description
		// views.
		activity.adapter = new VerHistoryAdapter(activity, activity, activity.historyArray,
				new String[] { "LastModify", "Version", "Build", "Memo" },
				new int[] { R.id.verhis_item_update, R.id.verhis_item_ver,
						R.id.verhis_item_build, R.id.verhis_item_desc });
		activity.historyList.setAdapter(activity.adapter);
		activity.historyList.setVisibility(View.VISIBLE);
	}

	protected final void cancelProgress() {
		// Relies on onCreate having created the dialog.
		progressDialog.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.app = ((AppGlobal) getApplication());
		this.userInfo = this.app.getAccountManager();

		titleBar = new TitleBarHelper(this, true, new VerHistoryLayoutCallback(
				this));
		TextView titleView = (TextView) titleBar.getView("TXT_TITLE");
		titleView.setText("历史版本");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		View closeView = titleBar.getView("BTN_BACK");
		closeView.setOnClickListener(new VerHistoryCloseListener(this));

		View okView = titleBar.getView("BTN_OK");
		okView.setVisibility(View.INVISIBLE);

		this.historyList = (ListView) findViewById(R.id.datalist_list);
		this.historyList.setClickable(false);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.datalist_header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The item layout is inflated into datalist_header and attached to it, so the header uses
		// the same layout as each row.
		inflater.inflate(R.layout.verhistory_item_page,
				headerLayout);
		headerLayout.setVisibility(View.VISIBLE);

		// On a new instance the field is still null, so the dialog is created here along with its
		// message.
		if (this.progressDialog == null) {
			this.progressDialog = ToastUtil.createProgressDialog(this, "获取数据...");
		} else {
			this.progressDialog.setMessage("获取数据...");
		}
		this.progressDialog.show();

		// The request is {"getVerList":{}}; unlike the about screen's request, it names no Build.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"getVerList\":{}");
		builder.append("}");
		VerListQueryTask task = new VerListQueryTask(this, builder.toString());
		task.start();
	}
}
