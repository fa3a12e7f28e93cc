/*
 * Hosts the personal screen with three tabs: clinic visits and account binding, each run by its
 * own activity, and the booking list, which this class loads and shows itself. startLoading shows
 * the loading panel, restarts PersonTickerThread and runs BaseTabBottomLoadTask. buildParams
 * fetches the booking list from BookSvr, saves it, reads the stored bookings back and marks past
 * slots; onDataLoaded stops the ticker and shows either the list or a message. onComplete reloads
 * only when the patient token changed or the BOOK flag is set. refreshHandler is registered for
 * account switches only while the activity is resumed.
 */
package com.ralderel.pit.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pit.BaseTabBottomLoadTask;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ActionCallback;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.TabView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 显示我的预约
public class PersonActivity extends BaseTabBottomActivity implements ActionCallback {

	private JSONArray bookList;
	private Cursor bookCursor;
	Cursor accountCursor;

	// 选择账号：有账号时弹出选择对话框
	static void showAccountDialog(PersonActivity activity) {
		// A cursor left from an earlier call is closed before a new one is queried with "-1".
		if (activity.accountCursor != null) {
			activity.accountCursor.close();
			activity.accountCursor = null;
		}
		activity.accountCursor = activity.network.getPatAccounts("-1");
		// The cursor stays open while the dialog shows, since the dialog's list reads Name from
		// it, and onDestroy closes it; with no rows it is closed at once and no dialog appears.
		if (activity.accountCursor != null && activity.accountCursor.getCount() > 0) {
			new AlertDialog.Builder(activity).setIcon(ThemeResources.getIcon(activity))
					.setTitle("账号选择").setCursor(activity.accountCursor, new AccountSelectListener(activity), "Name")
					.setPositiveButton("维护", new PersonNewRegisterDialogListener(activity))
					.setNegativeButton("退出", new PersonCancelDialogListener(activity)).create().show();
		} else if (activity.accountCursor != null) {
			activity.accountCursor.close();
		}
	}

	/**
	 * 对于超过预约时间的项作标记
	 * @param bookedList 已预约列表
	 */
	private static void markExpiredSlots(JSONArray bookedList){
		// A null list is ignored. Each entry gets a MoreThan flag that is true once the current
		// time passes the end of its slot: 12:00 for AM, 18:00 for PM, and 22:00 for any other
		// period.
		if (bookedList != null) {
			int len = bookedList.length();
			String dt_now = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm");
			String schDate, schPeriod, schPeriodDate;
			JSONObject item;
			for (int i = 0; i < len; i++) {
				item = bookedList.optJSONObject(i);
				schDate = DateUtil.formatDate(DateUtil.parseDate(item.optString("BizDate")));
				schPeriod = item.optString("Period");
				if ("AM".equals(schPeriod))// morning
					schPeriodDate = schDate + " 12:00";
				else if ("PM".equals(schPeriod))// afternoon
					schPeriodDate = schDate + " 18:00";
				else
					schPeriodDate = schDate + " 22:00";
				try {
					// The comparison is on strings, with dt_now in "yyyy-MM-dd HH:mm". Example: at
					// 12:01 on an AM slot's day, "12:01" sorts after "12:00" and MoreThan is true;
					// at exactly 12:00 it stays false.
					item.put("MoreThan", dt_now.compareTo(schPeriodDate) > 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected PersonTickerThread bookLoader;
	private PullToRefreshListView pullList;
	ListView listView;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingBar;
	TextView loadingText;
	private String patId = "";

	private Handler refreshHandler = new RefreshHandler(this);
	protected String loadingMessage2 = "个人信息加载中";
	protected Handler loadHandler = new LoadingDotsHandler(this);

	private void startLoading() {
		// Any running ticker is stopped before a new one is created, so at most one runs at a
		// time; the list stays hidden until onDataLoaded decides what to show.
		loadingMessage2 = "预约信息加载中";
		bookCursor = null;
		loadingLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		stopLoader();
		bookLoader = new PersonTickerThread(this);
		bookLoader.start();
		new BaseTabBottomLoadTask(this).execute();
	}

	private void stopLoader() {
		// Stopping removes pending what-1 messages from refreshHandler, clears the running flag
		// and waits with join for the thread to end. The finally block clears bookLoader even when
		// the join is interrupted and the method returns early.
		if (bookLoader != null && bookLoader.isAlive()) {
			refreshHandler.removeMessages(1);
			bookLoader.running = false;
			try {
				bookLoader.join();
			} catch (InterruptedException e) {
				return;
			} finally {
				bookLoader = null;
			}
		}
	}

	/* 就诊人变化或需要刷新时重新加载预约列表 */
	@Override
	public final void onComplete() {
		// Reloads when the patient has changed or app.isFlagSet("BOOK") returns true. The
		// BOOK flag is then cleared, so the next call does not reload again.
		if (!patId.equals(localDb.getToken()) || app.isFlagSet("BOOK")) {
			patId = localDb.getToken();
			app.putFlag("BOOK", false);
			startLoading();
		}
	}

	@Override
	protected final void onDataLoaded(JSONObject result) {
		// rsCode 201 uses the server's rsMsg; a null result, any other code or an empty rsDatas
		// keeps the default no-bookings message.
		int rsCode = 0;

		stopLoader();

		boolean dataShown = false;
		JSONArray myArray;
		String msg = "您还没有预约记录！";
		if (result != null) {
			rsCode = result.optInt("rsCode");
			if (201 == rsCode)
				msg = result.optString("rsMsg", "您还没有预约记录！");
			myArray = result.optJSONArray("rsDatas");
			// Only code 200 with at least one entry shows the list; the seven keys map in order
			// onto the seven views of each row.
			if (200 == rsCode && myArray != null && myArray.length() > 0) {
				bookList = myArray;
				PersonBookListAdapter adapter = new PersonBookListAdapter(this, this, bookList,
						ThemeResources.getLayoutId(this, "schedulelist_book_item_me"),
						new String[] { "Type", "BizDate", "BookNo", "Desc", "ExpertName", "DeptName", "PeriodName" },
						new int[] { R.id.schedulelist_book_item_me_type, R.id.schedulelist_book_item_me_date, R.id.schedulelist_book_item_me_no,
						R.id.schedulelist_book_item_me_doctor, R.id.schedulelist_book_item_me_title, R.id.schedulelist_book_item_me_dept,
						R.id.schedulelist_book_item_me_period });
				listView.setAdapter(adapter);
				listView.setDivider(null);
				listView.setDividerHeight(ThemeResources.dipToPixels(this, 5.0F));
				dataShown = true;
			}
		}
		// The message is set on every path, but the panel holding it is hidden whenever the list
		// is shown.
		loadingBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(msg);
		loadingLayout.setVisibility(dataShown ? View.GONE : View.VISIBLE);
		listView.setVisibility(dataShown ? View.VISIBLE : View.GONE);
	}

	@Override
	protected final void initExtras() {
		// The caption becomes the first matching account's name in brackets, or stays the default
		// when the cursor is null or empty.
		Cursor cursor = network.getPatAccounts(app.getAccountManager().getToken());
		String cap = "我的就医";
		if(cursor!=null){
			cursor.moveToFirst();
			if(!cursor.isAfterLast()) cap = "[" + cursor.getString(cursor.getColumnIndex("Name")) + "]";
			cursor.close();
		}
		titleText.setText(cap);

		// The relative-switch button is wired but hidden; the OK button is relabelled as logout.
		okButton = (Button) dialogHelper.getView("BTN_REF");
		okButton.setVisibility(View.GONE);
		okButton.setText("换亲友");
		okButton.setOnClickListener(new PersonFirstClickListener(this));

		Button addBtn = (Button) dialogHelper.getView("BTN_OK");
		addBtn.setText("注销");
		addBtn.setOnClickListener(new PersonAddClickListener(this));

	}

	@Override
	protected final JSONObject buildParams() {
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		{
			// The current token goes in as Pat, and the stored "lastbookregist" stamp is formatted
			// by DateUtil.formatTime and appended without quotes as LastTime.
			sb.append("\"getBookList\":{\"Pat\":\"").append(localDb.getToken()).append("\",\"LastTime\":").append(DateUtil.formatTime(network.getLastStamp(localDb.getToken(), "lastbookregist").longValue())).append("}");
		}
		sb.append("}");

		JSONObject result = new JSONObject();
		try {
			ServerResponse dr = app.getAccountManager().callTenant("BookSvr", sb.toString());
			// A null response or status 0 fills the result with a null array. Otherwise the list
			// and its LastTime are saved first, and the result is filled from the local store
			// queried with "-1" and the token, not directly from the response.
			if (dr != null && dr.getStatus() != 0) {
				app.getShortcutHelper().saveBookList(dr.getData("BookList"), dr.getValue("BookList", "LastTime"));

				JSONArray tempArrays = app.getSettings().getBookings("-1", localDb.getToken());
				markExpiredSlots(tempArrays);
				fillResult(result, tempArrays);
			} else {
				fillResult(result, (JSONArray) null);
			}
		} catch (Exception ex) {
			// Any exception, from the service call or the local store, goes into the result
			// through fillError instead of propagating.
			fillError(result, ex);
		}
		return result;
	}

	public final void refreshAfterResult() {
		((ActionCallback) this.getCurrentActivity()).onComplete();
		onComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK triggers the refresh; other results are ignored.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK)
				refreshAfterResult();
		}
	}

	@Override
	protected final void initTabHost() {
		super.initTabHost();

		// 预约列表页面
		addContentView(inflater.inflate(R.layout.datalist, null));
		loadingLayout = (RelativeLayout) findViewById(R.id.loadpage_ry);
		loadingBar = (ProgressBar) findViewById(R.id.loadpage_prog);
		loadingText = (TextView) findViewById(R.id.loadpage_txt);

		View queryPanel = findViewById(R.id.datalist_pnl_qry);
		queryPanel.setVisibility(View.GONE);

		(findViewById(R.id.datalist_spider_1)).setVisibility(View.GONE);

		// 就诊页面
		Intent intent = new Intent(this, PersonClinicActivity.class);
		// The order in which tabs are added fixes the TabIndex values: 0 clinic, 1 booking list, 2
		// account binding.
		TabHost.TabSpec spec = tabHost.newTabSpec("CLINIC").setIndicator(new TabView(this, "就诊")).setContent(intent);
		tabHost.addTab(spec);

		// The booking tab shows the datalist view inflated above, not a separate activity.
		spec = tabHost.newTabSpec("BOOK").setIndicator(new TabView(this, "预约")).setContent(R.id.datalist);
		tabHost.addTab(spec);

		// 关联账号页面
		intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("isPersonPage", true);
		spec = tabHost.newTabSpec("ACCOUNT").setIndicator(new TabView(this, "账号绑定")).setContent(intent);
		tabHost.addTab(spec);

		pullList = (PullToRefreshListView)findViewById(R.id.datalist_list);
		listView = pullList.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new PersonItemClickListener(this));

		this.tabHost.setOnTabChangedListener(new PersonTabChangeListener(this));
		Intent data = this.getIntent();
		// Without extras the clinic tab opens; the booking list is loaded on every path, whichever
		// tab is selected.
		int tabIdx = 0;
		if (data != null && data.getExtras() != null) {
			tabIdx = data.getExtras().getInt("TabIndex", 0);
		}
		tabHost.setCurrentTab(tabIdx);
		startLoading();
	}

	@Override
	protected void onDestroy() {
		// accountCursor may still be open from showAccountDialog, so both cursors are closed here.
		if (bookCursor != null)
			bookCursor.close();
		if (accountCursor != null)
			accountCursor.close();
		app.getLocationHelper().unregisterHandler("ACCOUNT_SWITCH");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.getLocationHelper().unregisterHandler("ACCOUNT_SWITCH");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refreshHandler is registered under "ACCOUNT_SWITCH" only while the screen is resumed;
		// onPause and onDestroy both unregister it.
		app.getLocationHelper().registerHandler("ACCOUNT_SWITCH", this.refreshHandler);
	}

}
