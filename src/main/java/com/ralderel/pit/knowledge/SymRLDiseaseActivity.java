/*
 * Lists the diseases linked to a symptom code received in the intent's Code extra. It uses the
 * base query activity, but hides the filter panel and one spider image. reload starts a
 * BaseLoadTask, and buildParams supplies that task's data from qryMDSymptomRListDisease. After
 * each load, pull-to-refresh is turned off. onCreate uses initActivity with false, and the back
 * key is not passed on to super.onKeyDown.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;

import org.json.JSONObject;

public class SymRLDiseaseActivity extends BaseQryActivity {
	private String diseaseCode;
	
	@Override
	protected final void onDataLoaded(JSONObject dataObj){
		super.onDataLoaded(dataObj);
		// The mode is reset to DISABLED after every load, including any reached through reload.
		this.pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		
	}
	
	@Override
	protected final void reload(View view) {
		this.loadingText = "疾病加载中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}
	 
	@Override
	protected final void initData() {
		Intent caller = getIntent();
		// This override does not call super.initData. It only reads the code, so initData must run
		// before buildParams.
		diseaseCode = caller.getStringExtra("Code");	
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		this.filterPanel.setVisibility(View.GONE);
		this.spiderImage1.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new SymRLDiseaseItemClickListener(this));
		
		this.reload(null);
		
	}
	
	@Override
	protected final JSONObject buildParams() {
		StringBuffer strBuffer = new StringBuffer("{");
		// For a code of S1 and a rowCount of 0, the message is
		// {"qryMDSymptomRListDisease":{"Code":"S1","StartPos":0}}.
		strBuffer.append("\"qryMDSymptomRListDisease\":{\"Code\":\"").append(diseaseCode)
			.append("\",\"StartPos\":").append(rowCount).append("}").append("}");
		JSONObject result = new JSONObject();
		try {
			ServerResponse response = app.getAccountManager().callPlatform("qryMDSymptomRListDisease",
					strBuffer.toString());
			// A null response or a result code of 0 stores null. Otherwise the SymptomRListDisease
			// data is stored. An exception is recorded with putError.
			putResult(result,  response == null || response.getResultCode()==0 ? null: response.getData("SymptomRListDisease"));
		} catch (Exception ex) {
			putError(result, ex);
		}
		return result;
	}
	
	
	@Override
    protected final String emptyMessage(){
    	return "疾病列表为空！";
    }   
        
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, false);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without calling super.onKeyDown, so the default back handling
		// in onKeyDown does not run for this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
