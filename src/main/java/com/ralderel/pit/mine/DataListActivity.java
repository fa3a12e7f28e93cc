/*
 * One list screen serving several list types chosen by the Type extra: DoctorList, AllReport,
 * RecipeDetail, WardItemSum and ChargeDetail. initData reads the extras, and initListeners sets
 * the title, home button and filter panel and then triggers the first reload, which starts a
 * BaseLoadTask. buildParams builds the result object, from a tenant service call for most types or
 * from locally stored reports for AllReport, while bindAdapter picks the row layout and columns
 * for the type. onResume prepares photo loading and the expertise lookup for doctor lists only.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.TechDetailActivity;
import com.ralderel.pit.doctor.DoctorDetailActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataListActivity extends BaseQryActivity {

	/**
	 * Set from the extras in initData or by buildParams; serviceName and methodName pick the
	 * remote service and the response key that holds the rows.
	 */
	private String title, deptCode, serviceName, methodName, requestJson;

	/**
	 * Package-visible so the static openItemDetail can read them from the activity it is passed.
	 */
	String listType, recordId, patientId, module;

	/**
	 * Filled in onResume for doctor lists only, mapping each Doctor_Expertype Code to a map
	 * holding its Name; it stays null for other list types.
	 */
	Map expertiseMap;
	
	// 图片加载器
	ImageLoader imageLoader = ImageLoader.getInstance();
	// 显示图片的配置
	DisplayImageOptions displayImageOptions;

	/**
	 * Shows a header row above the list by inflating the same layout used for items, so the header
	 * keeps the rows' arrangement; the given image view turns INVISIBLE rather than GONE so it
	 * still takes its space.
	 */
	private void addHeader(int headerLayoutId, int visibleImageViewId)
	{
		Resources resources = getResources();
		this.header.setVisibility(View.VISIBLE);
		// Clearing first keeps repeated binds from stacking several header rows.
		this.header.removeAllViews();
		View view = this.inflater.inflate(headerLayoutId, null);
		view.setBackgroundColor(resources
				.getColor(R.color.titlelist));
		// The container gets the fixed headerheight, and the inflated view fills it through
		// match-parent (-1) layout params.
		this.header.getLayoutParams().height = ((int) resources
				.getDimension(R.dimen.headerheight));
		this.header.addView(view, new LinearLayout.LayoutParams(-1, -1));
		ImageView iv = (ImageView) view.findViewById(visibleImageViewId);
		if (iv.getVisibility() == View.VISIBLE)
			iv.setVisibility(View.INVISIBLE);
	}

	// 根据列表类型打开所点条目的详情页
	static void openItemDetail(DataListActivity activity, JSONObject item)
	{
		// A null item does nothing, not even the transition.
		if (item == null)
			return;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// DoctorList and AllReport open a detail page, while WardItemSum opens this activity again
		// as a ChargeDetail list for the tapped item, carrying the record, patient, CureNo and
		// Module through.
		if ("DoctorList".equals(activity.listType))
		{
			bundle.putString("Name", item.optString("Name"));
			bundle.putString("DoctorCode", item.optString("Code"));
			bundle.putString("DeptCode", item.optString("DeptCode"));
			bundle.putString("DeptName", item.optString("DeptName"));
			intent.putExtras(bundle);
			intent.setClass(activity, DoctorDetailActivity.class);
			activity.startActivity(intent);
		} else
			if ("AllReport".equals(activity.listType))
			{
				bundle.putString("PatID", activity.patientId);
				bundle.putString("ID", item.optString("ID"));
				bundle.putString("Category", item.optString("Category"));
				bundle.putString("RepNo", item.optString("RepNo"));
				// The title joins the formatted ChargeDate and the report Name with one space.
				bundle.putString("Title",
						DateUtil.formatDate(DateUtil.formatDate(item.optString("ChargeDate"))) + " "
						+ item.optString("Name"));
				intent.putExtras(bundle);
				intent.setClass(activity, ReportDetailActivity.class);
				activity.startActivity(intent);
			} else
				if ("WardItemSum".equals(activity.listType))
				{
					bundle.putString("ID", activity.recordId);
					bundle.putString("PatID", activity.patientId);
					bundle.putString("ItemCode", item.optString("Code"));
					bundle.putString("CureNo", activity.getIntentString("CureNo"));
					bundle.putString("Type", "ChargeDetail");
					bundle.putString("Module", activity.module);
					bundle.putString("Title", item.optString("Name"));
					intent.putExtras(bundle);
					intent.setClass(activity, DataListActivity.class);
					activity.startActivity(intent);
				} else
					if ("ChargeDetail".equals(activity.listType) && item.optString("ItemType").length() > 0)
					{
						// A charged technical item (examination, treatment) opens its description.
						bundle.putString("ID", item.optString("ID"));
						bundle.putString("Name", item.optString("Name"));
						bundle.putString("ItemType", item.optString("ItemType"));
						intent.putExtras(bundle);
						intent.setClass(activity, TechDetailActivity.class);
						activity.startActivity(intent);
					}
		// The slide transition follows every non-null item, whichever branch ran.
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * Reads a string extra; the launching intent must carry extras.
	 */
	private String getIntentString(String key)
	{
		return getIntent().getExtras().getString(key);
	}

	@Override
	protected final void bindAdapter()
	{
		
		// DoctorList removes the divider line but keeps a 10 dp gap, converted to pixels, between
		// rows, binds photo, name, department, title and expertise through DataListViewBinder, and
		// shows the header container without adding a row to it.
		if ("DoctorList".equals(listType)) {
			this.listView.setDivider(null);
			this.listView.setDividerHeight(ThemeResources.dipToPixels(this,
					10.0F));

			this.adapter = new DataListAdapter(this,
					ThemeResources.getLayoutId(this, "doctorlist_item"),
					this.items, new String[] { "PhotoPath",
							"Name", "DeptName", "ExpertType", "Expertises" },
					new int[] { R.id.doctorlist_item_photo,
							R.id.doctorlist_item_name,
							R.id.doctorlist_item_dept,
							R.id.doctorlist_item_title,
							R.id.doctorlist_item_expert });

			((DataListAdapter) this.adapter)
					.setViewBinder(new DataListViewBinder(this));
			this.header.setVisibility(View.VISIBLE);
			
		} else
			if ("AllReport".equals(listType)) {
				// Report rows go through DataListStatusViewBinder, so the Status column can be
				// shown differently from the plain text columns.
				this.adapter = new DataListAdapter(this,
						ThemeResources.getLayoutId(this, "person_item_report"),
						this.items, new String[] { "ChargeDate",
						        "Name", "Doctor", "Status" }, new int[] {
						        R.id.person_report_time,
								R.id.person_report_type,
								R.id.person_report_name,
								R.id.person_report_result });

				((DataListAdapter) this.adapter)
						.setViewBinder(new DataListStatusViewBinder(this));
				addHeader(ThemeResources.getLayoutId(this, "person_item_report"),
						R.id.person_report_godetail);
						
			} else
				if ("RecipeDetail".equals(listType)) {
					this.adapter = new DataListAdapter(this,
							ThemeResources.getLayoutId(this, "person_item_recipedetail"),
							this.items, new String[] { "Name", "Qty", "Unit", "Amount" },
							new int[] {
									R.id.person_recipedetail_name,
									R.id.person_recipedetail_qty,
									R.id.person_recipedetail_unit, R.id.person_recipedetail_amount });

					addHeader(ThemeResources.getLayoutId(this, "person_item_recipedetail"),
							R.id.person_recipedetail_godetail);
					
				} else
					if ("WardItemSum".equals(listType)) {
						this.adapter = new DataListAdapter(this,
								ThemeResources.getLayoutId(this, "person_item_itemsum"),
								this.items, new String[] { "Name", "Amount" },
								new int[] { R.id.person_itemsum_name,
										R.id.person_itemsum_amount });

						addHeader(ThemeResources.getLayoutId(this, "person_item_itemsum"),
								R.id.person_itemsum_godetail);
						
					} else
						if ("ChargeDetail".equals(listType)) {
							this.adapter = new DataListAdapter(this,
									ThemeResources.getLayoutId(this, "person_item_chargedetail"),
									this.items, new String[] { "ChargeTime",
									        "Qty", "Unit", "Amount" },
									new int[] { R.id.person_chargedetail_time,
									        R.id.person_chargedetail_qty,
											R.id.person_chargedetail_unit,
											R.id.person_chargedetail_amount });

							addHeader(ThemeResources.getLayoutId(this, "person_item_chargedetail"),
									R.id.person_chargedetail_godetail);
						}
		// For an unrecognized listType no branch runs and this.adapter keeps whatever value it
		// had.
		this.listView.setAdapter(adapter);

	}

	@Override
	protected final void onDataLoaded(JSONObject json)
	{
		super.onDataLoaded(json);

		// Only doctor lists keep pull-to-refresh after a load; every other type has it disabled
		// each time data arrives.
		if (!"DoctorList".equals(listType))
			this.pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected final void reload(View v)
	{
		// The loading text depends on the list type, with a generic text for any unknown type.
		if ("DoctorList".equals(listType))
			loadingText = "医生加载中";
		else
			if ("AllReport".equals(listType))
				loadingText = "报告加载中";
			else
				if ("RecipeDetail".equals(listType))
					loadingText = "明细加载中";
				else
					if ("WardItemSum".equals(listType))
						loadingText = "明细加载中";
					else
						if ("ChargeDetail".equals(listType))
							loadingText = "费用加载中";
						else
							loadingText = "数据加载中";
		// The text is chosen before super.reload runs, and each call starts a fresh BaseLoadTask.
		super.reload(v);
		new BaseLoadTask(this).execute(new Void[0]);
	}

	@Override
	protected final void initData()
	{
		super.initData();
		// The intent must carry extras; Type becomes listType, on which every other method
		// branches, and Code is kept as the department code for the doctor query.
		Bundle bundle = getIntent().getExtras();
		this.recordId = bundle.getString("ID");
		this.patientId = bundle.getString("PatID");
		this.deptCode = bundle.getString("Code");
		this.listType = bundle.getString("Type");
		this.module = bundle.getString("Module");
		this.title = bundle
				.getString("Title");
	}

	@Override
	protected final void initListeners()
	{
		super.initListeners();

		this.titleView.setText(title);

		this.okButton.setText("首页");
		this.okButton.setOnClickListener(new DataListHomeClickListener(this));

		// The filter panel and the datalist_spider_1 view are shown only for doctor lists.
		boolean isDoctorList = "DoctorList".equals(listType);
		this.filterPanel.setVisibility((isDoctorList ? View.VISIBLE : View.GONE));

		this.findViewById(R.id.datalist_spider_1).setVisibility(
				(isDoctorList ? View.VISIBLE : View.GONE));

		// ChargeDetail hides the home button but keeps its layout space.
		if ("ChargeDetail".equals(listType))
			this.okButton.setVisibility(View.INVISIBLE);

		this.listView.setOnItemClickListener(new DataListItemClickListener(this));

		// The first load starts only after the title, buttons and item click listener are in
		// place.
		reload(null);
	
	}

	@Override
	protected final JSONObject buildParams()
	{
		JSONArray data = null;
		JSONObject result = new JSONObject();

		// serviceName and requestJson are reset on each call; DoctorList switches to CommonSvr,
		// and the other server-backed types use PersonSvr.
		this.serviceName = "PersonSvr";
		this.requestJson = "";
		if ("DoctorList".equals(listType))
		{
			this.serviceName = "CommonSvr";
			this.methodName = "DoctorInfo";

			// Requests a page of up to 20 doctors starting at rowCount (rowCount 40 asks for rows
			// from 40 on), ordered by PY and filtered by the typed query; only FilterValue is
			// escaped with JSONObject.quote, while DeptCode goes in as-is between quotes.
			StringBuffer sb = new StringBuffer("{");
			sb.append("\"getDoctorInfo\":{");
			sb.append("\"StartCount\":").append(this.rowCount).append(",");
			sb.append("\"RetCount\":20,");
			sb.append("\"OrderField\":\"PY\"").append(",");
			sb.append("\"FilterValue\":").append(JSONObject.quote(this.queryInput.getText().toString())).append(",");
			sb.append("\"DeptCode\":\"").append(this.deptCode).append("\",");
			sb.append("\"TenantID\":").append(ThemeResources.tenantId);
			sb.append("}");
			sb.append("}");

			requestJson = sb.toString();
			
		} else
			if ("AllReport".equals(listType))
			{
				// AllReport reads the exam reports stored locally for the current user and returns
				// without a server call; a null cursor leaves data null for putResult.
				Cursor cursor = this.settings.getExamReports(this.app.getUserCode(), "-1", "-1");
				if (cursor != null)
				{
					data = this.settings.toJsonArray(cursor, "");
					cursor.close();
				}
				putResult(result, data);
					return result;
				
			} else
				if ("RecipeDetail".equals(listType))
				{
					// Looks up one outpatient recipe by the RecipeNo extra; LastTime is appended
					// without quotes.
					this.methodName = "MJRecipeDetail";
					StringBuffer sb = new StringBuffer("{");
					sb.append("\"getPatMJRecipeDetail\":{");
					sb.append("\"RecipeNo\":\"").append(getIntentString("RecipeNo")).append("\",");
					sb.append("\"TenantID\":").append(ThemeResources.tenantId).append(",");
					sb.append("\"LastTime\":").append(DateUtil.formatTime(DateUtil.lastTime.longValue()));
					sb.append("}");
					sb.append("}");

					this.requestJson = sb.toString();
					
				} else
					if ("WardItemSum".equals(listType))
					{
						// Sums the charges of one stay, selected by record ID, CureNo and the
						// Category extra.
						this.methodName = "ZYChargeItemSum";
						StringBuffer sb = new StringBuffer("{");
						sb.append("\"getPatZYChargeItemSum\":{");
						sb.append("\"ID\":\"").append(this.recordId).append("\",");
						sb.append("\"CureNo\":\"").append(getIntentString("CureNo")).append("\",");
						sb.append("\"TenantID\":").append(ThemeResources.tenantId).append(",");
						sb.append("\"Category\":\"").append(getIntentString("Category")).append("\"");
						sb.append("}");
						sb.append("}");

						this.requestJson = sb.toString();
						
					} else
						if ("ChargeDetail".equals(listType))
						{
							// Paged like the doctor list, up to 20 rows from rowCount, for the one
							// ItemCode passed in from the WardItemSum list.
							this.methodName = "ZYChargeDetail";
							StringBuffer sb = new StringBuffer("{");
							sb.append("\"getPatZYChargeDetail\":{");
							sb.append("\"StartCount\":").append(this.rowCount).append(",");
							sb.append("\"RetCount\":20,");
							sb.append("\"Module\":\"").append(this.module).append("\",");
							sb.append("\"ID\":\"").append(this.recordId).append("\",");
							sb.append("\"TenantID\":").append(ThemeResources.tenantId).append(",");
							sb.append("\"CureNo\":\"").append(getIntentString("CureNo")).append("\",");
							sb.append("\"ItemCode\":\"").append(getIntentString("ItemCode")).append("\"");
							sb.append("}");
							sb.append("}");

							this.requestJson = sb.toString();
						}
		try
		{
			ServerResponse json = this.app.getAccountManager().callTenant(this.serviceName, this.requestJson);
			// On a nonzero result the array comes from the key named by methodName. Otherwise it
			// falls back to data, which is null on these server paths.
			putResult(result, json != null && json.getResult() != 0 ?
					json.getArray(this.methodName) : data);
			
		} catch (Exception e)
		{
			// Any exception from the call or from reading the response goes to putError instead of
			// a result.
			putError(result, e);
		}

		return result;
	}

	@Override
	protected final String emptyMessage()
	{
		// The empty-list message depends on the list type, with a generic message for any unknown
		// type.
		String msg = "数据列表为空！";
		if ("DoctorList".equals(this.listType))
			msg = "医生列表为空！";
		else
			if ("AllReport".equals(this.listType))
				msg = "报告列表为空！";
			else
				if ("RecipeDetail".equals(this.listType))
					msg = "明细列表为空！";
				else
					if ("WardItemSum".equals(this.listType))
						msg = "明细列表为空！";
					else
						if ("ChargeDetail".equals(this.listType))
							msg = "费用列表为空！";

		return msg;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if ("DoctorList".equals(listType))
		{
			// The pic_blankperson drawable appears both when a photo URI is empty and when loading
			// fails.
			displayImageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(ThemeResources.getDrawableId(this, "pic_blankperson"))
			.showImageOnFail(ThemeResources.getDrawableId(this, "pic_blankperson"))
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

			// Rebuilt on every resume, so changes in the stored dictionary are picked up; if a
			// Code repeats, the later row's name wins.
			this.expertiseMap = new HashMap();

			Cursor cursor = this.app.getSettings().query(ThemeResources.tenantId, "Doctor_Expertype", "-1", "1");
			if (cursor != null)
			{
				// Walks every row until isAfterLast; an empty cursor leaves the loop on the first
				// check.
				cursor.moveToFirst();
				while (true)	//遍历所有数据
				{
					if (cursor.isAfterLast())
						break;
					String code = cursor.getString(cursor.getColumnIndex("Code")),
							name = cursor.getString(cursor.getColumnIndex("Name"));
					Map data = new HashMap();
					data.put("Name", name);
					this.expertiseMap.put(code, data);
					cursor.moveToNext();
					
				}
				cursor.close();
			}

			// Image loading pauses during flings but keeps running during ordinary scrolling.
			this.listView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(imageLoader, false, true));
		}
	
	}

}
