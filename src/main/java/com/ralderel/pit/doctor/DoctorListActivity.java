/*
 * Lists doctors page by page with a keyword filter, showing each doctor's photo, name, department,
 * title and expertise, with name and expertise highlighted. For each page, buildParams chooses
 * between the local cache and a blocking CommonSvr call, and returns a putResult or putError
 * object to the base query activity. onCreate prepares the photo display options and a map of
 * expert type codes. onResume pauses image loading during flings, and tapping a row goes to
 * DoctorItemClickListener.
 */
package com.ralderel.pit.doctor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DoctorListActivity. 医生列表。
 */
public class DoctorListActivity extends BaseQryActivity {
	/**
	 * Built in onCreate and package-visible, so other classes in this package can read it.
	 */
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 医生列表点选
	 */
	private AdapterView.OnItemClickListener itemClickListener = new DoctorItemClickListener(this);
	/**
	 * Maps each expert type code to a one-entry map holding its Name; it is filled once in
	 * onCreate.
	 */
	Map expertTypeNames;
	/**
	 * Set when the first page loads and reused for later pages, so one list keeps a single source.
	 */
	private boolean upToDate;
	
	/**
	 * Requests up to 20 doctors from the server starting at rowCount, ordered by PY and filtered
	 * by the quoted keyword. A null reply or status 0 yields null data, and exceptions become an
	 * error result.
	 */
	private JSONObject fetchDoctorInfo(){
		JSONObject result = new JSONObject();
		ServerResponse resp;
		try {
			this.keyword = this.queryInput.getText().toString();
			StringBuilder json = new StringBuilder();
	    	json = json.append("{");
	    	json = json.append("\"getDoctorInfo\":{");
	    	json = json.append("\"FilterValue\":" + JSONObject.quote(keyword));
	    	// The doctor query names its offset StartPos, whereas the department query uses
	    	// StartCount.
	    	json = json.append(",\"StartPos\":" + rowCount);
	    	json = json.append(",\"RetCount\":20");
	    	json = json.append(",\"OrderField\":\"PY\"");
	    	json = json.append(",\"TenantID\":" + ThemeResources.tenantId);
	    	json = json.append("}");
	    	json = json.append("}");
			resp = app.getAccountManager().callTenant("CommonSvr", json.toString());
			JSONArray data;
			data = resp == null || resp.getStatus() == 0 ? null : resp.getData("DoctorInfo");
			this.putResult(result, data);
		} 
		catch (Exception e) {
			this.putError(result, e);
		}

		return result;
	}

	@Override
	protected final void bindAdapter(){
		this.adapter = new DataListAdapter(this, 
				ThemeResources.getLayoutId(this, "doctorlist_item"), 
				items, 
				new String[] { "PhotoPath", "Name", "DeptName", "ExpertType", "Expertises" }, 
				new int[] { R.id.doctorlist_item_photo, R.id.doctorlist_item_name, R.id.doctorlist_item_dept, R.id.doctorlist_item_title, R.id.doctorlist_item_expert });
		
		Set<String> highlightFields = new HashSet<String>();
		highlightFields.add("Name");
		highlightFields.add("Expertises");
		
		// DoctorListAdapter serves as the view binder, with Name and Expertises as the highlight
		// fields.
		DoctorListAdapter viewBinder = new DoctorListAdapter(this, highlightFields);
		((DataListAdapter)this.adapter).setViewBinder(viewBinder);
		this.listView.setAdapter(adapter);
	}	

	@Override
	protected final void reload(View v) {
		super.reload(v);
		BaseLoadTask task = new BaseLoadTask(this);
		task.execute();
	}
	
	@Override
	protected final void initListeners(){
		super.initListeners();
		
		this.loadText.setText("医生数据列表！");
		this.listView.setOnItemClickListener(itemClickListener);
		this.queryInput.setHint("姓名/疾病");
		
    	this.backButton.setVisibility(View.VISIBLE);
		this.titleView.setText("医生列表");
		this.okButton.setVisibility(View.INVISIBLE);
		
		this.listView.setDivider(null);
		this.listView.setDividerHeight(ThemeResources.dipToPixels(this, 5));
		this.reload(null);
	}
	
	@Override
	protected final JSONObject buildParams(){
		JSONObject result;
		// The cache is checked only on a fresh list (items null). It counts as current when
		// lastdoctorupdate is at or after ThemeResources.maxDate.
		if (this.items == null) {
			this.rowCount = 0;
			long lastUpdate = settings.getUpdateTime("lastdoctorupdate");
			this.upToDate = lastUpdate >= ThemeResources.maxDate; 
		}
		else {
			// For later pages the offset is the number of rows already loaded; after one page of
			// 20 it is 20.
			this.rowCount = items.length();
		}
		
		if (this.upToDate) {
			result = new JSONObject();
			if (ThemeResources.isConfigured()) {
				this.keyword = this.queryInput.getText().toString();
				// The cache is ordered by d.PY and uses the same keyword and offset that a server
				// query would use.
				this.putResult(result, settings.getDoctors(ThemeResources.tenantId, "d.PY", keyword, rowCount));
			}
			else {
				this.putError(result, new Exception("请选择平台！"));
			}
		}
		else {
			result = this.fetchDoctorInfo();
		}
		return result;
	}
	
	@Override
	protected final void startLoading(){
		this.loadingText = "医生信息加载中";
		super.startLoading();
		this.listView.setVisibility(View.GONE);
		this.loadPanel.setVisibility(View.VISIBLE);
		this.loadProgress.setVisibility(View.VISIBLE);
		this.loadText.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
		// The same blank-person drawable is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and the view is reset before each load.
		this.displayOptions = new DisplayImageOptions.Builder()   
																								.showStubImage(ThemeResources.getDrawableId(this, "pic_blankperson"))  
																								.showImageForEmptyUri(ThemeResources.getDrawableId(this, "pic_blankperson"))  
																								.showImageOnFail(ThemeResources.getDrawableId(this, "pic_blankperson"))  
																								.cacheInMemory()  
																								.cacheOnDisc()  
																								.resetViewBeforeLoading()  
																								.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())  
																								.build();

		this.expertTypeNames = new HashMap();
		Cursor cursor = app.getSettings().query(ThemeResources.tenantId, "Doctor_Expertype", "-1", "1");
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				String typeCode = cursor.getString(cursor.getColumnIndex("Code"));
				String typeName = cursor.getString(cursor.getColumnIndex("Name"));
				Map expertType = new HashMap();
				expertType.put("Name", typeName);
				this.expertTypeNames.put(typeCode, expertType);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Keeps image loading going during ordinary scrolling but pauses it during flings; a new
		// listener is set on each resume.
		listView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(this.imageLoader, false, true));
	}
	
}
