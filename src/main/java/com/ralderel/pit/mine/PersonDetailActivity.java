/*
 * Shows one patient's records in a tabbed list, with the tab set chosen by the "Module" extra: MJ
 * gives Charge and Report, ZY gives Outline, Charge, Report and Dayfee, and TJ gives Result,
 * ItemList and Report. Each tab switch or refresh runs loadTabData, which resets the list state
 * and starts a ticker thread and a load task. buildParams yields a result object, taken from the
 * per-tab cache or from loadData, and loadData reads it either from local DataStore cursors or
 * from a "PersonSvr" call. onDataLoaded consumes such a result: it appends rows, binds the tab's
 * adapter on the first page, caches the rows and updates the empty-list panel and pull mode.
 * currentTab, dataArray, loadedCount, lastRequest and cache are shared by all of these steps, so a
 * load must start from loadTabData's reset.
 */
package com.ralderel.pit.mine;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.db.LogonHandler;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.LogUtil;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.TabView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ActivityGroup, so that its local activity manager can be handed to TabHost.setup in onCreate.
 * Every tab shares one content view, and switching tabs only changes which rows fill the same
 * list.
 */
public class PersonDetailActivity extends ActivityGroup {
	private static final String TAG = PersonDetailActivity.class.getSimpleName();
	
	
	/** 存放Extra参数 */
	String module;
	String patId;
	/**
	 * Bounds used by changeDate. Loading the ZY Outline tab overwrites them: startDate becomes one
	 * day before the in-date and endDate one day after the out-date.
	 */
	Date startDate, endDate;
	String cureNo;
	/**
	 * Bundle.getLong returns 0 when the extra is absent. The value is sent as LastTime only for
	 * the MJ Charge request.
	 */
	private Long detailTime;
	private AppGlobal appGlobal;
	private DataStore dataStore;
	private LogonHandler logonHandler;
	// 标题
	private TitleBarHelper titleBar;
	// 主列表区域：列表、标题区域（固定标题）
	private PullToRefreshListView pullList;
	ListView listView;
	/**
	 * Rows currently shown. Null means the first page has not arrived yet, and buildParams and
	 * onDataLoaded both branch on that. The same object is stored in cache under currentTab, so
	 * later pages appended here also appear in the cached copy.
	 */
	JSONArray dataArray;
	private LinearLayout headerLayout;
	private LayoutInflater inflater;
	// 特殊提示区域和读取等待状态
	private View loadPanel;
	private ProgressBar loadProgress;
	TextView loadText;
	// 条件查询区域
	private RelativeLayout queryPanel, dateRangePanel;
	private Button queryButton;
	TextView dateText;
	private ImageView prevDateButton, nextDateButton;
	private View soundView, commentView, spiderView;
	// Tab切换实现
	private TabHost tabHost;
	/**
	 * Tag of the selected tab. It is the cache key, and it selects the data source in loadData,
	 * the adapter in bindAdapter, the item routing in openItemDetail and the status texts.
	 */
	String currentTab;
	// 读取数据缓存
	private HashMap cache;
	// Load Thread
	private PersonDetailTickerThread tickerThread;
	
	
	/**
	 * Offset sent as StartCount. buildParams sets it to 0 for a first page or to the current row
	 * count, and onDataLoaded adds the size of each received batch.
	 */
	int loadedCount = 0;
	/**
	 * lastRequest holds the last request string sent to the server. loadData skips the call when
	 * the new request is identical, and refreshData empties it to force a resend.
	 */
	private String lastRequest, requestJson;
	/**
	 * Key under which the server response holds the rows. It is set only by the server-backed
	 * branches of loadData.
	 */
	private String dataKey;
	/**
	 * Replaced by bindAdapter on each first-page load. Later pages reach the list through
	 * notifyDataSetChanged on this same adapter.
	 */
	private DataListAdapter adapter = null;
	/**
	 * Applied only to the adapters of the Report tabs.
	 */
	private SimpleAdapter.ViewBinder viewBinder = new PersonDetailViewBinder(this);
	/**
	 * stopLoadThread removes its pending messages with what 1 before stopping the ticker.
	 */
	protected Handler handler = new PersonDetailHandler(this);
	/**
	 * Set per tab by loadTabData just before the ticker thread starts.
	 */
	String loadingMessage = "";
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 全局变量
		appGlobal = (AppGlobal) getApplication();
		dataStore = appGlobal.getSettings();
		logonHandler = appGlobal.getAccountManager();


		titleBar = new TitleBarHelper(this, true, new PersonDetailContentListener(this));

		// 获取参数传入参数
		Bundle bundle = this.getIntent().getExtras();
		
		// The extras must exist, because a missing bundle makes getExtras return null and this
		// call throw. Missing string keys yield null, which then flows into requests as the text
		// "null".
		this.module = bundle.getString("Module");
		this.patId = bundle.getString("ID");
		this.cureNo = bundle.getString("CureNo");
		this.detailTime = bundle.getLong("DetailTime");
		String title = bundle.getString("Title");
		// Both bounds come from text extras parsed by DateUtil.parseDate. startDate is only read
		// by changeDate.
		this.startDate = DateUtil.parseDate(bundle.getString("StartDate"));
		this.endDate = DateUtil.parseDate(bundle.getString("EndDate"));
		
		// 标题信息
		TextView lblTitle = (TextView) titleBar.getView("TXT_TITLE");
		lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
		lblTitle.setText(title);
		lblTitle.setSingleLine(true);

        // 缓存
        this.cache = new HashMap();
        
		// 主列表区域：列表、标题区域（固定标题）
		this.pullList = (PullToRefreshListView) findViewById(R.id.datalist_list);
		this.listView = pullList.getRefreshableView();
		this.headerLayout = (LinearLayout) findViewById(R.id.datalist_header);
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 特殊提示区域和读取等待状态
        this.loadPanel = findViewById(R.id.loadpage_ry);
        this.loadProgress = (ProgressBar) findViewById(R.id.loadpage_prog);
        this.loadText = (TextView) findViewById(R.id.loadpage_txt);
		// 条件查询区域
        this.queryButton = (Button) findViewById(R.id.datalist_btn_qry);
        this.queryButton .setOnClickListener(new PersonDetailReloadClickListener(this));
        this.queryPanel = (RelativeLayout) findViewById(R.id.datalist_pnl_qry);
        TextView QryVal = (TextView) findViewById(R.id.datalist_txt_qryval);
        QryVal.setVisibility(View.GONE);
        // 页面底部声音和备注
        this.soundView = findViewById(R.id.datalist_sound);
        this.commentView = findViewById(R.id.datalist_txt_comment);
        // 蜘蛛网区域
        this.spiderView = findViewById(R.id.datalist_spider_1);
        spiderView.setVisibility(View.GONE);
        // 默认隐藏声音和备注
        this.soundView.setVisibility(View.GONE);
        this.commentView.setVisibility(View.GONE);
        // 日期范围
        this.dateRangePanel = (RelativeLayout) findViewById(R.id.datalist_pnl_daterange);
        // 前一天
        this.prevDateButton = (ImageView) findViewById(R.id.datalist_img_PreDate);
        this.prevDateButton.setOnClickListener(new PersonDetailPrevDayClickListener(this));
        // 后一天
        this.nextDateButton = (ImageView) findViewById(R.id.datalist_img_NextDate);
        this.nextDateButton.setOnClickListener(new PersonDetailNextDayClickListener(this));
        // 日期选择
        this.dateText = (TextView) findViewById(R.id.datalist_txt_selDate);
        // The selected day lives only in this text. changeDate and the Dayfee request parse it
        // back, so whatever formatDate writes must round-trip through DateUtil.parseDate.
        this.dateText.setText(DateUtil.formatDate(this.endDate));
        this.dateText.setTextSize(20);
        this.dateText.setOnClickListener(new PersonDetailDatePickerClickListener(this));

        // Title Bar Button Handler
		this.titleBar.getView("BTN_BACK").setOnClickListener(new PersonDetailCloseClickListener(this));
        // The title bar's OK button is relabelled and reused as a home button.
        Button btnHome = (Button)this.titleBar.getView("BTN_OK");
        btnHome.setText("首页");
        btnHome.setOnClickListener(new PersonDetailHomeClickListener(this));
        
		// Tab选项卡
		tabHost = (TabHost) findViewById(R.id.person_tab_host);
		// TabHost requires setup before any addTab call.
		tabHost.setup(this.getLocalActivityManager());
		
		// 门急诊：费用、报告
		if ("MJ".equals(module)) {
			TabHost.TabSpec tab0 = tabHost
					.newTabSpec("Blank")
					.setIndicator("")
					.setContent(R.id.person_detail);
			tabHost.addTab(tab0);
			
			TabHost.TabSpec tab1 = tabHost
					.newTabSpec("Charge")
					.setIndicator(new TabView(this, "费用"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab1);
			TabHost.TabSpec tab2 = tabHost
					.newTabSpec("Report")
					.setIndicator(new TabView(this, "报告"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab2);
			
			// Preset to the tag of the tab at index 1, which the setCurrentTab(1) call below
			// selects.
			this.currentTab = "Charge";
		}
		// 住院：概要、费用、报告、一日清
		else if ("ZY".equals(module)) {
			TabHost.TabSpec tab0 = tabHost
					.newTabSpec("Blank")
					.setIndicator("")
					.setContent(R.id.person_detail);
			tabHost.addTab(tab0);
			
			TabHost.TabSpec tab1 = tabHost
					.newTabSpec("Outline")
					.setIndicator(new TabView(this, "概要"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab1);
			TabHost.TabSpec tab2 = tabHost
					.newTabSpec("Charge")
					.setIndicator(new TabView(this, "费用"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab2);
			TabHost.TabSpec tab3 = tabHost
					.newTabSpec("Report")
					.setIndicator(new TabView(this, "报告"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab3);
			TabHost.TabSpec tab4 = tabHost
					.newTabSpec("Dayfee")
					.setIndicator(new TabView(this, "一日清"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab4);
			
			// Outline is the first ZY tab, so its load, which rewrites startDate and endDate,
			// normally runs before the Dayfee tab is used.
			this.currentTab = "Outline";
		}
		// 体检：结论、项目、报告
		else if ("TJ".equals(module)) {
			TabHost.TabSpec tab0 = tabHost
					.newTabSpec("Blank")
					.setIndicator("")
					.setContent(R.id.person_detail);
			tabHost.addTab(tab0);
			
			TabHost.TabSpec tab1 = tabHost
					.newTabSpec("Result")
					.setIndicator(new TabView(this, "结论"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab1);
			TabHost.TabSpec tab2 = tabHost
					.newTabSpec("ItemList")
					.setIndicator(new TabView(this, "项目"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab2);
			TabHost.TabSpec tab3 = tabHost
					.newTabSpec("Report")
					.setIndicator(new TabView(this, "报告"))
					.setContent(R.id.person_detail);
			tabHost.addTab(tab3);
			
			this.currentTab = "Result";
		}
		// 隐藏空白的第一个Tab
		this.tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		
		// Registered before setCurrentTab(1) so that the initial switch reaches the listener.
		tabHost.setOnTabChangedListener(new PersonDetailTabChangeListener(this));
		// 切换初始化第一个Tab
		tabHost.setCurrentTab(1);

		// Clickability is changed per tab later in bindAdapter.
		this.listView.setClickable(true); 
		this.listView.setOnItemClickListener(new PersonDetailItemClickListener(this));

		// Pulls start from the list's end, matching the PULL_FROM_END mode that loadTabData sets.
		this.pullList.setOnRefreshListener(new PersonDetailRefreshListener(this));
	}
    
    /**
     * Builds a result object with rsCode, rsMore and either rsDatas or rsMsg. There are three
     * sources: a 201 error when no hospital is configured, local DataStore cursors for every
     * Report tab, ZY Outline and TJ Result (these ignore startCount), and otherwise a server call
     * paged by startCount.
     */
    private JSONObject loadData(int startCount) {
		JSONObject jsonParams = null;
		if (!ThemeResources.isConfigured()) {
			jsonParams = new JSONObject();

			Exception excp = new Exception("请先选择医院！");
			try {
				// 201 is the code that onDataLoaded treats as an error, showing rsMsg in place of
				// the empty-list text.
				jsonParams.put("rsCode", 201);
				jsonParams.put("rsMore", false);
				jsonParams.put("rsMsg", excp.getMessage() == null ? "加载数据出错！" : excp.getMessage());

			} catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage());
			}
		} else {
			jsonParams = new JSONObject();

			String serviceCode = "", lastTime = "";
			// Cleared on every call, so only a server-backed branch leaves a key for the response
			// lookup.
			this.dataKey = "";
			// The logged-in user's code. It is passed to getExamReports and sent as Pat in
			// requests.
			String pat = this.appGlobal.getUserCode();
			
			// 门急诊
			if ("MJ".equals(this.module)) {
				// 费用
				if ("Charge".equals(this.currentTab)) {
					// 服务
					serviceCode = "getPatMJRecipe";
					this.dataKey = "MJRecipe";
					lastTime = ",\"LastTime\":" + DateUtil.formatTime(this.detailTime);
				} 
				// 报告
				else if ("Report".equals(this.currentTab)) {
					// The same status "-1" is passed for the report queries of all three modules.
					String status="-1";
					Cursor cursor=dataStore.getExamReports(pat,this.module,status);
					JSONArray jsonArray = dataStore.toJsonArray(cursor,"");
					putResult(jsonParams, jsonArray);
					cursor.close();
					return jsonParams;
				}
			} else if ("ZY".equals(this.module)) {
				
				// 概要
				if ("Outline".equals(this.currentTab)) {
					// Passes category "-1" to getCureSummary. The loop scans the rows for InDate
					// and OutDate to reset the date bounds, and then the same cursor is converted
					// into the rows shown.
					Cursor cs1=dataStore.getCureSummary(this.module,this.cureNo,"-1");
					if (cs1!=null) { 
					     for (cs1.moveToFirst();!cs1.isAfterLast();cs1.moveToNext()) {
					    	 String category=cs1.getString(cs1.getColumnIndex("Category"));
					    	 if ("InDate".equals(category)) {
					    		try {
					    			// Value1 must match "yyyy-MM-dd HH:mm:ss". If parsing fails,
					    			// the exception is swallowed and startDate keeps its previous
					    			// value.
					    			this.startDate = ThemeResources.addDays(DateUtil.parse(cs1.getString(cs1.getColumnIndex("Value1")),"yyyy-MM-dd HH:mm:ss"), -1);
					    		} catch (Exception e) {
					    		}
					    	 } else if ("OutDate".equals(category)) {
					    		 try {
					    			 this.endDate = DateUtil.parse(cs1.getString(cs1.getColumnIndex("Value1")),"yyyy-MM-dd HH:mm:ss");
					    			 // The date text shows the out-date itself, while endDate is
					    			 // then moved one day later. changeDate's inclusive check
					    			 // compares against these full timestamps, time of day
					    			 // included.
					    			 this.dateText.setText(DateUtil.formatDate(this.endDate));
					    			 this.endDate = ThemeResources.addDays(this.endDate, 1);
					    		 } catch (Exception e) {
					    		 } 
					    	 }
						}
					}
					JSONArray jsonArray = dataStore.toJsonArray(cs1,"");
					putResult(jsonParams,jsonArray);
					cs1.close();
					return jsonParams;
				}
				// 费用
				else if ("Charge".equals(this.currentTab)) {
					// 服务
					serviceCode = "getPatZYChargeCategory";
					this.dataKey = "ZYChargeCategory";
					// Unlike MJ Charge, the ZY Charge request sends DEFAULT_TIME and not the
					// detailTime extra.
					lastTime = ",\"LastTime\":" + DateUtil.formatTime(DateUtil.DEFAULT_TIME.longValue());
				}
				// 报告
				else if ("Report".equals(this.currentTab)) {
					String status="-1";
					Cursor cursor=dataStore.getExamReports(pat,this.module,status);
					JSONArray jsonArray = dataStore.toJsonArray(cursor,"");
					putResult(jsonParams, jsonArray);
					cursor.close();
					return jsonParams;
				}
				// 一日清
				else if ("Dayfee".equals(this.currentTab)) {
					// 服务
					serviceCode = "getPatZYDayDetail";
					this.dataKey = "ZYDayDetail";
					// The day shown in dateText is sent as LastTime. Picking another day therefore
					// changes the request string, so it passes the lastRequest check below.
					lastTime = ",\"LastTime\":" + DateUtil.toTimeValue(DateUtil.parseDate(this.dateText.getText().toString()));
				}
			}
			// 体检
			else if ("TJ".equals(this.module)) {
				// 项目
				if ("ItemList".equals(this.currentTab)) {
					// 服务
					serviceCode = "getPatTJDetail";
					this.dataKey = "TJDetail";
					lastTime = ",\"LastTime\":" + DateUtil.formatTime(DateUtil.DEFAULT_TIME.longValue());
				}
				// 报告
				else if ("Report".equals(this.currentTab)) {
					String status="-1";
					Cursor cursor=dataStore.getExamReports(pat,this.module,status);
					JSONArray jsonArray = dataStore.toJsonArray(cursor,"");
					putResult(jsonParams, jsonArray);
					cursor.close();
					return jsonParams;
				} 
				// 结论
				else if ("Result".equals(this.currentTab)) {
					String module_TJ="TJ";
					String catefor_ALLSumm="Result";
					// Reads only the "Result" category rows from the local store, unlike the "-1"
					// query used for ZY Outline.
					Cursor cursor_item=dataStore.getCureSummary(module_TJ,this.cureNo,catefor_ALLSumm);
					JSONArray array_Item= dataStore.toJsonArray(cursor_item,"");
					putResult(jsonParams, array_Item);
					cursor_item.close();
					return jsonParams;
				}
			}
			
			// 服务调用
			StringBuilder jsonBuff = new StringBuilder();
			jsonBuff.append("{");
			jsonBuff.append("\"")
				.append(serviceCode)
				.append("\":{")
				.append("\"StartCount\":")
				.append(startCount)
				.append(",\"RetCount\":")
				.append(20)
				.append(",\"TenantID\":")
				.append(ThemeResources.tenantId)
				.append(",\"Module\":\"")
				.append(this.module)
				.append("\"")
				.append(",\"CureNo\":\"")
				.append(this.cureNo)
				.append("\"")
				.append(",\"Pat\":\"")
				.append(pat)
				.append("\"")
				.append(",\"ID\":\"")
				.append(this.patId)
				.append("\"")
				.append(lastTime)
				.append("}}");

			requestJson = jsonBuff.toString();
			// An identical request, for example the same offset pulled twice, is not sent again.
			// It yields an empty result with rsMore false, which also disables further pulling.
			if (!requestJson.equals(this.lastRequest)) {
				// Recorded before the call, so a failed call is not retried with the same text
				// until refreshData clears it.
				this.lastRequest = requestJson;

				ServerResponse srvRsp = this.logonHandler.callTenant("PersonSvr", this.lastRequest);
				JSONArray jsonArray = null;
				// A null response or status 0 leaves the array null, and putResult turns that into
				// an empty success result, so a failed call looks like an empty list.
				if (srvRsp != null && srvRsp.getStatus() != 0) {
					jsonArray = srvRsp.getDataArray(this.dataKey);
				}
				putResult(jsonParams, jsonArray);
			}
			else {
				putResult(jsonParams, null);

			}
		}
		return jsonParams;
	}
    
    /**
     * Uses the row layout itself as a fixed column-title strip above the list. The strip is
     * rebuilt on every call after removeAllViews, and its height is forced to the headerheight
     * dimension.
     */
    private void addHeader(int layoutId, int godetailViewId) {
		Resources res = this.getResources();

		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.removeAllViews();
		View item = inflater.inflate(layoutId, null);
		headerLayout.getLayoutParams().height = (int) res.getDimension(R.dimen.headerheight);
		item.setBackgroundColor(res.getColor(R.color.titlelist));
		headerLayout.addView(item, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
		);

		// 标题不需要显示钻取箭头
		if (godetailViewId != 0) {
			// Pass 0 to skip this step. The drill-down arrow is made INVISIBLE and not GONE, so
			// the header's columns keep the same widths as the rows below.
			ImageView imgGoDetail = (ImageView) item.findViewById(godetailViewId);
			if (imgGoDetail.getVisibility() == View.VISIBLE) {
				imgGoDetail.setVisibility(View.INVISIBLE);
			}
		}
	}
    
    // 切换日期（一日清），超出住院日期范围时不处理
    final void changeDate(int days) {
		// Adds the day offset to the date shown. The result is accepted only inside [startDate,
		// endDate], both ends inclusive. For example, with day D shown and days = +1, D+1 is
		// displayed and reloaded only if it is not after endDate; otherwise nothing changes.
		Date date = ThemeResources.addDays(DateUtil.parseDate(this.dateText.getText().toString()), days);
		if (!date.before(this.startDate) && !date.after(this.endDate)) {
			this.dateText.setText(DateUtil.formatDate(date));
			// On the Dayfee tab this clears that tab's cache and the last request, then reloads.
			reloadOrOpenAllReports();
		}
	}
    
    // 列表项点击：打开报告详情或明细列表
    final void openItemDetail(JSONObject item) {
		// type defaults to the tab tag and title to "". Report rows on any module open
		// ReportDetailActivity with a title of "date name". Outline, Dayfee, ItemList and Result
		// rows open nothing. Every other row falls through to DataListActivity.
		if (item != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String title = "";
			String type = this.currentTab;
			if ("MJ".equals(this.module)) {
				if ("Charge".equals(this.currentTab)) {
					// MJ Charge rows open their recipe lines, keyed by the row's RecipeNo.
					type = "RecipeDetail";
					title = "费用明细";
					bundle.putString("RecipeNo", item.optString("RecipeNo"));
				} else if ("Report".equals(this.currentTab)) {
					String reportTitle = DateUtil.formatDate(DateUtil.parseDateTime(item.optString("ChargeDate"))) + " "
							+ item.optString("Name");
					bundle.putString("PatID", this.patId);
					bundle.putString("ID", item.optString("ID"));
					bundle.putString("RepType", item.optString("RepType"));
					bundle.putString("Category", item.optString("Category"));
					bundle.putString("RepNo", item.optString("RepNo"));
					bundle.putString("Title", reportTitle);
					intent.putExtras(bundle);
					intent.setClass(this, ReportDetailActivity.class);
					startActivity(intent);
					return;
				}
			} else if ("ZY".equals(this.module)) {
				if ("Outline".equals(this.currentTab)) {
					return;
				}
				if ("Charge".equals(this.currentTab)) {
					// ZY Charge rows open a sum of ward items, passing the row's Code as Category
					// and its Name as the title.
					type = "WardItemSum";
					title = item.optString("Name");
					bundle.putString("Category", item.optString("Code"));
				} else {
					if ("Report".equals(this.currentTab)) {
						String reportTitle = DateUtil.formatDate(DateUtil.parseDateTime(item.optString("ChargeDate"))) + " "
								+ item.optString("Name");
						bundle.putString("PatID", this.patId);
						bundle.putString("ID", item.optString("ID"));
						bundle.putString("RepType", item.optString("RepType"));
						bundle.putString("Category", item.optString("Category"));
						bundle.putString("RepNo", item.optString("RepNo"));
						bundle.putString("Title", reportTitle);
						intent.putExtras(bundle);
						intent.setClass(this, ReportDetailActivity.class);
						startActivity(intent);
						return;
					}
					if ("Dayfee".equals(this.currentTab)) {
						return;
					}
				}
			} else if ("TJ".equals(this.module)) {
				if ("ItemList".equals(this.currentTab)) {
					return;
				}
				if ("Report".equals(this.currentTab)) {
					String reportTitle = DateUtil.formatDate(DateUtil.parseDateTime(item.optString("ChargeDate"))) + " "
							+ item.optString("Name");
					bundle.putString("PatID", this.patId);
					bundle.putString("ID", item.optString("ID"));
					bundle.putString("RepType", item.optString("RepType"));
					bundle.putString("Category", item.optString("Category"));
					bundle.putString("RepNo", item.optString("RepNo"));
					bundle.putString("Title", reportTitle);
					intent.putExtras(bundle);
					intent.setClass(this, ReportDetailActivity.class);
					startActivity(intent);
					return;
				}
				if ("Result".equals(this.currentTab)) {
					return;
				}
			}
			// Generic drill-down: the shared extras go with type and title as set by the branches
			// above.
			bundle.putString("ID", item.optString("ID"));
			bundle.putString("PatID", this.patId);
			bundle.putString("CureNo", this.cureNo);
			bundle.putString("Type", type);
			bundle.putString("Module", this.module);
			bundle.putString("Title", title);
			intent.putExtras(bundle);
			intent.setClass(this, DataListActivity.class);
			startActivity(intent);
		}
	}
    
    /**
     * A null array becomes empty, so rsDatas is always present and rsCode is always 200. rsMore is
     * true when at least 20 rows arrived: 20 rows give true and 7 give false. A cached array of 45
     * rows also gives true.
     */
    private static void putResult(JSONObject jsonParams, JSONArray jsonArray) {
		if (null == jsonArray)
			jsonArray = new JSONArray();

		try {
			jsonParams.put("rsCode", 200);
			jsonParams.put("rsMore", jsonArray.length() >= 20);
			jsonParams.put("rsDatas", jsonArray);

		} catch (JSONException e) {
			LogUtil.logError(TAG, e.getMessage());
		}
	}
    
    final void refreshData() {
		// Emptying lastRequest lets the identical request be sent again, and removing the cache
		// entry stops buildParams from returning the old rows.
		this.lastRequest = "";
		this.cache.remove(this.currentTab);
		loadTabData();
	}

	/** Shows the current tab from its first page: the tab's cached rows if any, else a load. */
	final void loadTabData() {
		// 重新弄回初始条件
		this.loadedCount = 0;
		this.dataArray = null;
		this.listView.setVisibility(View.GONE);
		this.loadPanel.setVisibility(View.VISIBLE);
		this.loadProgress.setVisibility(View.VISIBLE);
		this.loadText.setVisibility(View.VISIBLE);
		// 允许上拉加载更多
		this.pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		if ("Charge".equals(this.currentTab)) {
			this.loadingMessage = "费用加载中";
		} else if ("Result".equals(this.currentTab)) {
			this.loadingMessage = "结论加载中";
		} else if ("ItemList".equals(this.currentTab)) {
			this.loadingMessage = "项目加载中";
		} else if ("Report".equals(this.currentTab)) {
			this.loadingMessage = "报告加载中";
		} else if ("Dayfee".equals(this.currentTab)) {
			this.loadingMessage = "一日清加载中";
		} else if ("Outline".equals(this.currentTab)) {
			this.loadingMessage = "概要加载中";
		} else {
			this.loadingMessage = "数据加载中";
		} 

		// Any running ticker is stopped and joined before a new one starts, so at most one ticker
		// runs from here.
		stopLoadThread();
		this.tickerThread = new PersonDetailTickerThread(this);
		this.tickerThread.start();

		// The load runs as a task, and onDataLoaded handles its result.
		new PersonDetailLoadTask(this).execute();
	}
    
    /**
     * On a Report tab this opens the complete report list, with ID "0", an empty Code and Type
     * AllReport, in place of reloading. On every other tab it forces a fresh first-page load.
     */
    final void reloadOrOpenAllReports() {
		// 重新加载数据
		// 所有报告
		if ("Report".equals(this.currentTab)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ID", "0"); // 参数1，流水号：0
			bundle.putString("Code", ""); // 参数2，空
			bundle.putString("Type", "AllReport");
			bundle.putString("Module", this.module); // 模块区分
			bundle.putString("Title", "所有报告"); // 标题
			intent.putExtras(bundle);
			intent.setClass(this, DataListActivity.class);
			startActivity(intent);
		} else {
			refreshData();
		}
	}
    
    /**
     * Creates the adapter over dataArray for the current module and tab, and shows or hides the
     * query, date-range, sound, comment and spider views for it. Each key array maps in order onto
     * its view-id array. onDataLoaded calls this only when it has just created dataArray, so the
     * adapter always wraps the array that later pages are appended to.
     */
    final void bindAdapter() {
		if ("MJ".equals(this.module)) {
			// 费用
			if ("Charge".equals(this.currentTab)) {
				queryPanel.setVisibility(View.GONE);
				dateRangePanel.setVisibility(View.GONE);
				
				listView.setClickable(true);
				
				adapter = new DataListAdapter(this, 
						ThemeResources.getLayoutId(this, "person_item_recipe"),
						dataArray,
						new String[] { "Category", "Dept", "Doctor", "Amount" }, 
						new int[] { R.id.person_recipe_name, R.id.person_recipe_dept, R.id.person_recipe_doctor, R.id.person_recipe_amount });
				addHeader(R.layout.person_item_recipe, R.id.person_recipe_godetail);
			}
			// 报告
			else if ("Report".equals(this.currentTab)) {
				queryPanel.setVisibility(View.VISIBLE);
				queryButton.setVisibility(View.VISIBLE);
				queryButton.setText("全部报告");
				dateRangePanel.setVisibility(View.GONE);
				
				listView.setClickable(true);
				
				adapter = new DataListAdapter(this, 
						ThemeResources.getLayoutId(this, "person_item_report"),
						dataArray,
						new String[] { "ChargeDate", "Name", "Doctor", "Status" }, 
						new int[] { R.id.person_report_time, R.id.person_report_type, R.id.person_report_name, R.id.person_report_result });
				adapter.applyViewBinder(viewBinder);
				addHeader(R.layout.person_item_report, R.id.person_report_godetail);
			}
		} else if ("ZY".equals(this.module)) {
			if ("Outline".equals(this.currentTab)) {
				queryPanel.setVisibility(View.GONE);
				dateRangePanel.setVisibility(View.GONE);

				soundView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
				spiderView.setVisibility(View.GONE);
				
				// Rows of this tab are made unclickable, and openItemDetail also returns without
				// opening anything for them.
				listView.setClickable(false);
				
				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_outline"),
						dataArray, 
						new String[] { "Name", "Value1" }, new int[] { R.id.person_outline_name, R.id.person_outline_content });
				// The Outline, ItemList and Result tabs show no column header.
				headerLayout.setVisibility(View.GONE);
			} else if ("Charge".equals(this.currentTab)) {
				soundView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
				spiderView.setVisibility(View.GONE);

				queryPanel.setVisibility(View.GONE);
				dateRangePanel.setVisibility(View.GONE);
				
				listView.setClickable(true);
				
				adapter = new DataListAdapter(
						this,
						ThemeResources.getLayoutId(this, "person_item_category"),
						dataArray, 
						new String[] { "Name", "Amount" },
						new int[] { R.id.person_category_name, R.id.person_category_amount });
				addHeader(R.layout.person_item_category, R.id.person_category_godetail);
			}
			// 报告
			else if ("Report".equals(this.currentTab)) {
				queryPanel.setVisibility(View.VISIBLE);
				dateRangePanel.setVisibility(View.GONE);
				queryButton.setVisibility(View.VISIBLE);
				
				soundView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
				spiderView.setVisibility(View.GONE);
				

				queryButton.setText("所有报告");
				listView.setClickable(true);
				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_report"),
						dataArray,
						new String[] { "ChargeDate", "Name", "Doctor", "Status" }, 
						new int[] { R.id.person_report_time, R.id.person_report_type, R.id.person_report_name, R.id.person_report_result });
				adapter.applyViewBinder(viewBinder);

				addHeader(R.layout.person_item_report, R.id.person_report_godetail);
			}
			// 一日清
			else if ("Dayfee".equals(this.currentTab)) {
				queryPanel.setVisibility(View.GONE);
				// Dayfee is the only tab that shows the day-stepping panel, whose arrows and text
				// drive changeDate.
				spiderView.setVisibility(View.VISIBLE);
				dateRangePanel.setVisibility(View.VISIBLE);
				
				listView.setClickable(false);

				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_dayfee"),
						dataArray, 
						new String[] { "Name", "Qty", "Unit", "Amount" }, 
						new int[] { R.id.person_dayfee_name, R.id.person_dayfee_qty, R.id.person_dayfee_unit, R.id.person_dayfee_amount });
				addHeader(R.layout.person_item_dayfee, R.id.person_dayfee_godetail);
			}
		} else if ("TJ".equals(this.module)) {
			if ("ItemList".equals(this.currentTab)) {
				queryPanel.setVisibility(View.GONE);
				
				soundView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
				spiderView.setVisibility(View.GONE);
				
				dateRangePanel.setVisibility(View.GONE);
				
				listView.setClickable(false);

				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_tjitem"),
						dataArray, 
						new String[] { "ItemName" }, new int[] { R.id.person_tjitem_name });
				headerLayout.setVisibility(View.GONE);
			}
			// 报告
			else if ("Report".equals(this.currentTab)) {
				queryPanel.setVisibility(View.VISIBLE);
				dateRangePanel.setVisibility(View.GONE);
				queryButton.setVisibility(View.VISIBLE);
				
				queryButton.setText("所有报告");
				listView.setClickable(true);
				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_report"),
						dataArray,
						new String[] { "ChargeDate", "Name", "Doctor", "Status" }, 
						new int[] { R.id.person_report_time, R.id.person_report_type, R.id.person_report_name, R.id.person_report_result });
				adapter.applyViewBinder(viewBinder);

				addHeader(R.layout.person_item_report, R.id.person_report_godetail);
			} 
			// 结论
			else if ("Result".equals(this.currentTab)) {
				queryPanel.setVisibility(View.GONE);
				dateRangePanel.setVisibility(View.GONE);
				listView.setClickable(false);

				adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_tjresult"),
						dataArray,
						new String[] { "Value2" }, new int[] { R.id.person_tjresult_name });
				headerLayout.setVisibility(View.GONE);
			}
		}
		// If no branch matched, the adapter from the previous binding is set again.
		listView.setAdapter(adapter);
	}
    
	/**
	 * Stops the ticker by clearing its running flag and joining it on the calling thread, so the
	 * call blocks until the thread finishes. Pending what-1 messages are removed first so that no
	 * queued loading text arrives after the stop. An interrupt during join is ignored, and the
	 * reference is cleared in every case.
	 */
	private void stopLoadThread() {
		if (this.tickerThread != null && this.tickerThread.isAlive()) {
			// 清除未处理的加载提示消息
			handler.removeMessages(1);

			this.tickerThread.running = false;
			try {
				this.tickerThread.join();
			} catch (InterruptedException InterryptedExcp) {
			} finally {
				this.tickerThread = null;
			}
		}
	}
	
	/**
	 * For a first page (dataArray null), a cached array for the tab is returned as a ready result
	 * and no request is made. Otherwise the offset becomes the current row count, so 20 rows shown
	 * leads to loadData(20) and StartCount 20.
	 */
	protected final JSONObject buildParams() {
		JSONObject jsonParams = null;
		if (this.dataArray == null) {
			this.loadedCount = 0;
			// 1. 判断栏目缓存数据
			if (this.cache.containsKey(this.currentTab)) {
				jsonParams = new JSONObject();
				putResult(jsonParams, (JSONArray) this.cache.get(this.currentTab));
				return jsonParams;
			}
		} else {
			this.loadedCount = this.dataArray.length();
		}

		// 2. 加载数据
		jsonParams = loadData(this.loadedCount);
		return jsonParams;
	}
	
	/**
	 * On rsCode 200 the batch is appended. A new dataArray triggers bindAdapter, and the array is
	 * then stored in cache. A 201 result appends nothing and leaves dataArray null.
	 */
	protected final void onDataLoaded(JSONObject jsonParams) {
		boolean notEmpty = false;

		int rsCode = jsonParams.optInt("rsCode");
		JSONArray jsonArray = jsonParams.optJSONArray("rsDatas");
		boolean updateAdapter = false;
		if (200 == rsCode) {
			if (this.dataArray == null) {
				this.dataArray = new JSONArray();
				updateAdapter = true;
			}

			int loadCount = 0;
			if (jsonArray != null) {
				loadCount = jsonArray.length();
				this.loadedCount += loadCount;
			}
			for (int i = 0; i < loadCount; i++) {
				this.dataArray.put(jsonArray.optJSONObject(i));
			}
			if (updateAdapter) {
				// 需要重新申请适配器，否则只绑定第一次加载数据
				bindAdapter();
			}
			// When the rows came from the cache, they have just been copied into a new array, and
			// that new array replaces the cached one.
			this.cache.put(this.currentTab, this.dataArray);
		}

		stopLoadThread();

		if (!isFinishing()) {
			String loadMessage;
			
			// 根据不同的Tab显示空列表提示
			if ("Charge".equals(this.currentTab)) {
				loadMessage = "费用列表为空！";
			} else if ("Result".equals(this.currentTab)) {
				loadMessage = "结论列表为空！";
			} else if ("ItemList".equals(this.currentTab)) {
				loadMessage = "项目列表为空！";
			} else if ("Report".equals(this.currentTab)) {
				loadMessage = "报告列表为空！";
			} else if ("Dayfee".equals(this.currentTab)) {
				loadMessage = "费用列表为空！";
			} else if ("Outline".equals(this.currentTab)) {
				loadMessage = "概要列表为空！";
			} else {
				loadMessage = "数据列表为空！";
			} 
			
			if (jsonParams != null) {
				rsCode = jsonParams.optInt("rsCode");
				// Only a 201 result shows its own message. A 200 result with no rows shows the
				// tab's empty-list text.
				loadMessage = (201 == rsCode) ? jsonParams.optString("rsMsg", loadMessage) : loadMessage;

				// The list is shown only when a 200 result left rows and an adapter exists;
				// otherwise the status panel stays visible with its progress bar hidden.
				notEmpty = (200 == rsCode) && (this.adapter != null) && (this.dataArray != null) && (this.dataArray.length() > 0);
				if (notEmpty) {
					this.adapter.notifyDataSetChanged();
				}
			}
			listView.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
			loadPanel.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
			loadText.setText(loadMessage);
			loadProgress.setVisibility(View.INVISIBLE);
		}

		// Further pulling stops when rsMore is false, or always for ItemList, Dayfee and Charge,
		// which load one page only. For example, a 20-row Report page keeps pulling enabled, and a
		// page with fewer rows disables it.
		this.pullList.onRefreshComplete();
		// 没有更多数据，或项目、一日清、费用不需要加载更多
		if ((jsonParams != null ? !jsonParams.optBoolean("rsMore", true) : !notEmpty)
				|| "ItemList".equals(this.currentTab) || "Dayfee".equals(this.currentTab) || "Charge".equals(this.currentTab)) {
			this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	@Override
	protected void onPause() {
		// The ticker is stopped when the activity leaves the foreground. The load task is not
		// cancelled here.
		stopLoadThread();
		super.onPause();
	}
	

}
