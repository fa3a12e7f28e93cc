/*
 * Shows one first-aid entry's judgement, action and comment in three web views. initData reads the
 * name and code from the intent and sets up the title and the 首页 button. It also loads a map of
 * class keys to labels from the app settings. initListeners sends a qryMDFirstAidDetail request
 * through the shared DataLoader. showDetail then fills the views and, when the entry's Class has a
 * label, adds that label to the title. initData must run before showDetail, because the title
 * lookup depends on classMap. onCreate goes through initActivity with true instead of calling
 * super.onCreate.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstAidDetailActivity extends WebBaseActivity  {
	private WebView actionWebView;
	private WebView judgementWebView;
	private WebView commentWebView;
	
	private ErrorCallback errorCallback = new FirstAidErrorListener(this);
	private ResultCallback dataCallback = new FirstAidDetailCallback(this);
	
	/**
	 * Maps class keys to labels. It is filled once in initData, and showDetail reads it.
	 */
	private Map classMap;
	private JSONObject firstAidDetail;
	private String firstAidName;
	private String firstAidCode;
	private DataLoader dataLoader;
	
	Handler handler = new FirstAidDetailHandler(this);
	
	
	@Override
    protected final void setupContent(){
		View firstaiddetailView = inflater.inflate(ThemeResources.getLayoutId(activity, "firstdetail_page"), null);
		
		this.addContentView(firstaiddetailView);
		
		actionWebView = (WebView)findViewById(R.id.firstdetail_web_action);
		judgementWebView = (WebView)findViewById(R.id.firstdetail_web_judgement);
		commentWebView = (WebView)findViewById(R.id.firstdetail_web_comment);
    }
	 protected final void showDetail(JSONArray dataArray){
	    	// Only the first element of the array is read.
	    	firstAidDetail = dataArray.optJSONObject(0);
		  	String strclass = firstAidDetail.optString("Class");
		  	Object className = classMap.get(strclass);
		  	// The title keeps just the plain name when the class key has no label. For name Burn
		  	// and a class label Skin, the title becomes Burn（Skin）.
		  	if (className != null)
		  		titleView.setText(firstAidName + "（" + className + "）");
			String jsonAction = firstAidDetail.optString("Action");
			String jsonJudgement = firstAidDetail.optString("Judgement");
			String jsonComment = firstAidDetail.optString("Comment");
			
			// The views are loaded in the order judgement, action, comment.
			loadHtml(judgementWebView, jsonJudgement);
			loadHtml(actionWebView, jsonAction);
			loadHtml(commentWebView, jsonComment);

	    }
	
	
	
	@Override
	protected final void initData() {		
		// The loader comes from DataLoader.getInstance(app) and is later used in initListeners for
		// the detail request.
		dataLoader= DataLoader.getInstance(app);
		Intent caller = getIntent();
		firstAidName = caller.getStringExtra("Name");
		firstAidCode = caller.getStringExtra("Code");
		titleView.setText(firstAidName);
		okButton.setText("首页");
		okButton.setOnClickListener(new FirstAidHomeClickListener(this)); 
		
    	settings = app.getSettings();
    	// first aid classes: column 1 is the key, column 2 the label
	    Cursor cursor = settings.query("-1", "MKB_FirstAid_Class", "-1", "1");
	    // The map is created even when no cursor comes back, so classMap is never null after
	    // initData.
	    classMap = new HashMap();
	    if (cursor != null) {
	        // An empty cursor is closed right away and leaves the map empty.
	        if (cursor.getCount() == 0) {
	          cursor.close();
	        } else {           
	        	cursor.moveToFirst();
	          while (!cursor.isAfterLast()) {
	        	  // If two rows share a key, the later row's label replaces the earlier one in the
	        	  // HashMap.
	        	  classMap.put(cursor.getString(1),cursor.getString(2));
	        	  cursor.moveToNext();
	          }  
	          cursor.close();
	        }
	      }
	      
	}
	
	
	
    @Override
	protected final void initListeners() {
    	super.initListeners();
    	// For a code of F3 the message reads {"qryMDFirstAidDetail":{"Code":"F3"}}.
    	StringBuffer sbMsg = new StringBuffer("{");
    	sbMsg.append("\"qryMDFirstAidDetail\":{\"Code\":\"").append(firstAidCode)
    		.append("\"}").append("}");
    	showProgress("急救数据加载中...");
    	dataLoader.request(
    			20, 
    			"qryMDFirstAidDetail", 
    			sbMsg.toString(), 
    			dataCallback, 
    			errorCallback, 
    			false);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState,true);
	}
}
