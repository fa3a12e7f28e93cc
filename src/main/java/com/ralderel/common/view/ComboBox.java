/*
 * An EditText that acts as its own click handler and as the click handler of the choice dialog it
 * builds. Items are replaced as a whole by setItems or setListItems, which clears the selection
 * and text. A click lists the item labels with the current selection checked. Choosing one
 * dismisses the dialog, updates selected and the text, and then tells the listener.
 */
package com.ralderel.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 下拉选择框：文本框加一列可选项。点击时列出各项（对话框，下拉模式时紧贴在框下），选中一项后框内显示其文字，
 * 再通知选择监听。项可以是文字，也可以是按某个键显示的 Map。
 */
public class ComboBox extends EditText implements View.OnClickListener, DialogInterface.OnClickListener {

	private final List<Object> items = new ArrayList<Object>();
	private String textKey;
	/**
	 * -1 means nothing is selected; it is passed to the dialog, where it checks no row.
	 */
	private int selected = -1;
	private boolean dropDown;
	private AdapterView.OnItemClickListener selectListener;

	public ComboBox(Context context) {
		this(context, null);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** 只能从列表中选，不能输入 */
	public void setReadOnly() {
		setKeyListener(null);
		setFocusable(false);
	}

	/** 列表在框下展开，而不是居中的对话框 */
	public void setDropDownMode() {
		dropDown = true;
	}

	public void setItems(String[] texts) {
		setList(Arrays.asList((Object[]) texts), null);
	}

	/** 每项是一个 Map，框内与列表中显示其 key 的值 */
	public void setListItems(List list, String key) {
		setList(list, key);
	}

	private void setList(List list, String key) {
		// Replacing the items always resets the selection and clears the text.
		items.clear();
		items.addAll(list);
		textKey = key;
		selected = -1;
		setText("");
	}

	private String label(int position) {
		Object item = items.get(position);
		// A Map without an entry for textKey shows as empty; any other item uses String.valueOf,
		// so a null item shows as the text null.
		if (textKey != null && item instanceof Map) {
			Object v = ((Map) item).get(textKey);
			return v == null ? "" : v.toString();
		}
		return String.valueOf(item);
	}

	/** 选中第 position 项并显示其文字；不通知监听 */
	@Override
	public void setSelection(int position) {
		// Out-of-range positions are ignored and keep the previous selection.
		if (position >= 0 && position < items.size()) {
			selected = position;
			setText(label(position));
		}
	}

	/** 选中项中 key 的值；未选或不是 Map 时为 "" */
	public String getSelectedValue(String key) {
		if (selected < 0 || !(items.get(selected) instanceof Map)) {
			return "";
		}
		Object v = ((Map) items.get(selected)).get(key);
		return v == null ? "" : v.toString();
	}

	/** 用户选中一项时调用（position 为项的序号） */
	public void setOnItemSelectListener(AdapterView.OnItemClickListener listener) {
		selectListener = listener;
	}

	@Override
	public void onClick(View v) {
		// An empty list opens nothing.
		if (items.isEmpty()) {
			return;
		}
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = label(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setSingleChoiceItems(labels, selected, this);
		// The hint becomes the title only in dialog mode; drop-down lists have no title.
		if (!dropDown && getHint() != null) {
			builder.setTitle(getHint());
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		// Places the list's top-left corner under the box: a box at (40, 300), 60 high and 500
		// wide, gives a 500-wide list at (40, 360).
		if (dropDown) {
			int[] at = new int[2];
			getLocationOnScreen(at);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.x = at[0];
			lp.y = at[1] + getHeight();
			lp.width = getWidth();
			dialog.getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListView list = ((AlertDialog) dialog).getListView();
		// The row view is looked up among the visible children; getChildAt returns null when that
		// position is not on screen.
		View row = list.getChildAt(which - list.getFirstVisiblePosition());
		dialog.dismiss();
		// Selection and text are updated before the listener runs, so it sees the new value; both
		// position and id are passed as which.
		setSelection(which);
		if (selectListener != null) {
			selectListener.onItemClick(list, row, which, which);
		}
	}
}
