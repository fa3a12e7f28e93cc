/*
 * Lists diseases that may match up to three symptoms passed in through the intent. initData reads
 * the codes and builds a comma-joined keyword from the names. initListeners adapts the inherited
 * query screen and calls reload, which starts a BaseLoadTask. The task's work comes from
 * buildParams, which calls the qryMDDiseaseListBySymptoms service starting at rowCount.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.knowledge.HomeClickListener;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病诊断列表页面
 */
public class SmartDiseaseListActivity extends BaseQryActivity {

	private String symptomCode1;//症状代码1
	private String symptomCode2;//症状代码2
	private String symptomCode3;//症状代码3
	
	@Override
	protected final void reload(View view) 
	{
		loadingText = "疾病诊断中";
		super.reload(view);
		new BaseLoadTask(this).execute();
	}

	@Override
	protected final void initData() {
		
		//从上一个Activity中获取值
		Intent intent = getIntent();
		symptomCode1 = intent.getStringExtra("SymptomCode1");
		symptomCode2 = intent.getStringExtra("SymptomCode2");
		symptomCode3 = intent.getStringExtra("SymptomCode3");
		String symptomName1 = intent.getStringExtra("SymptomName1");
		String symptomName2 = intent.getStringExtra("SymptomName2");
		String symptomName3 = intent.getStringExtra("SymptomName3");
		//拼接字符串
		keyword = "";
		// Only the first two names get a trailing comma, so a comma is left over when the third
		// name is empty. For names A, B and an empty third, the result is "A,B,", which the check
		// below trims to "A,B".
		keyword += StringUtils.isEmpty(symptomName1)?"":(symptomName1 + ",");
		keyword += StringUtils.isEmpty(symptomName2)?"":(symptomName2 + ",");
		keyword += StringUtils.isEmpty(symptomName3)?"":(symptomName3);
		if(!StringUtils.isEmpty(keyword)){
			if(keyword.charAt(keyword.length() - 1) == ','){
				keyword = keyword.substring(0, keyword.length() - 1);
			}
		}
	}

	@Override 
	protected final void initListeners() {
		super.initListeners();
		titleView.setText("可能相关的疾病");
		filterPanel.setVisibility(View.GONE);
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		okButton.setText("首页");
		okButton.setOnClickListener(new HomeClickListener(this));
		
		//为ListView设置点击事件
		listView.setOnItemClickListener(new DiseaseItemClickListener(this));
		
		// Loading starts as soon as the listeners are set, because the filter panel is hidden and
		// there is no search input to wait for.
		reload(null);
		
		
	}

	@Override
	protected final JSONObject buildParams() {
		JSONObject levResult = new JSONObject();
		StringBuffer params = new StringBuffer("{");
		// Builds
		// {"qryMDDiseaseListBySymptoms":{"StartPos":n,"Symptom1":"c1","Symptom2":"c2","Symptom3":"c3"}},
		// with StartPos taken from rowCount as a bare number and the codes placed inside quotes.
		params.append("\"qryMDDiseaseListBySymptoms\":{\"StartPos\":")
			.append(rowCount)
			.append(",\"Symptom1\":\"")
			.append(symptomCode1)
			.append("\",\"Symptom2\":\"")
			.append(symptomCode2)
			.append("\",\"Symptom3\":\"")
			.append(symptomCode3)
			.append("\"}}");

		String requestJson = params.toString();
		
		try {
			//获得ServerResponse
			ServerResponse sr = app.getAccountManager().callPlatform(
					"qryMDDiseaseListBySymptoms", 
					requestJson);
			JSONArray result = null;
			// A null response or a zero status leaves result null, which is still stored through
			// putResult. Any exception from the call is stored through putError instead, so the
			// method returns a result object in both cases.
			if(sr != null && sr.getStatus() != 0){
				result = sr.getArray("DiseaseListBySymptoms");
			}
			putResult(levResult, result);//存入levResult
			
		} catch (Exception e) {
			putError(levResult, e);
		}
		return levResult;
	}
	
	@Override
	protected final String emptyMessage(){
		return "未诊断出结果！";			
		
	}
	
}
