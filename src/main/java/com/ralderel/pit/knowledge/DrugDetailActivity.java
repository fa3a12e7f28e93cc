/*
 * Shows one drug's description in a web view. The calling intent supplies the drug's name and
 * code, and the name becomes the header title. initListeners shows a progress message and sends a
 * qryMDDrugDetail request for the code through the inherited requester, with callbacks built
 * around this activity. showDetail renders the Introduce text of the first returned object. The
 * request uses drugCode as it stands when initListeners runs, so initData must read the code from
 * the intent before that.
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

public class DrugDetailActivity extends WebBaseActivity {
	private WebView descWebView;
	/**
	 * The first object of the last non-empty result passed to showDetail. It stays null until data
	 * arrives, and an empty result does not clear it.
	 */
	protected JSONObject drugDetail = null;
	private String drugName = "";
	private String drugCode = "";
	
	Handler handler = new DrugDetailHandler(this);	
	private ResultCallback dataCallback = new DrugDetailResultListener(this);
	private ErrorCallback errorCallback = new DrugDetailErrorListener(this);
	
    @Override
    protected final void setupContent(){
		View drugdetailView = inflater.inflate(ThemeResources.getLayoutId(this, "drugdetail_page"), null);
		this.addContentView(drugdetailView);
		descWebView=(WebView)findViewById(R.id.drugdetail_web_desc);
    }
    
    protected final void showDetail(JSONArray dataArray) {
    	String desc="";
    	// A null or empty array skips the lookup, so loadHtml is still called, but with an empty
    	// string.
    	if(dataArray != null && dataArray.length()>0) {
    		drugDetail = dataArray.optJSONObject(0);
			desc = drugDetail.optString("Introduce");//药品说明
    	}
    	loadHtml(descWebView, desc);
    }
    
	@Override
    protected final void initViews() {
		super.initViews();
		// set title
		TextView txtTitle = (TextView) headerBar.getView("TXT_TITLE");
		// A single line ending in an ellipsis keeps long drug names from wrapping the header. The
		// size comes from the dimension resource already converted to pixels, so COMPLEX_UNIT_PX
		// stops it from being scaled a second time.
		txtTitle.setSingleLine(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.apptitlesize_l));
		
		// set button
		Button button = (Button) headerBar.getView("BTN_OK");
		button.setText("首页");
		button.setOnClickListener(new DrugDetailHomeClickListener(this));
		
		// btnBack
		View btnBack = headerBar.getView("BTN_BACK");
		btnBack.setOnClickListener(new DrugDetailClickListener(this));
	}
    
    @Override    
	protected final void initData() {
    	super.initData();
		Intent caller = getIntent();
		drugName = caller.getStringExtra("Name");
		drugCode = caller.getStringExtra("Code");
		TextView txtTitle = (TextView) headerBar.getView("TXT_TITLE");
		txtTitle.setText(drugName);
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		showProgress("药品数据加载中...");		
		
		// The message is built by hand. For a code of A01 it reads
		// {"qryMDDrugDetail":{"Code":"A01"}}.
		StringBuffer sbMsg = new StringBuffer("{");
		sbMsg.append("\"qryMDDrugDetail\":{\"Code\":\"").append(drugCode).append("\"}")
			.append("}");
		
		this.requester.request(
				20, 
				"qryMDDrugDetail", 
				sbMsg.toString(), 
				dataCallback, 
				errorCallback, 
				false);
	}

}
