/*
 * Builds a picker of form definitions. The constructor queries md_sheet rows through the sync
 * manager's downloader, copies columns 1 to 5 of each row into a JSONObject, and shows the names
 * in a ListView. A tap on a list row is routed into onClick. onClick dismisses the dialog and
 * hands the row at that index, with its position, to the OnPickListener.
 */
package com.ralderel.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.ralderel.common.ui.BaseGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建表单时选择表单定义的对话框：列出本地可用的表单定义（md_sheet），选中一项后交给 OnPickListener。
 */
public class SheetPickDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final List<JSONObject> sheets = new ArrayList<JSONObject>();
	private OnPickListener pickListener;

	/**
	 * category、parentCategory 为 "-1" 时不按该条件过滤；operator 为当前操作员（不参与过滤）。
	 */
	public SheetPickDialog(Context context, BaseGlobal app, String category, String operator, String parentCategory) {
		super(context);
		setTitle("新建表单");
		// operator is not passed to the query, and the fourth argument is always "-1".
		Cursor c = app.getSyncManager().getDownloader().queryMdSheets(app.getAppCode(), category, parentCategory, "-1");
		List<String> names = new ArrayList<String>();
		try {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				JSONObject row = new JSONObject();
				row.put("Code", c.getString(1));
				row.put("Name", c.getString(2));
				row.put("HasSub", c.getString(3));
				row.put("Category", c.getString(4));
				row.put("NeedCheck", c.getString(5));
				sheets.add(row);
				// names and sheets grow in step, so a list position is also an index into sheets.
				names.add(c.getString(2));
			}
		} catch (JSONException e) {
			// 不会发生：键均非空
		} finally {
			c.close();
		}
		if (names.isEmpty()) {
			// With no rows the list is empty and this message is shown above it.
			setMessage("没有可用的表单");
		}
		android.widget.ListView list = new android.widget.ListView(context);
		list.setAdapter(new android.widget.ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				SheetPickDialog.this.onClick(SheetPickDialog.this, position);
			}
		});
		setView(list);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnPickListener(OnPickListener listener) {
		this.pickListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dismiss();
		// The range check drops negative button codes and any index past the list, so such calls
		// only dismiss the dialog.
		if (pickListener != null && which >= 0 && which < sheets.size()) {
			pickListener.onPick(sheets.get(which), which);
		}
	}
}
