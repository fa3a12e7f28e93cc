/*
 * Fills in one form and saves it to the local tables. onCreate calls prepare to read the caller's
 * extras. initLayout must run next, since it looks up the views that reload, loadItems,
 * refreshView and setTimeLinkEnabled write to. loadItems builds a caption and an input for each
 * item row: a RadioGroup for "Single" items and an EditText for the rest. Every edit updates its
 * Item, sets modified and calls refreshTotal, which rewrites the shared values map and re-runs
 * each item's VisibleExpr and ValueExpr. doSave turns the sheet, an optional new parent sheet and
 * the answers into rows, passes them to onSave, and on success sets RESULT_OK and reloads.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.R;
import com.ralderel.common.expr.EvalResult;
import com.ralderel.common.expr.FormulaEvaluator;
import com.ralderel.common.expr.VariableResolver;
import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.view.DateRangePicker;
import com.ralderel.common.view.PickerListener;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写一张表单：按表单定义（md_sheetitem / md_sheetitemoption）列出各项，单选项按选项计分，其余为文字；
 * 各项的 VisibleExpr 决定是否显示，ValueExpr 算出其值（FormulaEvaluator，变量为 putValue 的值和各项的答案）；
 * 保存到本地 sheet / sheetdetail（子表单的主单据还是新的时一并建立），保存过后返回 RESULT_OK。
 */
public abstract class SheetDetailActivity extends BaseActivity {

	/**
	 * Set in onCreate from the sync manager's downloader; every local query and write in this
	 * class goes through it.
	 */
	public SheetSyncStore sheetDao;
	/**
	 * Creator of the sheet: the current token for a new sheet, otherwise OP_Create from the
	 * extras, replaced by the local row's value in initLayout.
	 */
	public String ownerCode;
	public String cureNo;
	/**
	 * True when AddNew is 1 or no ID was passed; onSave clears it, so the next save sends
	 * UpdateFlag 2 instead of 1.
	 */
	public boolean isNew;
	/**
	 * Set by any edit and by a new business time; loadItems and a successful onSave clear it.
	 * getExitPrompt reads it.
	 */
	public boolean modified;
	public boolean saved;
	/**
	 * Set when the background download fails; checkEditable then refuses edits even though the
	 * local copy is shown.
	 */
	public boolean loadFailed;
	public boolean canPick;
	/**
	 * 0 means editable; checkEditable rejects any other value.
	 */
	public int status;
	public TextView statusText;
	public View messageView;

	protected BaseGlobal app;
	/**
	 * A fresh id from StringUtils.newId when the sheet is new.
	 */
	protected String sheetId;
	protected String sheetCode;
	protected String sheetName;
	/**
	 * "-1" stands for no parent sheet.
	 */
	protected String parentId;
	protected String parentCode;
	/**
	 * True only when the caller asked for a new parent and passed a real parent id; doSave then
	 * also writes the parent row, once.
	 */
	protected boolean parentNew;
	/**
	 * Business time in milliseconds, shown in timeView and saved as BizTime.
	 */
	protected long bizTime;
	/**
	 * Variables for expressions: whatever putValue stored, plus TotalValue and each item's answer
	 * keyed by item code. refreshTotal overwrites putValue entries that share one of those keys.
	 */
	protected final Map<String, Object> values = new HashMap<String, Object>();
	private final List<Item> items = new ArrayList<Item>();
	private LinearLayout itemsLayout;
	private TextView timeView;
	private DateRangePicker datePicker;
	private FormulaEvaluator evaluator;

	/** 一个表单项及其当前答案 */
	private static final class Item {
		/**
		 * Null when no detail row exists yet; doSave then makes a new id and marks the row as
		 * added.
		 */
		String detailId;
		String code;
		String answerType;
		/**
		 * Option code of the checked button for "Single" items, otherwise the typed text.
		 */
		String value;
		/**
		 * Score of the checked option; total only counts it when value is not empty.
		 */
		double weight;
		String additional;
		/** 选项要求补充说明时的输入框 */
		EditText reason;
		String visibleExpr;
		String valueExpr;
		View caption;
		View input;
	}

	public Cursor querySheet(String id, String code) {
		return sheetDao.querySheetByCode(id, code);
	}

	/**
	 * The first argument receives cureNo.
	 */
	public Cursor querySheetItems(String reserved1, String code, String id) {
		return sheetDao.querySheetItemsWithValues(reserved1, code, id);
	}

	/** 保存前补充主单据的值 */
	public void fillValues(ContentValues values) {
	}

	/**
	 * Subclasses can override this to store the rows another way. The flags change only when the
	 * merge reports success, so a failed save leaves the sheet new and modified.
	 */
	public boolean onSave(List sheetRows, List detailRows) {
		boolean ok = sheetDao.mergeSyncedRows(sheetRows, detailRows);
		if (ok) {
			modified = false;
			isNew = false;
			saved = true;
		}
		return ok;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this order cannot change.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sheetdetail);
		app = (BaseGlobal) getApplication();
		sheetDao = app.getSyncManager().getDownloader();
		prepare();
	}

	/** 读入调用方传来的表单参数 */
	protected void prepare() {
		Bundle b = getIntent().getExtras();
		// With no extras, an empty bundle lets every default below apply.
		if (b == null) {
			b = new Bundle();
		}
		isNew = b.getInt("AddNew", 0) == 1;
		sheetId = b.getString("ID");
		// A missing ID forces new mode, even when AddNew is 0.
		if (isNew || StringUtils.isEmpty(sheetId)) {
			isNew = true;
			sheetId = StringUtils.newId();
		}
		parentId = StringUtils.isEmpty(b.getString("ParentID")) ? "-1" : b.getString("ParentID");
		parentCode = b.getString("SheetParentCode");
		// SheetListActivity passes AddParentNew 1 with ParentID "-1", which gives false here, so
		// no parent row is written.
		parentNew = b.getInt("AddParentNew", 0) == 1 && !"-1".equals(parentId);
		sheetCode = b.getString("SheetCode");
		sheetName = b.getString("SheetName");
		bizTime = b.getLong("BizTime", System.currentTimeMillis());
		status = b.getInt("Status", 0);
		cureNo = StringUtils.nullToEmpty(b.getString("KeyValue"));
		ownerCode = isNew ? app.getServerConfig().getToken() : b.getString("OP_Create");
	}

	public void initLayout(Bundle savedInstanceState) {
		statusText = (TextView) findViewById(R.id.sheetdetail_status);
		messageView = findViewById(R.id.sheetdetail_message);
		itemsLayout = (LinearLayout) findViewById(R.id.sheetdetail_items);
		timeView = (TextView) findViewById(R.id.sheetdetail_time);
		((TextView) findViewById(R.id.sheetdetail_name)).setText(sheetName);
		// For an existing sheet, the local row replaces the time, status and owner from the
		// extras. This happens only when a first row exists and its second column is not null.
		if (!isNew) {
			Cursor c = querySheet(sheetId, sheetCode);
			if (c.moveToFirst() && !c.isNull(1)) {
				bizTime = c.getLong(c.getColumnIndex("BizTime"));
				status = c.getInt(c.getColumnIndex("Status"));
				ownerCode = c.getString(c.getColumnIndex("OP_Create"));
				if (StringUtils.isEmpty(sheetName)) {
					((TextView) findViewById(R.id.sheetdetail_name)).setText(c.getString(c.getColumnIndex("SheetName")));
				}
			}
			c.close();
		}
		statusText.setText(isNew ? "新建" : (status == 0 ? "" : "已审核"));
		// Local data only; reload(true) also fetches from the server first.
		reload(false);
	}

	/** 重新读入表单项；download 时先从服务器下载这张表单及其明细 */
	protected void reload(boolean download) {
		// New sheets skip the download and go straight to the local load.
		if (download && !isNew) {
			showProgress("下载表单...");
			// The network call runs on its own thread, and the views are only touched inside
			// runOnUiThread.
			new Thread() {
				public void run() {
					final String msg = downloadSheet();
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							loadFailed = msg != null;
							if (msg != null) {
								((TextView) messageView).setText(msg);
								messageView.setVisibility(View.VISIBLE);
							}
							// Runs on failure too, so the local copy is still listed, but
							// loadFailed makes it read-only.
							loadItems();
						}
					});
				}
			}.start();
			return;
		}
		loadItems();
	}

	/** 返回 null 表示成功，否则为错误信息 */
	private String downloadSheet() {
		String req = "{\"getSingleSheet\":{\"ID\":\"" + sheetId + "\"},\"getSingleSheetDetail\":{\"ID\":\"" + sheetId
				+ "\",\"LastTime\":" + DateUtil.toJsonTime(DateUtil.DEFAULT_TIME.longValue()) + "}}";
		ServerResponse r = app.getServerConfig().callTenant("getSingleSheet", req);
		// Any status other than 1 is a failure; the response is released on both paths.
		if (r.getStatus() != 1) {
			String msg = StringUtils.isEmpty(r.getMessage()) ? "下载表单明细失败！" : r.getMessage();
			r.release();
			return msg;
		}
		// Sheet rows are stored under the current token, detail rows under this sheetId and
		// cureNo.
		sheetDao.saveSheets(app.getServerConfig().getToken(), r.getTable("SheetList"), "");
		sheetDao.saveSheetDetails(sheetId, cureNo, r.getTable("SheetDetail"), "");
		r.release();
		return null;
	}

	/**
	 * Rebuilds every Item and view from scratch. Columns are read by position: 1 detail id, 2
	 * code, 3 caption, 4 line count (above 1 means multi-line), 5 answer type, 6 value, 7 weight,
	 * 9 additional text, 10 reason flag, 16 and 17 the expressions.
	 */
	private void loadItems() {
		items.clear();
		itemsLayout.removeAllViews();
		Cursor c = querySheetItems(cureNo, sheetCode, sheetId);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Item item = new Item();
			item.detailId = c.getString(1);
			item.code = c.getString(2);
			item.answerType = c.getString(5);
			item.value = c.getString(6);
			item.weight = c.getDouble(7);
			item.additional = c.getString(9);
			item.visibleExpr = c.getString(16);
			item.valueExpr = c.getString(17);
			TextView caption = new TextView(this);
			caption.setText(c.getString(3));
			item.caption = caption;
			itemsLayout.addView(caption);
			item.input = "Single".equals(item.answerType) ? optionView(item) : textView(item, c.getInt(4) > 1);
			itemsLayout.addView(item.input);
			// Only "Single" items get a reason box; for the others item.reason stays null, which
			// refreshView checks.
			if ("Single".equals(item.answerType)) {
				item.reason = reasonView(item, c.getInt(10) == 1);
				itemsLayout.addView(item.reason);
			}
			items.add(item);
		}
		c.close();
		refreshView();
		// refreshView can call setAnswer, whose listeners set modified; clearing it afterwards
		// makes a freshly loaded form count as unchanged.
		modified = false;
	}

	private View optionView(final Item item) {
		RadioGroup group = new RadioGroup(this);
		Cursor o = sheetDao.querySheetItemOptions(sheetCode, item.code);
		for (o.moveToFirst(); !o.isAfterLast(); o.moveToNext()) {
			RadioButton rb = new RadioButton(this);
			rb.setText(o.getString(3));
			// Tag layout used by the listener and by setAnswer: option code, weight, and whether
			// the option needs a reason.
			rb.setTag(new Object[] { o.getString(2), o.getDouble(4), o.getInt(5) == 1 });
			group.addView(rb);
			// The initial check happens before the listener is attached, so loading does not mark
			// the form modified.
			if (o.getString(2).equals(item.value)) {
				rb.setChecked(true);
			}
		}
		o.close();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				View rb = g.findViewById(checkedId);
				// When the check is cleared, the id matches no button.
				if (rb == null) {
					return;
				}
				Object[] tag = (Object[]) rb.getTag();
				item.value = (String) tag[0];
				item.weight = (Double) tag[1];
				item.reason.setVisibility((Boolean) tag[2] ? View.VISIBLE : View.GONE);
				modified = true;
				refreshTotal();
			}
		});
		return group;
	}

	private View textView(final Item item, boolean multiLine) {
		EditText edit = new EditText(this);
		edit.setSingleLine(!multiLine);
		edit.setText(item.value);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				item.value = s.toString();
				modified = true;
				refreshTotal();
			}
		});
		return edit;
	}

	/** 补充说明（AdditionalText）的输入框，所选选项要求说明时显示 */
	private EditText reasonView(final Item item, boolean shown) {
		EditText edit = new EditText(this);
		edit.setHint("请填写原因");
		edit.setText(item.additional);
		edit.setVisibility(shown ? View.VISIBLE : View.GONE);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				item.additional = s.toString();
				modified = true;
			}
		});
		return edit;
	}

	/**
	 * Sums the weights of answered "Single" items. Answered items weighing 2 and 3 plus an
	 * unanswered one weighing 5 give 5.
	 */
	private double total() {
		double sum = 0;
		for (Item item : items) {
			if ("Single".equals(item.answerType) && !StringUtils.isEmpty(item.value)) {
				sum += item.weight;
			}
		}
		return sum;
	}

	/**
	 * Writes every variable first, then evaluates the expressions in item order. setAnswer fires
	 * that input's listener, which stores the new value and re-enters this method; the equality
	 * check ends the loop once the value matches.
	 */
	private void refreshTotal() {
		values.put("TotalValue", total());
		for (Item item : items) {
			values.put(item.code, StringUtils.nullToEmpty(item.value));
		}
		for (Item item : items) {
			if (!StringUtils.isEmpty(item.visibleExpr)) {
				String shown = evaluate(item.visibleExpr);
				// Only "0" or "false" hides the item; a failed evaluation (null) leaves it
				// visible. The reason box is not affected.
				int visibility = "0".equals(shown) || "false".equals(shown) ? View.GONE : View.VISIBLE;
				item.caption.setVisibility(visibility);
				item.input.setVisibility(visibility);
			}
			String value = StringUtils.isEmpty(item.valueExpr) ? null : evaluate(item.valueExpr);
			if (value != null && !value.equals(item.value)) {
				setAnswer(item, value);
			}
		}
	}

	/** 计算表达式；算不出时为 null */
	private String evaluate(String expr) {
		// Created on first use. A name missing from values resolves to itself, so an unknown "abc"
		// stays the text "abc".
		if (evaluator == null) {
			evaluator = new FormulaEvaluator(app, new VariableResolver() {
				public Object lookupVariable(String name) {
					return values.containsKey(name) ? values.get(name) : name;
				}
			});
		}
		StringBuilder sb = new StringBuilder();
		try {
			// The result is the concatenated value of every parsed part; any exception gives null.
			for (Object part : evaluator.parse(this, expr)) {
				sb.append(((EvalResult) part).value);
			}
		} catch (Exception e) {
			return null;
		}
		return sb.toString();
	}

	private void setAnswer(Item item, String value) {
		// Checks the button whose option code equals value and unchecks all others; if none
		// matches, nothing stays checked.
		if (item.input instanceof RadioGroup) {
			RadioGroup group = (RadioGroup) item.input;
			for (int i = 0; i < group.getChildCount(); i++) {
				Object[] tag = (Object[]) group.getChildAt(i).getTag();
				((RadioButton) group.getChildAt(i)).setChecked(value.equals(tag[0]));
			}
		} else {
			((EditText) item.input).setText(value);
		}
	}

	/** 表达式等使用的变量 */
	public void putValue(String key, Object value) {
		values.put(key, value);
	}

	/** 按是否可编辑刷新输入项和时间 */
	public void refreshView() {
		// quiet is true, so no warning appears while the form is only being displayed.
		boolean editable = checkEditable(true);
		for (Item item : items) {
			View v = item.input;
			v.setEnabled(editable);
			if (item.reason != null) {
				item.reason.setEnabled(editable);
			}
			// Each button is disabled as well, because disabling a ViewGroup does not disable its
			// children.
			if (v instanceof RadioGroup) {
				for (int i = 0; i < ((RadioGroup) v).getChildCount(); i++) {
					((RadioGroup) v).getChildAt(i).setEnabled(editable);
				}
			}
		}
		timeView.setText(DateUtil.formatDateTime(new Date(bizTime)));
		refreshTotal();
	}

	/** 允许点击时间修改业务时间 */
	public void setTimeLinkEnabled(boolean enabled) {
		timeView.setClickable(enabled);
		timeView.setOnClickListener(!enabled ? null : new View.OnClickListener() {
			public void onClick(View v) {
				if (datePicker == null) {
					// Created once and reused; only the start date of the chosen range is used.
					datePicker = new DateRangePicker(SheetDetailActivity.this, new PickerListener() {
						public void onRangeSelected(DateRangePicker picker, Date from, Date to) {
							bizTime = from.getTime();
							modified = true;
							timeView.setText(DateUtil.formatDateTime(new Date(bizTime)));
						}

						public void onCancel(DateRangePicker picker) {
						}
					});
				}
				datePicker.showDateTimePicker(new Date(bizTime));
				datePicker.show();
			}
		});
	}

	/** 已审核或明细未能下载的表单不能修改；quiet 时不提示 */
	public boolean checkEditable(boolean quiet) {
		// A failed download takes precedence over the reviewed message.
		String why = loadFailed ? "下载表单明细失败，不能修改！" : (status != 0 ? "表单已经审核，不能修改！" : null);
		if (why != null && !quiet) {
			ToastUtil.warning(this, why).show();
		}
		return why == null;
	}

	public boolean save() {
		return doSave();
	}

	/** 把填写的内容写入本地表；成功后重读表单 */
	public boolean doSave() {
		// Not quiet, so the user sees why the save is refused.
		if (!checkEditable(false)) {
			return false;
		}
		String op = app.getServerConfig().getToken();
		List<ContentValues> sheetRows = new ArrayList<ContentValues>();
		List<ContentValues> detailRows = new ArrayList<ContentValues>();
		ContentValues sheet = new ContentValues();
		sheet.put("ID", sheetId);
		sheet.put("ParentSheetID", parentId);
		sheet.put("SheetCode", sheetCode);
		sheet.put("BizTime", bizTime);
		sheet.put("TotalValue", total());
		sheet.put("Status", status);
		sheet.put("Reserved1", cureNo);
		sheet.put("OP_Update", op);
		sheet.put("TS_Update", System.currentTimeMillis());
		sheet.put("Canceled", 0);
		// 1 for an added row, 2 for an update; NewFlag -1 is set only on added rows.
		sheet.put("UpdateFlag", isNew ? 1 : 2);
		if (isNew) {
			sheet.put("OP_Create", op);
			sheet.put("NewFlag", -1);
		}
		// Called before the row is copied for a parent, so fields filled here also reach the
		// parent row.
		fillValues(sheet);
		sheetRows.add(sheet);
		if (parentNew) {
			// Copied from the sheet row, so the parent shares BizTime, Reserved1, OP_Update,
			// TS_Update and Canceled, then overrides its identity and state.
			ContentValues parent = new ContentValues(sheet);
			parent.put("ID", parentId);
			parent.put("ParentSheetID", "-1");
			parent.put("SheetCode", parentCode);
			parent.put("TotalValue", 0);
			parent.put("Status", 0);
			parent.put("OP_Create", op);
			parent.put("UpdateFlag", 1);
			parent.put("NewFlag", -1);
			sheetRows.add(parent);
		}
		for (Item item : items) {
			// Unanswered items without a detail row are skipped; existing detail rows are always
			// written, even when cleared.
			if (item.detailId == null && StringUtils.isEmpty(item.value)) {
				continue;
			}
			ContentValues d = new ContentValues();
			boolean add = item.detailId == null;
			d.put("ID", add ? StringUtils.newId() : item.detailId);
			d.put("SheetID", sheetId);
			d.put("Reserved1", cureNo);
			d.put("Item", item.code);
			d.put("Value", StringUtils.nullToEmpty(item.value));
			// Only "Single" items carry a weight.
			d.put("WeightedValue", "Single".equals(item.answerType) ? item.weight : 0);
			d.put("AdditionalText", item.additional);
			d.put("OP_Update", op);
			d.put("Canceled", 0);
			d.put("UpdateFlag", add ? 1 : 2);
			if (add) {
				d.put("NewFlag", -1);
			}
			detailRows.add(d);
		}
		if (!onSave(sheetRows, detailRows)) {
			// parentNew stays set, so a retry writes the parent row again.
			return false;
		}
		// The parent now exists, so later saves must not add it again.
		parentNew = false;
		setResult(RESULT_OK);
		// Rebuilds the items from the local tables, which also clears modified.
		loadItems();
		return true;
	}

	/** 离开时的提示；空串表示不提示 */
	protected String getExitPrompt() {
		return modified ? "表单已修改但未保存，确定退出吗？" : "";
	}

	public void closeActivity(final Activity activity) {
		String prompt = getExitPrompt();
		// With no prompt the screen closes at once; otherwise only the dialog's confirm button
		// closes it, and the other button has no listener.
		if (StringUtils.isEmpty(prompt)) {
			activity.finish();
			return;
		}
		ToastUtil.confirm(this, prompt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				activity.finish();
			}
		}, null).show();
	}

	@Override
	public void onBackPressed() {
		closeActivity(this);
	}
}
