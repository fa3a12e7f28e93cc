/*
 * Shows the tenant's indoor hot-area maps. onCreate reads the areas flagged in the local HospMaps
 * table and creates one button per area. It then loads the first area's map through MapLoader. A
 * button click loads that area's map. The loader reports back through HotMapResultListener, which
 * draws the image into hotView, or through HotMapLoadErrorListener, which hides progress and
 * toasts. HotClickView taps arrive in HotMapHandler as code 100 and open the detail screen.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.util.MapLoadListener;
import com.ralderel.util.MapLoader;
import com.ralderel.util.SimpleCallback;
import com.ralderel.util.StringPairCallback;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.HotClickView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HotMapActivity extends Activity {
	/**
	 * Handed to hotView, whose code 100 messages carry the tapped area node.
	 */
	private final Handler handler = new HotMapHandler(this);

	ProgressDialog progressDialog;
	private DataStore db;

	/**
	 * Keyed by area code. Being a LinkedHashMap, it keeps the cursor's row order, so buttons
	 * appear in query order and the first row is loaded by default.
	 */
	Map hotAreas;
	private AppGlobal app;
	HotClickView hotView;
	MapLoader loader;

	/**
	 * hotView must be assigned before loadMap is called, because HotMapResultListener draws into
	 * it.
	 */
	private void showAreas() {
		hotView = (HotClickView) this.findViewById(R.id.hosp_hot_view);
		hotView.setCallbackHandler(this.handler);

		final LinearLayout ly = (LinearLayout) this
				.findViewById(R.id.hosp_hot_ly);
		ly.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With no flagged areas, no buttons are added and no map load starts.
		if (!hotAreas.isEmpty()) {
			int x = 0;
			for (Iterator iter = hotAreas.keySet().iterator(); iter.hasNext();) {
				String code = (String) iter.next();
				Map hotArea = (Map) hotAreas.get(code);
				lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The first button gets a left margin of 0, and each later one gets 5, because x
				// is reset after the first pass.
				lp.leftMargin = x;

				Button btn = new Button(this);
				btn.setText((String) hotArea.get("Name"));
				btn.setGravity(Gravity.CENTER);
				btn.setTag(hotArea.get("Code"));
				btn.setOnClickListener(this.buttonClickListener);
				ly.addView(btn, lp);

				x = 5;
			}

			// 显示地图
			String theCode = ly.getChildAt(0).getTag().toString();
			Map area = (Map) hotAreas.get(theCode);

			// The dialog is created once and reused on later loads.
			if (progressDialog == null) {
				progressDialog = ToastUtil.createProgressDialog(this, "数据加载中...");
			}
			progressDialog.setMessage("数据加载中...");
			progressDialog.show();

			loader.loadMap(theCode, (String) area.get("Time"), "true");
		}
	}

	/**
	 * These listener fields are initialised when the activity instance is built, so they exist
	 * before onCreate wires them into the loader.
	 */
	private View.OnClickListener buttonClickListener = new HotMapClickListener(
			this);
	private MapLoadListener dataListener = new HotMapDataListener(this);
	private SimpleCallback errorListener = new HotMapLoadErrorListener(this);
	private StringPairCallback resultListener = new HotMapResultListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = ((AppGlobal) this.getApplication());
		this.db = this.app.getSettings();

		// All three loader callbacks are set before showAreas can trigger the first loadMap.
		loader = new MapLoader(this.app);
		loader.setListener(this.dataListener);
		loader.setCompletionCallback(this.errorListener);
		loader.setProgressCallback(this.resultListener);

		this.setContentView(R.layout.hosp_hot_map);

		this.hotAreas = new LinkedHashMap();
		// Each row supplies Code, Name and Reserved1. Reserved1 is stored as the area's "Time" and
		// passed to loadMap.
		Cursor cursor = this.db.query(ThemeResources.tenantId, "HospMaps", "-1", "1");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String flag = cursor.getString(cursor
						.getColumnIndex("PropCount"));
				// Only rows whose PropCount is "1" become hot areas; all others are skipped.
				if ("1".equals(flag)) {
					Map area = new HashMap();
					String id = cursor.getString(cursor.getColumnIndex("Code"));
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					String time = cursor.getString(cursor.getColumnIndex("Reserved1"));
					area.put("Code", id);
					area.put("Name", name);
					area.put("Time", time);
					this.hotAreas.put(id, area);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		this.showAreas();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing on stop keeps the dialog from outliving a hidden activity.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
