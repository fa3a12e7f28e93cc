/*
 * Shows a department's introduction and address as HTML in two web views, filled from the local
 * settings cache. initData reads the cached row. initListeners then either shows that row directly
 * when DownDetail is "1", or requests getDeptDetail from the server. The result and error
 * listeners post to handler, which updates the cache on success and in both cases calls
 * showDeptDetail to redisplay from the cache.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

/**
 * DeptIntroduceActivity. 科室介绍。
 */
public class DeptIntroduceActivity extends WebBaseActivity {
	WebView introduceView;
	WebView addressView;
	
	private String describe;
	private String place;
	private String downDetail;
	
	String deptCode;
	
	/**
	 * Both callbacks only post messages to handler, which then does the UI work on the thread that
	 * created it.
	 */
	protected ErrorCallback errorCallback = new DeptIntroduceErrorListener(this);
	protected ResultCallback resultCallback = new DeptIntroduceResultListener(this);
	Handler handler = new DeptIntroduceHandler(this);
	
	/**
	 * 从缓存读取科室介绍与地址并显示
	 */
	final void showDeptDetail() {
		String describeText = "";
		String placeText = "";
		// Reads the cache again on each call, so details the handler has just written are shown; a
		// missing row or column leaves that text empty.
		Cursor cursor = app.getSettings().getDept(deptCode);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("Describe");
				if (index != -1) {
					describeText = cursor.getString(index);
				}
				index = cursor.getColumnIndex("Place");
				if (index != -1) {
					placeText = cursor.getString(index);
				}
			}
			cursor.close();
		}

		loadHtml(introduceView, describeText);
		loadHtml(addressView, placeText);
	}
	
	@Override	
	protected final void setupContent(){
		LayoutInflater inflater = this.inflater;
    	int pageLayout = ThemeResources.getLayoutId(this, "deptdetail_page");
    	View content = inflater.inflate(pageLayout, null);
    	this.addContentView(content);
    	
    	this.addressView = (WebView)this.findViewById(R.id.deptdetail_web_address);
    	this.introduceView = (WebView)this.findViewById(R.id.deptdetail_web_introduce);
	}
	
	@Override	
	protected final void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		this.deptCode = bundle.getString("DeptCode");
	
		Cursor cursor = app.getSettings().getDept(deptCode);
		if (cursor != null) {
			// Fields are filled only when exactly one cached row matches; otherwise they stay
			// null, DownDetail is not "1", and the server is asked.
			if(cursor.getCount() == 1) {
				cursor.moveToFirst();
				this.describe = cursor.getString(cursor.getColumnIndex("Describe"));
				this.place = cursor.getString(cursor.getColumnIndex("Place"));
				this.downDetail = cursor.getString(cursor.getColumnIndex("DownDetail"));
			}
			cursor.close();
		}

	}
	
	@Override
	protected final void initListeners(){
		super.initListeners();
		// DownDetail "1" means the cached text is complete, so no request is made.
		if ("1".equals(downDetail)) {
	        this.loadHtml(this.introduceView, this.describe);
	         this.loadHtml(this.addressView, this.place);
		}
		else {
			this.showProgress("部门数据加载中...");
	        StringBuilder json = new StringBuilder();
	        
	        json = json.append("{");
	        json = json.append("\"getDeptDetail\":{");
	        json = json.append("\"Code\":\"" + deptCode + "\"");
	        json = json.append("}");
	        json = json.append("}");
			// Message id 20 comes back through DeptIntroduceResultListener as the message type the
			// handler matches for a detail reply.
			requester.request(20, "CommonSvr", json.toString(), this.resultCallback, this.errorCallback, true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
		// getParent returns the tab host this activity is embedded in, and that host is stored in
		// the inherited activity field.
		this.activity = this.getParent();
	}
	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back returns false without calling the base class, so this embedded screen does not act
		// on the key itself.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ret = false;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
