/*
 * Lists forms on two tabs. Tab 0 shows the user's local sheets from querySheetList, narrowed to
 * one sheet code by SheetCodeCursor when one is chosen. Tab 1 shows summary rows, bound either by
 * querySumData itself or later through renderSumSheets. Subclasses supply the queries, the binding
 * and the intents, and this class fills in the extras that SheetDetailActivity.prepare reads.
 * sumMode decides which adapter onItemClick reads, and a RESULT_OK from a started screen relists
 * the current tab.
 */
package com.ralderel.common.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralderel.common.R;
import com.ralderel.common.adapter.CursorRowAdapter;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.view.ComboBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单列表：“表单”页列出本人的本地表单（可按分类、表单筛选），“汇总”页列出服务端按表单汇总的结果。
 * 点击表单打开明细（有子表单时打开子表单），点击汇总行打开汇总明细。
 */
public abstract class SheetListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Action codes handled by performAction.
	 */
	public static final int ACTION_TAB = 1;
	public static final int ACTION_FILTER = 2;
	public static final int ACTION_SORT = 3;

	public BaseGlobal appContext;
	public ListView listView;
	public int itemCount;
	public boolean sumMode;
	/**
	 * Position of the last tapped row; every relist resets it to -1.
	 */
	public int selectedIndex = -1;
	public DataListAdapter sumAdapter;
	public CursorRowAdapter sheetAdapter;
	public ComboBox sumCombo;
	public ComboBox categoryCombo;
	public ComboBox sheetCombo;
	public String currentUserCode;
	public JSONArray sumSheetList;
	public int currentTab;
	/**
	 * Read by ACTION_TAB: true opens the summary tab, false the sheet tab.
	 */
	public boolean showDetail;
	public View sumSheetTab;
	public View detailSheetTab;

	/** data: 汇总模式为 JSONArray，否则为 Cursor */
	protected abstract void bindData(Object data);

	/** 汇总数据；可异步取得后调用 renderSumSheets，此时返回 null */
	protected abstract Cursor querySumData();

	protected abstract Cursor querySheetList(String category);

	protected abstract Cursor querySheetDefs(String category);

	protected abstract String formatTitle(String title);

	protected abstract Intent createSubSheetIntent();

	protected abstract Intent createDetailIntent();

	protected abstract Intent createSumDetailIntent();

	/** 完成 Activity 的创建并设置列表界面；withTitle 时使用自定义标题栏 */
	protected void initLayout(Bundle savedInstanceState, boolean withTitle) {
		// super.onCreate is called here, so a subclass's onCreate calls this in its place. The
		// custom title is requested before setContentView, as Android requires.
		super.onCreate(savedInstanceState);
		if (withTitle) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(R.layout.sheetlist);
		appContext = (BaseGlobal) getApplication();
		listView = (ListView) findViewById(R.id.sheetlist_list);
		listView.setOnItemClickListener(this);
		sumSheetTab = findViewById(R.id.sheetlist_head_sum);
		detailSheetTab = findViewById(R.id.sheetlist_head_sheet);
	}

	public void dismissLoading() {
		hideProgress();
	}

	/** 按分类装入表单下拉框，第一项为“全部” */
	public void loadSheetCombo(String categoryCode) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Map<String, String> all = new HashMap<String, String>();
		// Code "-1" means no sheet filter, the same value showSheetList treats as all.
		all.put("Code", "-1");
		all.put("Name", "全部");
		items.add(all);
		// An empty category is sent as "-1"; a null cursor leaves only the "all" entry.
		Cursor c = querySheetDefs(categoryCode == null || categoryCode.length() == 0 ? "-1" : categoryCode);
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("Code", c.getString(c.getColumnIndex("Code")));
				row.put("Name", c.getString(c.getColumnIndex("Name")));
				items.add(row);
			}
			c.close();
		}
		sheetCombo.setListItems(items, "Name");
		sheetCombo.setSelection(0);
	}

	/** 显示服务端返回的汇总列表 */
	public void renderSumSheets(JSONArray rows) {
		// Results that arrive after switching to tab 0 are dropped; null clears the list.
		if (!sumMode) {
			return;
		}
		bindData(rows == null ? new JSONArray() : rows);
	}

	/** tab 0：本人表单；1：汇总 */
	public void showSheetList(int tab) {
		currentTab = tab;
		sumMode = tab == 1;
		selectedIndex = -1;
		if (sumMode) {
			// The returned cursor is closed without being read, so the summary list shows only
			// what querySumData or renderSumSheets binds.
			Cursor c = querySumData();
			if (c != null) {
				c.close();
			}
			return;
		}
		// "-1" is used when there is no combo or no selection.
		Cursor c = querySheetList(categoryCombo == null ? "-1" : valueOr(categoryCombo.getSelectedValue("Code")));
		String sheetCode = sheetCombo == null ? "-1" : valueOr(sheetCombo.getSelectedValue("Code"));
		// Wrapped only when a specific sheet code is chosen.
		if (c != null && !"-1".equals(sheetCode)) {
			c = new SheetCodeCursor(c, sheetCode);
		}
		bindData(c);
	}

	private static String valueOr(String v) {
		return v == null || v.length() == 0 ? "-1" : v;
	}

	public void performAction(int action) {
		switch (action) {
		case ACTION_TAB:
			showSheetList(showDetail ? 1 : 0);
			break;
		case ACTION_FILTER:
			// Reloading the sheet combo resets it to "all", so a new category is listed without a
			// sheet filter.
			loadSheetCombo(categoryCombo.getSelectedValue("Code"));
			showSheetList(currentTab);
			break;
		case ACTION_SORT:
			showSheetList(currentTab);
			break;
		}
	}

	/** 新建一张表单：有子表单的打开子表单界面，否则打开明细 */
	public void openSheet(String code, String name, boolean hasSub, String needCheck) {
		Intent intent = hasSub ? createSubSheetIntent() : createDetailIntent();
		Bundle b = new Bundle();
		// ParentID is "-1", so SheetDetailActivity.prepare still leaves parentNew false.
		b.putInt("AddParentNew", 1);
		b.putInt("AddNew", 1);
		b.putString("CallFrom", "SheetList");
		b.putString("KeyValue", currentUserCode);
		b.putString("ParentID", "-1");
		b.putString("ID", "");
		b.putString("SheetParentCode", "-1");
		b.putString("SheetCode", code);
		b.putString("SheetName", formatTitle(name));
		// whole seconds, as the server keeps it: the synced copy then has the same time as this one
		b.putLong("BizTime", System.currentTimeMillis() / 1000 * 1000);
		b.putInt("Status", 0);
		b.putString("NeedCheck", needCheck);
		intent.putExtras(b);
		// Request code 1; onActivityResult relists on RESULT_OK whatever the code.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		Bundle b = new Bundle();
		Intent intent;
		if (sumMode) {
			JSONObject row = sumAdapter.getItemJson(position);
			intent = createSumDetailIntent();
			b.putString("ID", row.optString("ID"));
			b.putString("SheetCode", row.optString("Code"));
			b.putString("SheetName", row.optString("Name"));
		} else {
			Cursor c = (Cursor) sheetAdapter.getItem(position);
			// Sheets whose HasSub is "1" open the sub-sheet screen.
			boolean hasSub = "1".equals(c.getString(c.getColumnIndex("HasSub")));
			intent = hasSub ? createSubSheetIntent() : createDetailIntent();
			// AddNew 0 with a real ID makes the detail screen load the existing sheet.
			b.putInt("AddParentNew", 0);
			b.putInt("AddNew", 0);
			b.putString("CallFrom", "SheetList");
			b.putString("KeyValue", currentUserCode);
			b.putString("ParentID", "-1");
			b.putString("ID", c.getString(c.getColumnIndex("ID")));
			b.putString("SheetParentCode", "-1");
			b.putString("SheetCode", c.getString(c.getColumnIndex("SheetCode")));
			b.putString("SheetName", formatTitle(c.getString(c.getColumnIndex("SheetName"))));
			b.putLong("BizTime", c.getLong(c.getColumnIndex("BizTime")));
			b.putDouble("TotalValue", c.getDouble(c.getColumnIndex("TotalValue")));
			b.putString("OP_Update", c.getString(c.getColumnIndex("OP_Update")));
			b.putInt("Status", c.getInt(c.getColumnIndex("Status")));
			b.putString("NeedCheck", c.getString(c.getColumnIndex("NeedCheck")));
			b.putString("OP_Create", c.getString(c.getColumnIndex("OP_Create")));
		}
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SheetDetailActivity sets RESULT_OK after a successful save; other results leave the list
		// as it is.
		if (resultCode == RESULT_OK) {
			showSheetList(currentTab);
		}
	}

	/** 只露出 SheetCode 为给定值的行 */
	private static final class SheetCodeCursor extends android.database.CursorWrapper {
		/**
		 * Underlying positions of the matching rows, collected by one full scan in the
		 * constructor. With codes A, B, A and filter A, rows is [0, 2], getCount gives 2, and
		 * moveToPosition(1) moves the wrapped cursor to row 2.
		 */
		private final List<Integer> rows = new ArrayList<Integer>();
		/**
		 * Position within the filtered rows, kept apart from the wrapped cursor's own position.
		 */
		private int pos = -1;

		SheetCodeCursor(Cursor c, String code) {
			super(c);
			int col = c.getColumnIndex("SheetCode");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				if (code.equals(c.getString(col))) {
					rows.add(c.getPosition());
				}
			}
			// Puts both the filtered and the wrapped position before the first row, ready for
			// iteration.
			moveToPosition(-1);
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public int getPosition() {
			return pos;
		}

		@Override
		public boolean moveToPosition(int p) {
			if (p < 0) {
				pos = -1;
				super.moveToPosition(-1);
				return false;
			}
			// Past the end, pos becomes the count and the wrapped cursor moves after its last row,
			// so isAfterLast holds.
			if (p >= rows.size()) {
				pos = rows.size();
				super.moveToPosition(super.getCount());
				return false;
			}
			pos = p;
			return super.moveToPosition(rows.get(p));
		}

		@Override
		public boolean move(int offset) {
			return moveToPosition(pos + offset);
		}

		@Override
		public boolean moveToFirst() {
			return moveToPosition(0);
		}

		@Override
		public boolean moveToLast() {
			return moveToPosition(rows.size() - 1);
		}

		@Override
		public boolean moveToNext() {
			return moveToPosition(pos + 1);
		}

		@Override
		public boolean moveToPrevious() {
			return moveToPosition(pos - 1);
		}

		@Override
		public boolean isFirst() {
			// Always false when no row matches.
			return pos == 0 && !rows.isEmpty();
		}

		@Override
		public boolean isLast() {
			return pos == rows.size() - 1 && !rows.isEmpty();
		}

		@Override
		public boolean isBeforeFirst() {
			return pos < 0;
		}

		@Override
		public boolean isAfterLast() {
			return pos >= rows.size();
		}
	}
}
