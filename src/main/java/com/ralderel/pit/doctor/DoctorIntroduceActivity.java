/*
 * Shows one doctor's name, sex, title, expertise, description and photo. initData reads the cached
 * doctor row. initListeners fills the text fields, then either requests getDoctorDetail from the
 * server or, when DownDetail is set, calls showDoctorInfo with the cached values. showDoctorInfo
 * takes the description and photo path from server data when it is given, starts the photo
 * download and renders the description.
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
import android.widget.TextView;

import com.ralderel.core.download.DownloadTask;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

/**
 * DoctorIntroduceActivity. 行医介绍。
 */
public class DoctorIntroduceActivity extends WebBaseActivity {
	private String doctorName;
	private String sex;
	private String expertName;
	private String expertises;
	private String photoPath;
	private String describe;
	
	private String downDetail;
	
	private String deptCode;
	private String doctorCode;
	
	protected ErrorCallback errorCallback = new DoctorIntroduceErrorListener(this);
	protected ResultCallback resultCallback = new DoctorMessageSender(this);
	Handler handler = new DoctorDataHandler(this);
	
	/**
	 * Passing null keeps the cached describe and photoPath; with data, optString replaces both,
	 * using an empty string for a missing key.
	 */
	final void showDoctorInfo(JSONObject data) {
		if (data != null) {
			this.describe = data.optString("Describe");
			this.photoPath = data.optString("PhotoPath");
		}
	
		// A path of five characters or fewer counts as no photo, and the progress is hidden at
		// once; otherwise the progress stays visible while the download runs.
		if (this.photoPath != null && this.photoPath.length() > 5) {
			DownloadTask task = new DownloadTask();
			// A path without an http or https scheme, in any letter case, gets the tenant URL in
			// front, so "/photo/1.jpg" becomes the tenant URL followed by "/photo/1.jpg".
			if (!this.photoPath.toLowerCase().startsWith("http://") && !this.photoPath.toLowerCase().startsWith("https://")) {
				this.photoPath = app.getAccountManager().getTenantUrl() + this.photoPath;
			}
			task.setLoadListener(new DoctorImageListener(this));
			task.setErrorListener(new DoctorLoadErrorListener(this));
			task.download(this.photoPath);
		}
		else {
			hideProgress();
		}
		
		WebView webView = (WebView)this.findViewById(R.id.doctordetail_web_introduce);
		this.loadHtml(webView, this.describe);
	}
	
	@Override	
	protected final void setupContent(){
		LayoutInflater inflater = this.inflater;
    	int pageLayout = ThemeResources.getLayoutId(this, "doctorpage_detail");
    	View content = inflater.inflate(pageLayout, null);
    	this.addContentView(content);
	}
	
	@Override	
	protected final void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		this.doctorCode = bundle.getString("DoctorCode");
		this.deptCode = bundle.getString("DeptCode");
	
		Cursor cursor = this.settings.getDoctor(deptCode, doctorCode);  
		if (cursor != null) {
			// moveToFirst runs before the count check, and the fields are filled only when exactly
			// one row matches.
			cursor.moveToFirst();
			if (cursor.getCount() == 1) {
				this.doctorName = cursor.getString(cursor.getColumnIndex("Name"));
				this.sex = cursor.getString(cursor.getColumnIndex("Sex"));
				this.expertName = cursor.getString(cursor.getColumnIndex("ExpertName"));
				this.expertises = cursor.getString(cursor.getColumnIndex("Expertises"));
				this.downDetail = cursor.getString(cursor.getColumnIndex("DownDetail"));
				this.describe = cursor.getString(cursor.getColumnIndex("Describe"));
				this.photoPath = cursor.getString(cursor.getColumnIndex("PhotoPath"));
			}
			cursor.close();
		}
	}
	
	@Override
	protected final void initListeners(){
		super.initListeners();
		
		TextView textView = (TextView)this.findViewById(R.id.doctordetail_txt_name);
        textView.setText(this.doctorName);
        textView = (TextView)this.findViewById(R.id.doctordetail_txt_sex);
        textView.setText(this.sex);
        textView = (TextView)this.findViewById(R.id.doctordetail_txt_expert);
        textView.setText(this.expertName);
        WebView webView = (WebView)this.findViewById(R.id.doctordetail_web_expert);
        this.loadHtml(webView, this.expertises);
        
        // The progress is shown on both branches; showDoctorInfo hides it when there is no photo
        // to fetch.
        this.showProgress("医生数据加载中...");
        // An empty DownDetail means the cached description is not complete, so the server is asked
        // under message id 20.
        if (StringUtils.isEmpty(downDetail)) {
	        StringBuilder json = new StringBuilder();
	        json = json.append("{");
	        json = json.append("\"getDoctorDetail\":{");
	        json = json.append("\"Code\":\"" + doctorCode + "\"");
	        json = json.append("}");
	        json = json.append("}");
	        this.requester.request(20, "CommonSvr", json.toString(), this.resultCallback, this.errorCallback, true);
        }
        else {
        	this.showDoctorInfo(null);
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
		this.activity = this.getParent();
	}
	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back returns false without reaching the base class, so this embedded screen does not act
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
