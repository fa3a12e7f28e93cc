/*
 * Shows one examination's introduction and clinical significance in two web views. The calling
 * intent gives the name, used as the title, and the code, used in a qryMDExamineDetail request
 * sent from initListeners through the inherited requester. showDetail takes the returned array and
 * fills both views from the first object. The header's OK button gets the label 首页 and a listener
 * in initViews. initListeners then sets the label and a listener on okButton again. The code read
 * in initData must be in place before initListeners builds the request.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamDetailActivity extends WebBaseActivity {
	private WebView introduceWebView;
	private WebView significanceWebView;
	
	/**
	 * Holds the first object of the last non-empty result. It is null until then, and an empty
	 * result leaves it unchanged.
	 */
	private JSONObject examDetail = null;
	private String examName = "";
	private String examCode = "";
	
	Handler handler = new ExamDetailHandler(this);	
	private ResultCallback dataCallback = new ExamSuccessListener(this);
	private ErrorCallback errorCallback = new ExamErrorListener(this);
	
    @Override
    protected final void setupContent(){
		// The layout id is looked up through the inherited activity reference rather than this.
		View faultdetailView = inflater.inflate(ThemeResources.getLayoutId(activity, "examdetail_page"), null);
		
		this.addContentView(faultdetailView);
		
		introduceWebView = (WebView)findViewById(R.id.examdetail_web_introduce);
		significanceWebView = (WebView)findViewById(R.id.examdetail_web_signicance);
		
    }
    
    protected final void showDetail(JSONArray dataArray){
    	String introduce = "";
    	String signicance = "";
    	// With a null or empty array, both strings stay empty and both views are still loaded, so
    	// each shows empty content. The ClinicalSignicance key is read exactly as spelled.
    	if(dataArray != null && dataArray.length()>0) {
    		examDetail = dataArray.optJSONObject(0);
    		introduce = examDetail.optString("Introduce"); //简述
    		signicance = examDetail.optString("ClinicalSignicance"); //临床意义
    	}
    	// The introduction is loaded before the significance. Each string goes to its own view.
    	loadHtml(introduceWebView, introduce);		
		loadHtml(significanceWebView, signicance);
    	
    }
    
	@Override
    protected final void initViews() {
		super.initViews();
		// set title
		TextView txtTitle = (TextView) headerBar.getView("TXT_TITLE");
		// Long examination names stay on one line and end in an ellipsis. The pixel dimension is
		// applied with COMPLEX_UNIT_PX so it is not scaled again.
		txtTitle.setSingleLine(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.apptitlesize_l));
		
		// set button
		Button button = (Button) headerBar.getView("BTN_OK");
		button.setText("首页");
		button.setOnClickListener(new ExamDetailHomeClickListener(this));
		
		// btnBack
		View btnBack = headerBar.getView("BTN_BACK");
		btnBack.setOnClickListener(new ExamDetailClickListener(this));
	}
	
    @Override    
	protected final void initData() {
    	super.initData();
		Intent caller = getIntent();
		examName = caller.getStringExtra("Name");
		examCode = caller.getStringExtra("Code");
		TextView txtTitle = (TextView) headerBar.getView("TXT_TITLE");
		txtTitle.setText(examName);
	}

	
	@Override
	protected final void initListeners() {
		super.initListeners();
		// This uses a different listener class from the one attached to BTN_OK in initViews.
		okButton.setText("首页");
		okButton.setOnClickListener(new ExamDetailHomeButtonClickListener(this));
		
		showProgress("检验数据加载中...");		
		// For a code of E5 the message reads {"qryMDExamineDetail":{"Code":"E5"}}.
		StringBuffer strBuffer = new StringBuffer("{");
		strBuffer.append("\"qryMDExamineDetail\":{\"Code\":\"").append(examCode).append("\"}")
			.append("}");
		requester.request(
				20, 
				"qryMDExamineDetail", 
				strBuffer.toString(), 
				dataCallback, 
				errorCallback, 
				false);
	}
	

}
