/*
 * Shows the symptoms already picked for diagnosis and lets the user add more or ask for possible
 * diseases. The picks are held in the Map returned by app.getLuaState, keyed by code, with one
 * JSONObject per symptom. initData copies each pick into a Code/Name row for SymptomExistAdapter.
 * initListeners appends the datalist layout with a footer button, and showPossibleDiseases passes
 * up to three picks to SmartDiseaseListActivity.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 已选症状页面
 */
public class SmartSymptomExistActivity extends BaseActivity {
	
	private ListView symptomListView;
	SimpleAdapter symptomAdapter;
	List selectedItems;
	ArrayList pendingSymptoms;

	/**
	 * 用已选症状（最多3个）打开可能的疾病列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void showPossibleDiseases(SmartSymptomExistActivity activity) {
		// A null or empty map shows a warning toast instead of opening the disease list.
		Map symptoms = activity.app.getLuaState();
		if (symptoms != null && !symptoms.isEmpty()) {
			Intent intent = new Intent(activity, SmartDiseaseListActivity.class);
			// All three code slots are preset to empty strings, so slots beyond the number of
			// picks still arrive as empty values.
			intent.putExtra("SymptomCode1", "");
			intent.putExtra("SymptomCode2", "");
			intent.putExtra("SymptomCode3", "");
			intent.putExtra("SysptomName1", "");
			intent.putExtra("SysptomName2", "");
			intent.putExtra("SysptomName3", "");
			int index = 1;
			// Picks are taken in the map's key iteration order. With five picks, only the first
			// three visited are sent, because index passes 3 after the third.
			for (String key : (Set<String>) symptoms.keySet()) {
				// Code and Name are read from the stored JSONObject; optString gives an empty
				// string for a missing field.
				intent.putExtra("SymptomCode" + index, ((JSONObject) symptoms.get(key)).optString("Code"));
				intent.putExtra("SymptomName" + index, ((JSONObject) symptoms.get(key)).optString("Name"));
				index++;
				if (index > 3) {
					break;
				}
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			return;
		}
		ToastUtil.warning(activity, "当前诊断症状列表为空，请先选择需诊断症状！").show();
	}
	
	@Override
	protected final void initViews() {
		titleView.setText("已添加症状");
		okButton.setVisibility(View.VISIBLE);
		okButton.setText("添加");
		
		backButton.setOnClickListener(new SymptomExistBackListener(this));
		okButton.setOnClickListener(new AddSymptomClickListener(this));
		
	}
	
	View.OnClickListener addClickListener = new SymptomClickListener(this);

	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected final void initData() {
		pendingSymptoms = new ArrayList();
		Map symptoms = app.getLuaState();
		selectedItems = new ArrayList();
		JSONObject symptomData;
		Map result;
		//数据处理,存入selectedItems
		for (String key : (Set<String>) symptoms.keySet()){
			//key字串
			symptomData = (JSONObject) symptoms.get(key);
			result = new HashMap();
			// The row code is the map key, not the JSONObject's Code field.
			result.put("Code", key);
			result.put("Name", symptomData.optString("Name"));
			selectedItems.add(result);
		}
		
		//适配器
		symptomAdapter = new SymptomExistAdapter(this,
				this, 
				selectedItems,
				ThemeResources.getLayoutId(this, "commdetail_item_nbo"),
				new String[]{"Name"}, 
				new int[]{R.id.comm_nbo_ward});
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		// The datalist layout is added to the content before any of its views are looked up,
		// because the findViewById calls below depend on it.
		addContentView(inflater.inflate(ThemeResources.getLayoutId(this, "datalist"), null));
		findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
		findViewById(R.id.datalist_spider_2).setVisibility(View.GONE);
		symptomListView = ((PullToRefreshListView)findViewById(R.id.datalist_list)).getRefreshableView();
		LinearLayout footer = ((LinearLayout) findViewById(R.id.datalist_footer));
		
		//添加可能的疾病布局
		RelativeLayout diseaseExist = ((RelativeLayout) LayoutInflater.from(this)
				.inflate(ThemeResources.getLayoutId(this, "smart_disease_footer"), null));
		Button diseaseExistButton = (Button) diseaseExist.findViewById(R.id.smart_footer_btn);
		// The disease button is placed in the datalist footer, which is made visible here.
		footer.addView(diseaseExist);
		diseaseExistButton.setText("可能的疾病");
		footer.setVisibility(View.VISIBLE);
		
		symptomListView.setAdapter(symptomAdapter);
		
		//添加可能的疾病
		diseaseExistButton.setOnClickListener(new PossibleDiseaseClickListener(this));
		
		final View loadingLayout=findViewById(R.id.loadpage_ry);
		final View progressBar= findViewById(R.id.loadpage_prog);
		final TextView loadingText = (TextView)findViewById(R.id.loadpage_txt);
		boolean isEmpty=false;
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.VISIBLE);
		// The empty message and the list are toggled according to selectedItems as it was built in
		// initData.
		isEmpty=selectedItems.isEmpty();
		loadingText.setText("您还没有添加任何症状！");
		loadingLayout.setVisibility(isEmpty?View.VISIBLE:View.GONE);
		symptomListView.setVisibility(isEmpty?View.GONE:View.VISIBLE);
	}

	Handler resultHandler = new SymptomResultHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and routed through goBack instead of the default finish.
			this.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
