/*
 * Shows a patient's visit list backed by a local cursor. reload starts a ticker thread and a
 * BaseLoadTask, while buildParams builds a single request to the PersonSvr tenant service for
 * visit info, summaries, exam batches and lab and imaging details, each limited by per-module
 * last-update marks. Reply tables are saved locally, the marks are advanced, and the visits are
 * re-read into cursor, which onDataLoaded binds to the list under a header row. Pull-to-refresh
 * stays enabled only while a reply reports at least 20 rows. showCureDetail opens the detail
 * screen for one row.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataSync;
import com.ralderel.ui.ActionCallback;
import com.ralderel.util.ThemeResources;

import java.util.Date;

import org.json.JSONObject;

public class PersonClinicActivity extends BaseActivity implements ActionCallback {
	/**
	 * Visit rows bound to the list; it is replaced in buildCureRequest and closed in reload and
	 * onDestroy.
	 */
	private Cursor cursor;

	/**
	 * 上拉刷新列表对象
	 */
	private PullToRefreshListView pullList;

	/**
	 * 列表对象
	 */
	ListView listView;

	/**
	 * 后台进度条对象
	 */
	private ProgressBar loadProgress;

	/**
	 * 后台进度面板对象
	 */
	private RelativeLayout loadPanel;

	/**
	 * 后台进度标题对象
	 */
	TextView loadText;

	/**
	 * Row count of cursor, captured in buildParams before each request and reset to zero by
	 * reload.
	 */
	private int recordCount = 0;

	/**
	 * 列表查询项点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PersonClinicItemClickListener(this);

	/**
	 * 列表展示面板头部对象
	 */
	private LinearLayout headerLayout;

	/**
	 * 初始化Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
	}

	/**
	 * 打开就诊明细界面
	 */
	static void showCureDetail(PersonClinicActivity activity, Cursor itemCursor) {
		// The caller must have already moved itemCursor to the chosen row; a null cursor opens
		// nothing.
		if (itemCursor != null) {
			String sModule = itemCursor.getString(itemCursor.getColumnIndex("Module"));
			String sModuleName = "";
			if ("MJ".equals(sModule)) {
				sModuleName = "门诊";
			} else if ("TJ".equals(sModule)) {
				sModuleName = "体检";
			} else if ("ZY".equals(sModule)) {
				// For inpatient rows, Status "1" gives the plain label and any other value adds
				// the in-hospital suffix; an unknown module leaves the label empty, so the title
				// ends with a space.
				sModuleName = "1".equals(itemCursor.getString(itemCursor.getColumnIndex("Status"))) ? "住院"
						: "住院(在院)";
			}
			// The date range covers the whole visit day: a visit at 15:30 gives StartDate at that
			// day's midnight and EndDate at the next midnight.
			Date dtStart = DateUtil.truncateToDay(new Date(itemCursor.getLong(itemCursor.getColumnIndex("CureDate"))));
			Date dtEnd = ThemeResources.addDays(dtStart, 1);
			String sTitle = DateUtil.formatDate(dtStart) + " " + sModuleName;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ID", itemCursor.getString(itemCursor.getColumnIndex("ID")));
			bundle.putString("Module", sModule);
			bundle.putString("CureNo", itemCursor.getString(itemCursor.getColumnIndex("CureNo")));
			bundle.putString("Title", sTitle);
			bundle.putString("StartDate", DateUtil.formatDate(dtStart));
			bundle.putString("EndDate", DateUtil.formatDate(dtEnd));
			bundle.putLong("DetailTime", itemCursor.getLong(itemCursor.getColumnIndex("DetailTime")));
			intent.putExtras(bundle);
			intent.setClass(activity, PersonDetailActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 获取各业务模块最近一次更新标志
	 */
	private String buildLastTimeJson(String sItem) {
		// Builds the comma-joined body of a JSON array, one object per bound module in the order
		// MJ, ZY, TJ. With only MJ and TJ bound it gives two objects joined by one comma; with
		// none bound it returns "", so the request carries an empty Module array.
		StringBuilder sbBuilder = new StringBuilder();
		String sPat = app.getUserCode();
		// The separator is empty for the first object written and becomes a comma after it, so no
		// leading comma appears whichever modules are skipped.
		String sSplit = "";
		if (hasModuleData("MJ")) {
			// Each module's mark is stored under "<module>-<item>", for example
			// "MJ-lastcureinfoupdate", matching the item names passed by buildCureRequest.
			sbBuilder.append(sSplit).append("{\"Module\":\"MJ\",\"LastTime\":")
					.append(DateUtil.formatTime(settings.getLastUpdateTime(sPat, "MJ-" + sItem).longValue()))
					.append("}");
			sSplit = ",";
		}
		if (hasModuleData("ZY")) {
			sbBuilder.append(sSplit).append("{\"Module\":\"ZY\",\"LastTime\":")
					.append(DateUtil.formatTime(settings.getLastUpdateTime(sPat, "ZY-" + sItem).longValue()))
					.append("}");
			sSplit = ",";
		}
		if (hasModuleData("TJ")) {
			sbBuilder.append(sSplit).append("{\"Module\":\"TJ\",\"LastTime\":")
					.append(DateUtil.formatTime(settings.getLastUpdateTime(sPat, "TJ-" + sItem).longValue()))
					.append("}");
		}
		return sbBuilder.toString();
	}

	/**
	 * 查询业务模块记录，判断其标志位是否为1
	 */
	private boolean hasModuleData(String sModule) {
		Cursor mjCursor;
		boolean bHasMJData = true;
		// Gets the patient's bind rows for this module; with no rows the module counts as not
		// bound.
		mjCursor = settings.getPatBinds(app.getUserCode(), sModule);
		if (mjCursor.getCount() > 0) {
			mjCursor.moveToFirst();
			// Only the first row's column 4 is checked, and a value of 1 means bound.
			bHasMJData = (mjCursor.getInt(4) == 1);
		} else {
			bHasMJData = false;
		}
		// The cursor is closed on both branches before returning.
		mjCursor.close();
		return bHasMJData;
	}

	/**
	 * 请求就诊信息并保存返回数据
	 */
	private JSONObject buildCureRequest() {
		String sPat = app.getUserCode();
		// All five sub-requests share the tenant id and patient code, but each reads its own
		// last-update mark, so the five tables can advance independently.
		StringBuilder sbReq = new StringBuilder("{");
		sbReq.append("\"getPatCureInfo\":{")
				.append("\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Pat\":\"")
				.append(sPat)
				.append("\",\"Module\":[")
				.append(buildLastTimeJson("lastcureinfoupdate"))
				.append("]},")

				.append("\"getPatCureSummary\":{")
				.append("\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Pat\":\"")
				.append(sPat)
				.append("\",\"Module\":[")
				.append(buildLastTimeJson("lastcuresummaryupdate"))
				.append("]},")

				.append("\"getPatBatchExamine\":{")
				.append("\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Pat\":\"")
				.append(sPat)
				.append("\",\"Category\":\"-1\",\"Module\":[")
				.append(buildLastTimeJson("lastexamineupdate"))
				.append("]},")

				.append("\"getPatBatchLisExamineDetail\":{")
				.append("\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Pat\":\"")
				.append(sPat)
				.append("\",\"RepNo\":\"-1\",\"Module\":[")
				.append(buildLastTimeJson("lastexaminelisdetailupdate"))
				.append("]},")

				.append("\"getPatBatchRisExamineDetail\":{")
				.append("\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Pat\":\"")
				.append(sPat)
				.append("\",\"RepNo\":\"-1\",\"Module\":[")
				.append(buildLastTimeJson("lastexaminerisdetailupdate"))
				.append("]}}");
		ServerResponse rs = null;
		JSONObject json = new JSONObject();
		try {
			// callTenant runs on the calling thread, and any exception from it or from the saves
			// below is turned into an error entry by putError instead of propagating.
			rs = accountManager.callTenant("PersonSvr",
					sbReq.toString());
			// rsCode 200 is written only once callTenant has returned; if it throws, onDataLoaded
			// sees no 200 and keeps the list hidden.
			json.put("rsCode", 200);
			if (rs != null && rs.getTableCount() != 0) {
				String sPatid = app.getUserCode();
				DataSync sync = app.getShortcutHelper();
				// Each table's LastTime attribute is read before its rows are saved, and the marks
				// are only written after all five saves finish, so a failed save leaves every mark
				// unchanged and the next request asks for the same range again.
				String sCureInfoLastTime = rs.getTableAttribute("CureInfo", "LastTime");
				sync.saveCureInfo(rs.getTable("CureInfo"));

				String sCureSummaryLastTime = rs.getTableAttribute("CureSummary", "LastTime");
				sync.saveCureSummary(rs.getTable("CureSummary"));

				String sExamineLastTime = rs.getTableAttribute("Examine", "LastTime");
				sync.saveExamines(rs.getTable("Examine"));

				String sLisDetailLastTime = rs.getTableAttribute("LISExamineDetail", "LastTime");
				sync.saveLisResults(rs.getTable("LISExamineDetail"));

				String sRisDetailLastTime = rs.getTableAttribute("RISExamineDetail", "LastTime");
				sync.saveRisResults(rs.getTable("RISExamineDetail"));

				// Every bound module gets the same five marks from the reply, since the server
				// returns one LastTime per table rather than per module.
				if (hasModuleData("MJ")) {
					sync.saveModuleDownTime(sPatid, "MJ", "lastcureinfoupdate", sCureInfoLastTime);
					sync.saveModuleDownTime(sPatid, "MJ", "lastcuresummaryupdate", sCureSummaryLastTime);
					sync.saveModuleDownTime(sPatid, "MJ", "lastexamineupdate", sExamineLastTime);
					sync.saveModuleDownTime(sPatid, "MJ", "lastexaminelisdetailupdate",
							sLisDetailLastTime);
					sync.saveModuleDownTime(sPatid, "MJ", "lastexaminerisdetailupdate",
							sRisDetailLastTime);
				}
				if (hasModuleData("TJ")) {
					sync.saveModuleDownTime(sPatid, "TJ", "lastcureinfoupdate", sCureInfoLastTime);
					sync.saveModuleDownTime(sPatid, "TJ", "lastcuresummaryupdate", sCureSummaryLastTime);
					sync.saveModuleDownTime(sPatid, "TJ", "lastexamineupdate", sExamineLastTime);
					sync.saveModuleDownTime(sPatid, "TJ", "lastexaminelisdetailupdate",
							sLisDetailLastTime);
					sync.saveModuleDownTime(sPatid, "TJ", "lastexaminerisdetailupdate",
							sRisDetailLastTime);
				}
				if (hasModuleData("ZY")) {
					sync.saveModuleDownTime(sPatid, "ZY", "lastcureinfoupdate", sCureInfoLastTime);
					sync.saveModuleDownTime(sPatid, "ZY", "lastcuresummaryupdate", sCureSummaryLastTime);
					sync.saveModuleDownTime(sPatid, "ZY", "lastexamineupdate", sExamineLastTime);
					sync.saveModuleDownTime(sPatid, "ZY", "lastexaminelisdetailupdate",
							sLisDetailLastTime);
					sync.saveModuleDownTime(sPatid, "ZY", "lastexaminerisdetailupdate",
							sRisDetailLastTime);
				}

				// A reply with 20 or more rows is taken to mean more pages may follow.
				json.put("rsMore",
						(rs.getRowCount() >= 20));
			} else {
				json.put("rsMore", false);
			}
		} catch (Exception ex) {
			putError(json, ex);
		}
		// The cursor is requeried whenever a reply arrived, even if saving it threw, so rows saved
		// before the failure still appear.
		if (rs != null) {
			cursor =
					settings.getCureInfos(app.getUserCode(),
							"-1");
		}
		return json;
	}

	/**
	 * 统计已加载记录数并请求数据
	 */
	@Override
	protected final JSONObject buildParams() {
		recordCount = (cursor == null ? 0 : cursor.getCount());
		int iRecordCount = recordCount;
		return buildCureRequest();
	}

	/**
	 * 绑定数据
	 */
	@Override
	protected final void onDataLoaded(JSONObject json) {
		// isFinishing guards the view updates, but onRefreshComplete below still runs so the pull
		// indicator is always released.
		if (!isFinishing()) {
			stopLoader();
			int iResult = 0;
			String sMessage = "没有费用信息！";
			if (json != null) {
				int iCode = json.optInt("rsCode");
				// A message from the reply is shown only when rsCode is 201; every other code
				// falls back to the default text.
				sMessage = json.optString("rsMsg", "没有费用信息！");
				if (201 != iCode) {
					sMessage = "没有费用信息！";
				}
				// The list is shown only for rsCode 200 with at least one local row; otherwise the
				// load panel stays visible with the message.
				if (200 == iCode
						&& cursor != null && cursor.getCount() > 0) {
					PersonClinicAdapter adp = new PersonClinicAdapter(
							this,
							this,
							ThemeResources
									.getLayoutId(this, "personrecitem"),
							cursor,
							new String[] { "CureDate", "Status", "Amount" },
							new int[] { R.id.person_recitem_time,
									R.id.person_recitem_name,
									R.id.person_recitem_result });
					Resources res = getResources();
					headerLayout.setVisibility(View.VISIBLE);
					// The header is rebuilt on every load from the same row layout as the items,
					// sized to headerheight and tinted with titlelist.
					headerLayout.removeAllViews();
					headerLayout.getLayoutParams().height = (int) res
							.getDimension(R.dimen.headerheight);
					View layout = inflater.inflate(
							R.layout.personrecitem, null);
					headerLayout.addView(layout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					layout.setBackgroundColor(res
							.getColor(R.color.titlelist));
					ImageView ivImg =
							(ImageView) layout
									.findViewById(R.id.person_recitem_godetail);
					// Hides the detail arrow in the header copy; INVISIBLE keeps its space, so
					// header columns stay aligned with the rows.
					if (ivImg.getVisibility() == ImageView.VISIBLE) {
						ivImg.setVisibility(ImageView.INVISIBLE);
					}
					listView.setAdapter(adp);
					iResult = 1;
				}
			}
			loadText.setText(sMessage);
			loadProgress.setVisibility(ProgressBar.INVISIBLE);
			loadPanel
					.setVisibility((iResult == 1 ? LinearLayout.GONE
							: LinearLayout.VISIBLE));
			listView.setVisibility((iResult == 1 ? ListView.VISIBLE
					: ListView.GONE));
		}
		pullList.onRefreshComplete();
		// A missing reply, or rsMore false, turns pulling off until reload sets PULL_FROM_END
		// again; a reply without rsMore keeps it on.
		if (json != null ? !json.optBoolean("rsMore", true)
				: true) {
			pullList.setMode(Mode.DISABLED);
		}
	}

	/**
	 * 初始化控件和事件监听器
	 */
	@Override
	protected final void initListeners() {
		super.initListeners();

		addContentView(inflater.inflate(
				ThemeResources.getLayoutId(this, "datalist"),
				null));
		// The query panel and the divider view from the shared datalist layout are hidden on this
		// screen.
		findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
		headerLayout = (LinearLayout) findViewById(R.id.datalist_header);
		loadPanel = (RelativeLayout) findViewById(R.id.loadpage_ry);
		loadProgress = (ProgressBar) findViewById(R.id.loadpage_prog);
		loadText = (TextView) findViewById(R.id.loadpage_txt);
		pullList =
				(PullToRefreshListView) findViewById(R.id.datalist_list);
		listView = pullList.getRefreshableView();
		listView.setDivider(null);
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
		listView.setOnItemClickListener(itemClickListener);
		loadPanel.setVisibility(LinearLayout.VISIBLE);
		loadProgress.setVisibility(ProgressBar.GONE);
		loadText.setVisibility(TextView.VISIBLE);
		loadText.setText("您还没有就诊信息！");
		pullList.setOnRefreshListener(refreshListener);
		// Nothing loads until ThemeResources reports a configured tenant; the screen only shows a
		// prompt instead.
		if (!ThemeResources.isConfigured()) {
			loadText.setText("请选择医院！");
		} else {
			reload();
		}
	}

	/**
	 * 加载数据
	 */
	private void reload() {
		// Resets the local state and closes the old cursor before starting a fresh load, so the
		// list is empty while loading.
		recordCount = 0;
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		listView.setVisibility(ListView.GONE);
		loadProgress.setVisibility(ProgressBar.VISIBLE);
		loadText.setVisibility(TextView.VISIBLE);
		loadPanel.setVisibility(LinearLayout.VISIBLE);
		pullList.setMode(Mode.PULL_FROM_END);
		// Any running ticker is stopped before a new one starts, so at most one ticker thread is
		// held in loadThread.
		stopLoader();
		loadPanel.setVisibility(LinearLayout.VISIBLE);
		loadProgress.setVisibility(ProgressBar.VISIBLE);
		loadText.setText("就诊信息加载中");
		loadThread = new PersonClinicTickerThread(this);
		loadThread.start();
		new BaseLoadTask(this).execute();
	}

	/**
	 * 停止后台线程
	 */
	private void stopLoader() {
		// Clears pending what=1 messages, asks the thread to stop through its running flag, then
		// blocks until it ends.
		if (loadThread != null && loadThread.isAlive()) {
			handler.removeMessages(1);
			loadThread.running = false;
			try {
				loadThread.join();
			} catch (InterruptedException e) {
				// On interrupt the method returns early, but the finally block still clears
				// loadThread.
				return;
			} finally {
				loadThread = null;
			}
		}
	}

	/**
	 * 退出时事件
	 */
	@Override
	protected void onDestroy() {
		// The ticker is stopped before the cursor is closed.
		stopLoader();
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * 暂停事件
	 */
	@Override
	protected void onPause() {
		stopLoader();
		super.onPause();
	}

	/**
	 * 刷新完成
	 */
	@Override
	public final void onComplete() {
		// The CLINIC flag is cleared before reloading, so a later onComplete does not reload again
		// unless the flag is set anew.
		if (app.isFlagSet("CLINIC")) {
			app.putFlag("CLINIC", Boolean.valueOf(false));
			reload();
		}
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key is not passed to the superclass handler and is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * 后台线程对象
	 */
	protected PersonClinicTickerThread loadThread;

	/**
	 * 加载提示文字
	 */
	protected String loadingText = "就诊信息加载中";

	/**
	 * 主线程队列对象
	 */
	protected Handler handler = new PersonClinicHandler(this);
}
