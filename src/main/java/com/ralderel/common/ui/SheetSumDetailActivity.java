/*
 * Renders a paged table of the locally stored top-level records of one sheet code. onCreate takes
 * the ID, SheetCode and SheetName extras and lets the subclass build the title bar. onPostCreate
 * then hands the ID to the subclass's loadSheet, and shows local data at once when that returns
 * false. Each showSheet call either resets paging and rebuilds the header from the report columns,
 * or continues after the last page by dropping the trailing more row. Rows are built from the
 * sheet and sheetdetail tables, and a RESULT_OK from a row's screen redraws from page one.
 */
package com.ralderel.common.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralderel.common.R;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.core.settings.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种表单的汇总表：列取自 md_sheetreportcolumn（FieldDataType 1 为数值，显示得分，否则显示答案；
 * ENUM_Align 0 左、1 右、2 居中），每行一张表单（字段或各项的答案），每次显示 pageSize 行，
 * 末行“更多”再显示下一页。进入时先从服务器下载所选的这张表单。
 */
public abstract class SheetSumDetailActivity extends BaseActivity {

	/**
	 * Query offset of the next page; reset to 0 on a fresh show and advanced by the number of rows
	 * actually added.
	 */
	public int pageStart;
	/**
	 * Rows per page; the query asks for one more row to learn whether a further page exists.
	 */
	public int pageSize = 20;
	/**
	 * Tag put on the trailing more row.
	 */
	public String moreAction = "morenext";
	public Resources res;
	/**
	 * Text sizes in pixels for body and header cells; while left at 0 the cells keep the TextView
	 * default size, since cell only applies sizes above 0.
	 */
	public int itemTextSize;
	public int titleTextSize;
	public String sheetName;
	public String sheetCode;

	protected BaseGlobal app;
	protected String sheetId;
	private TableLayout table;
	/** 该表单有子表单时，汇总行打开子表单界面 */
	private boolean hasSub;
	/**
	 * One entry per displayed column: {field or item name, data type, alignment}. initTable fills
	 * it and row reads it, so initTable must run before any row is built.
	 */
	private final List<String[]> columns = new ArrayList<String[]>();

	protected abstract void initTitleBar();

	protected abstract Drawable getTitleBackground();

	/** 下载一张表单；完成后调用 showSheet */
	protected abstract boolean loadSheet(String id);

	/**
	 * Screen opened by a row click when the sheet has sub-sheets; the row's bundle is added to it.
	 */
	protected abstract Intent createSubSheetIntent();

	/**
	 * Screen opened by a row click in every other case; it receives the same bundle.
	 */
	protected abstract Intent createDetailIntent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sheetsumdetail);
		app = (BaseGlobal) getApplication();
		res = getResources();
		// Without extras an empty bundle is used, so the three strings become null instead of
		// failing.
		Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		sheetId = b.getString("ID");
		sheetCode = b.getString("SheetCode");
		sheetName = b.getString("SheetName");
		// The title bar is set up before initLayout looks for the title text view.
		initTitleBar();
		initLayout(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the table view is already bound; a true result leaves showing
		// the sheet to the subclass.
		if (!loadSheet(sheetId)) {
			showSheet(sheetId, sheetName, false);
		}
	}

	protected void initLayout(Bundle savedInstanceState) {
		table = (TableLayout) findViewById(R.id.sheetsum_table);
		TextView title = (TextView) findViewById(R.id.title_text);
		// Layouts without a title_text view are allowed.
		if (title != null) {
			title.setText(sheetName);
		}
	}

	public void dismissLoading() {
		hideProgress();
	}

	/** 按报表列生成表头 */
	public void initTable() {
		// Clears the columns and every row, header included, so the table always starts from a
		// fresh header.
		columns.clear();
		table.removeAllViews();
		// Cursor columns used: 0 name, 1 data type, 2 header text, 3 alignment, 4 minimum width in
		// dp.
		Cursor c = app.getSyncManager().getDownloader().queryReportColumns(sheetCode);
		TableRow head = new TableRow(this);
		head.setBackgroundDrawable(getTitleBackground());
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			columns.add(new String[] { c.getString(0), c.getString(1), c.getString(3) });
			head.addView(cell(c.getString(2), titleTextSize, c.getInt(4), c.getString(3)));
		}
		c.close();
		// With no report columns configured, falls back to two columns: BizTime left-aligned and
		// TotalValue right-aligned, both filled from the sheet row itself.
		if (columns.isEmpty()) {
			columns.add(new String[] { "BizTime", "0", "0" });
			columns.add(new String[] { "TotalValue", "1", "1" });
			head.addView(cell("时间", titleTextSize, 0, "0"));
			head.addView(cell("分数", titleTextSize, 0, "1"));
		}
		table.addView(head);
	}

	private TextView cell(String text, int size, int widthDp, String align) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setPadding(6, 4, 6, 4);
		if (size > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		if (widthDp > 0) {
			// Width is in dp and scaled by screen density: 80 at density 2.0 gives a 160 px
			// minimum width.
			tv.setMinWidth((int) (widthDp * res.getDisplayMetrics().density));
		}
		// Alignment codes other than 1 or 2, including null, mean left.
		tv.setGravity("1".equals(align) ? Gravity.RIGHT : ("2".equals(align) ? Gravity.CENTER : Gravity.LEFT));
		return tv;
	}

	/** 显示汇总表；more 为 true 时接着显示下一页，否则从第一页重新显示 */
	public void showSheet(String id, String name, boolean more) {
		if (!more) {
			pageStart = 0;
			initTable();
		} else if (table.getChildCount() > 1) {
			table.removeViewAt(table.getChildCount() - 1);
		}
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		Cursor s = db.rawQuery("SELECT HasSub FROM md_sheet WHERE TenantID = ? AND Code = ?",
				new String[] { AppConfig.tenantId, sheetCode });
		// Re-read on every show; a missing md_sheet row counts as no sub-sheets.
		hasSub = s.moveToFirst() && s.getInt(0) == 1;
		s.close();
		// Asks for pageSize + 1 rows from pageStart. With 20 per page and 45 rows, the calls get
		// 21, 21 and 5 rows and show 20, 20 and 5; only the first two add a more row.
		Cursor c = db.rawQuery("SELECT ID, BizTime, TotalValue, Status, OP_Create, OP_Update FROM sheet"
				+ " WHERE TenantID = ? AND SheetCode = ? AND ParentSheetID = '-1' AND Canceled = 0"
				+ " AND UpdateFlag <> 3 AND UpdateFlag <> -3 ORDER BY BizTime DESC LIMIT ? OFFSET ?",
				new String[] { AppConfig.tenantId, sheetCode, "" + (pageSize + 1), "" + pageStart });
		int shown = 0;
		// shown is incremented only after a row is added, so it equals the number of rows added
		// when the loop ends.
		for (c.moveToFirst(); !c.isAfterLast() && shown < pageSize; c.moveToNext(), shown++) {
			table.addView(row(db, c));
		}
		boolean hasMore = c.getCount() > pageSize;
		c.close();
		pageStart += shown;
		if (hasMore) {
			TableRow moreRow = new TableRow(this);
			moreRow.setTag(moreAction);
			moreRow.addView(cell("更多...", itemTextSize, 0, "0"));
			moreRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSheet(sheetId, sheetName, true);
				}
			});
			table.addView(moreRow);
		}
	}

	private TableRow row(SQLiteDatabase db, Cursor sheet) {
		final String id = sheet.getString(0);
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("ID", id);
		// BizTime is stored as epoch milliseconds and shown formatted.
		fields.put("BizTime", DateUtil.formatDateTime(new Date(sheet.getLong(1))));
		fields.put("TotalValue", sheet.getString(2));
		fields.put("Status", sheet.getString(3));
		fields.put("OP_Create", sheet.getString(4));
		fields.put("OP_Update", sheet.getString(5));
		Map<String, String[]> answers = new HashMap<String, String[]>();
		Cursor d = db.rawQuery("SELECT Item, Value, WeightedValue FROM sheetdetail WHERE TenantID = ? AND SheetID = ? AND Canceled = 0",
				new String[] { AppConfig.tenantId, id });
		for (d.moveToFirst(); !d.isAfterLast(); d.moveToNext()) {
			// If an item appears twice, the later row replaces the earlier one.
			answers.put(d.getString(0), new String[] { d.getString(1), d.getString(2) });
		}
		d.close();
		TableRow tr = new TableRow(this);
		for (String[] col : columns) {
			// Sheet fields win over a detail item of the same name; an item's answer is used only
			// when no field matches.
			String text = fields.get(col[0]);
			String[] a = answers.get(col[0]);
			if (text == null && a != null) {
				// Data type 1 shows WeightedValue; anything else shows Value.
				text = "1".equals(col[1]) ? a[1] : a[0];
			}
			tr.addView(cell(text == null ? "" : text, itemTextSize, 0, col[2]));
		}
		// Values are copied into the bundle now because the cursor is closed before any click.
		final Bundle b = new Bundle();
		b.putString("ID", id);
		b.putString("ParentID", "-1");
		b.putString("KeyValue", app.getServerConfig().getToken());
		b.putString("SheetCode", sheetCode);
		b.putString("SheetName", sheetName);
		b.putLong("BizTime", sheet.getLong(1));
		b.putInt("Status", sheet.getInt(3));
		b.putString("OP_Create", sheet.getString(4));
		b.putString("OP_Update", sheet.getString(5));
		tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hasSub is read at click time, so it reflects the latest showSheet.
				Intent intent = hasSub ? createSubSheetIntent() : createDetailIntent();
				intent.putExtras(b);
				startActivityForResult(intent, 1);
			}
		});
		return tr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK reloads from the first page.
		if (resultCode == RESULT_OK) {
			showSheet(sheetId, sheetName, false);
		}
	}
}
