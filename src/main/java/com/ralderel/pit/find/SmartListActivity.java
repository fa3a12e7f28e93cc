/*
 * Lists body parts read from the local MKB_BodyPart table, so the user can pick one without the
 * body model. onCreate loads each row's code and name into a list of maps and binds Name to the
 * smart_list layout through a SimpleAdapter. Item taps go to BodyPartItemClickListener. When the
 * table yields no rows, an empty-list message is shown in place of the list.
 */
package com.ralderel.pit.find;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能门诊--部位列表
 */
public class SmartListActivity extends Activity {
	 
	protected AppGlobal appGlobal; 
	protected DataStore dbHelper; 
	protected ListView listView;

	/**
	 * Each element is a Map holding the Code and Name strings, in cursor order.
	 */
	private List items;//数据列表
	
	/**
	 * 部位列表Activity跳转动画
	 */
	protected final void playSlideTransition(){

		// Applies the slide animation to the application's current activity rather than to this
		// one, and skips it when no current activity is recorded.
		Activity activity = appGlobal.getCurrentActivity();

		if (activity != null) {
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalist);

		//获得AppGlobal对象
		appGlobal = (AppGlobal)getApplication();
		
		items = new ArrayList();
		
		//获取数据库，查询MKB_BodyPart表
		dbHelper = ((AppGlobal)getApplication()).getSettings();
		// Columns 1 and 2 of each row are read below as code and name. A null cursor leaves the
		// list empty.
		Cursor cursor = dbHelper.query("-1", "MKB_BodyPart", "-1", "1");
		Map itemData;
		
		//获取部位代码以及部位名称，存在list中
		if(cursor != null){
			// On an empty cursor, moveToFirst leaves the cursor past the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false){
				itemData = new HashMap();
				String code = cursor.getString(1);
				String name = cursor.getString(2);
				itemData.put("Code", code);
				itemData.put("Name", name);
				items.add(itemData);//存部位代码和名称
				cursor.moveToNext();
			}
			cursor.close();
		}
				
		findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
		findViewById(R.id.datalist_spider_2).setVisibility(View.GONE);
		
		loadingLayout = (RelativeLayout)findViewById(R.id.loadpage_ry);
		progressBar = (ProgressBar)findViewById(R.id.loadpage_prog);
		loadingText = (TextView)findViewById(R.id.loadpage_txt);
		
		//部位列表
		this.refreshListView = ((PullToRefreshListView)findViewById(R.id.datalist_list));
		this.listView = this.refreshListView.getRefreshableView();
		

		
		loadingText.setText("部位列表为空！");

		adapter = new SimpleAdapter(this, items, ThemeResources.getLayoutId(this, "smart_list"),
				new String[]{"Name"}, new int[]{R.id.smart_list_part});
		
		listView.setAdapter(adapter);
		
		//为ListView设置点击事件
		listView.setOnItemClickListener(new BodyPartItemClickListener(this));
		
		// The loading area is shown first with its spinner hidden; the branch below decides
		// whether it or the list stays visible.
		loadingLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		// An empty table shows the message instead of the list. Otherwise the message area is
		// removed from the layout.
		if(items.isEmpty())
		{
			progressBar.setVisibility(View.INVISIBLE);
			loadingText.setText("部位列表数据为空！");
			loadingLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else {
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled without calling super, so this tab does not run the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	protected BaseAdapter adapter;
	protected RelativeLayout loadingLayout;
	protected ProgressBar progressBar;
	protected TextView loadingText;
	protected PullToRefreshListView refreshListView;
}
