/*
 * Base screen for one parent sheet and its list of sub-sheets. initLayout reads the sheet's
 * identity from saved state or the intent, reload queries rows on a worker thread through the
 * subclass's querySheets, and uiHandler swaps the cursor in and calls refreshList on the UI
 * thread. refreshList derives an overall audit status from the rows and sets the footer's audit
 * buttons from it. Footer buttons go through handleAction by their tag and reload when it returns
 * true. A tapped row opens a detail screen with request code 1, and a successful return marks the
 * sheet changed; finishWithResult hands the sheet id back only then.
 */
package com.ralderel.common.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.CursorRowAdapter;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.view.DateRangePicker;
import com.ralderel.common.view.PickerListener;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class SubSheetActivity extends BaseActivity {
	
	/**
	 * Action codes matched against the footer buttons' tags in handleAction; a button whose tag
	 * equals one of these triggers that action.
	 */
	protected static String moreButtonKey = "MOREBTN";
	protected static String preKey = "PRE";
	protected static String nextKey = "NEXT";
	protected static String addNewKey = "ADDNEW";	
	protected static String auditKey = "AUDIT";
	protected static String audit2Key = "AUDIT2";
	protected static String deleteKey = "DELETE";
		
	protected GridView gridView;
	
	protected ViewGroup footer;
	protected Cursor dataCursor;
	protected SheetSyncStore dataService;

	/**
	 * 1 while the sheet is being added and has no row with an id yet; refreshList clears it once
	 * such a row appears and keeps the footer hidden while it stays 1.
	 */
	protected int addNew;
	protected TextView dateView;
	protected TextView nameView;
	protected TextView hintView;
	/**
	 * Business time of the sheet, shown in dateView and passed to queryLastSheet as the point to
	 * step from.
	 */
	protected Date bizDate;
	protected DateRangePicker datePicker;
	
	protected String sheetCode;
	protected String sheetName;
	protected String sheetId;
	protected String keyValue;
	protected String needCheck;
	
	/**
	 * Rows needing check minus those counted as passed or failed, recomputed by refreshList.
	 */
	protected int pendingCount;
	/**
	 * Overall audit state from refreshList (-1, 0, 1, 2, 10 or 11, see there); handleAction also
	 * sets 1 or 2 directly after an audit call, and isAuditDone counts 1 and 2 as done.
	 */
	protected int status;
	
	/**
	 * Set when anything was written for this sheet; finishWithResult returns RESULT_OK only if it
	 * is true.
	 */
	protected boolean changed;
	protected boolean loading;
	/**
	 * Gate for showDatePicker; it starts false.
	 */
	protected boolean canPick;

	/**
	 * Footer views keyed by their tag, filled in initLayout; setButtonText and setButtonEnabled
	 * look them up here and skip unknown codes.
	 */
	protected HashMap buttons;
	protected ViewGroup panel;
	protected String callFrom;
	protected String opCreate;
	protected String opUpdate;
	
	protected BaseGlobal app;
	
	/**
	 * reload() calls this on a worker thread with keyValue, sheetCode and sheetId. The returned
	 * cursor becomes dataCursor, which refreshList reads on the UI thread.
	 */
	protected abstract Cursor querySheets(String statusToQuery, String orderBy, String currentOp);
	
	/**
	 * Changes the label only when the tagged view is a Button; other views and missing codes are
	 * skipped.
	 */
	private void setButtonText(String code, String text) {
		if (this.buttons != null) {
			View widget = (View)buttons.get(code);
			if (widget != null && widget instanceof Button) {
				Button button = (Button)widget;
				button.setText(text);
			}			
		}
	}
	
	/**
	 * Enables or disables the tagged view and swaps its background so the look matches the state;
	 * unlike setButtonText it works on any view type.
	 */
	private void setButtonEnabled(String code, boolean enabled) {
		if (this.buttons != null) {
			View widget = (View)buttons.get(code);
			
			if (widget != null) {
				widget.setEnabled(enabled);
				if (enabled)
				  widget.setBackgroundDrawable(getResources().getDrawable(DrawableIds.btn_enabled));
				else
				  widget.setBackgroundDrawable(getResources().getDrawable(DrawableIds.btn_disabled));
			}			
		}		
		
	}
	
	/**
	 * Row highlighted in the grid, -1 until openDetail picks one; refreshList reapplies it because
	 * each reload builds a new adapter that would otherwise drop the highlight.
	 */
	private int selectedPosition = -1;
	private void setSelectedRow(int pos) {
		selectedPosition = pos;
		CursorRowAdapter adapter = (CursorRowAdapter)(gridView.getAdapter());
		adapter.setHighlightPosition(pos);
		// Invalidating makes the grid redraw every row, so the previous highlight is cleared too.
		adapter.notifyDataSetInvalidated();
		
	}
	
	/**
	 * Steps to the previous or next sheet relative to bizDate for the same key and sheet code.
	 * When one exists, its id, time, status and check flag replace the current ones, add mode ends
	 * and the sub-sheet list reloads; otherwise a toast says there is none in that direction.
	 */
	private void loadSheet(boolean forward) {
		Cursor c = dataService.queryLastSheet(keyValue, bizDate.getTime(), sheetCode, forward);
		if (c.getCount() == 0)
			ToastUtil.showToast(this, forward ? "后面已没有表单!" : "前面已没有表单!" );
		else {
			c.moveToFirst();
			// Column 1 is the sheet id, 4 its time in milliseconds, 6 its status and 10 its check
			// flag.
			sheetId = c.getString(1);
			
			bizDate = new Date(c.getLong(4));
			addNew = 0;
			status = c.getInt(6);
			needCheck = c.getString(10);
			showBizTime(bizDate);
			hintView.setVisibility(View.VISIBLE);
			reload();
		}
		// Closed in both branches, since every needed value has already been copied out.
		c.close();			
	}
	
	private void hidePanel() {
		if(panel != null)
			panel.setVisibility(View.GONE);
	}
	
	/**
	 * Status 1 or 2 counts as done; it blocks adding rows, changing the date, the first audit and
	 * delete.
	 */
	private boolean isAuditDone() {
		return (this.status == 1 || this.status == 2);
	}
	
	protected static boolean canGoBack() {
		return true;
	}
	
	// Stores the current business time of the sheet back to the sheet store.
	private void saveBizTime() {
		try {
			ArrayList list = new ArrayList();
			// The single row names the sheet by ID and carries the new BizTime with UpdateFlag 2
			// for mergeSyncedRows to write.
			ContentValues values = new ContentValues();
			list.add(values);
			values.put("BizTime", Long.valueOf(bizDate.getTime()));
			values.put("ID", sheetId);
			values.put("UpdateFlag", Integer.valueOf(2));
			ArrayList result = new ArrayList();
			app.getSyncManager().getDownloader().mergeSyncedRows(list, result);
			// Set only after the merge returns, so a failure leaves changed as it was and shows
			// the error toast instead.
			changed = true;
		} catch (Exception e) {
			ToastUtil.showError(this, "修改失败,请联系管理员!\n" + e.getMessage());
		}
	}
	
	protected final void showDatePicker() {
  	// The date can be changed only when picking is allowed and the sheet is not fully audited. The
  	// picker is built once and reused; its listener gets the picked date.
  	if (this.canPick && !isAuditDone()) {
  		if (datePicker == null)
  			datePicker = new DateRangePicker(this, new PickerListener() {
  				public void onCancel(DateRangePicker picker) {
  				}
  				// Only the start of the picked range is used; the new time is shown and saved at
  				// once.
  				public void onRangeSelected(DateRangePicker picker, Date from, Date to) {
  					bizDate = from;
  					showBizTime(bizDate);
  					saveBizTime();
  				}
  			});
  		datePicker.showDateTimePicker(bizDate);
  		datePicker.show();
  	}		
	}
	
	/**
	 * Opens the detail screen for the tapped row, passing the parent's state with the row's
	 * columns: 0 blank means the row has no sheet yet, then 1 id, 2 code, 3 name, 4 total, 5
	 * status, 6 and 9 operators, 7 check flag, 8 time.
	 */
	protected final void openDetail(int position) {
    setSelectedRow(position);
    
    Cursor cs = (Cursor)(gridView.getItemAtPosition(position));
    
    boolean isNew = StringUtils.isBlank(cs.getString(0));
    
    // A fully audited parent refuses new rows but still lets existing rows open.
    if (isAuditDone() && isNew) {
    	ToastUtil.showToast(this, "表单已经完全审核，不能进行添加!");
    	return;
    }

    Intent intent = createDetailIntent();    
    Bundle bundle = new Bundle();
    
    bundle.putInt("AddParentNew", addNew);

  	bundle.putInt("AddNew", isNew ? 1 : 0);
  	bundle.putString("CallFrom", callFrom);
  	bundle.putString("KeyValue", keyValue);
  	bundle.putString("ParentID", sheetId);
		bundle.putString("ID", isNew ? "" : cs.getString(1));
		bundle.putString("SheetParentCode", sheetCode);
		bundle.putString("SheetCode", cs.getString(2));
		bundle.putString("SheetName", cs.getString(3));
		// New rows start at the current time instead of a stored one.
		bundle.putLong("BizTime", isNew ? (new Date().getTime()) : cs.getLong(8));

		bundle.putDouble("TotalValue", cs.getDouble(4));
		bundle.putString("OP_Update", cs.getString(6));		
		// A parent status of 1 or 2 overrides the row's own: with status 2 the detail gets 2
		// whatever column 5 holds, with status 0 it gets column 5.
		bundle.putInt("Status", status == 1 ? 1 : (status == 2 ? 2 : cs.getInt(5)));
		bundle.putString("NeedCheck", cs.getString(7));
		bundle.putString("OP_Create", cs.getString(9));
		
		intent.putExtras(bundle);
	
		// Request code 1 is the one onActivityResult checks before reloading.
		startActivityForResult(intent, 1);  

	}
	
	/**
	 * Inflates the sub-list into the framework layout, wires the footer and grid, then reads the
	 * sheet's identity; it needs the content view that onCreate sets, since every findViewById
	 * here depends on it.
	 */
	protected void initLayout(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		LinearLayout contentLayout = (LinearLayout) this.findViewById(ViewIds.contentLayout);
    layoutInflater.inflate(LayoutIds.sublistlayout, contentLayout);
    contentLayout.setVisibility(View.VISIBLE);
    
    contentLayout.setBackgroundDrawable(getResources().getDrawable(DrawableIds.content_bg));
    
  	// Lets the content area take the height of the list instead of a fixed one.
  	contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		dateView = (TextView)findViewById(ViewIds.sheetTime);		
		dateView.setText("");
		
		hintView = (TextView)findViewById(ViewIds.textOrder);		
		hintView.setText(" ");
		
		nameView = (TextView)findViewById(ViewIds.sheetName);		
		
		TextView nodesView = (TextView)findViewById(ViewIds.nodeCount);		
		nodesView.setText(" ");		

		gridView = (GridView) findViewById(ViewIds.sheetList);
		gridView.setClickable(true);		

		// The footer's buttons carry their action codes as tags.
		footer = (ViewGroup) findViewById(ViewIds.listFooter);
		buttons = new HashMap();
		for (int i = 0; i < footer.getChildCount(); i++) {
			// Each child is stored under its tag and shares buttonClickListener, which reads the
			// tag back as the action code.
			buttons.put(footer.getChildAt(i).getTag(), footer.getChildAt(i));
			footer.getChildAt(i).setOnClickListener(buttonClickListener);
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  {
			public void onItemClick(AdapterView<?> parent, View v,
	          int position, long id)
	    {
	    	openDetail(position);
	    }
	  });
		
    // Saved state takes precedence over the intent, so a recreated screen resumes with the keys
    // written by onSaveInstanceState.
    Bundle bundle = savedInstanceState != null ? savedInstanceState
        : SubSheetActivity.this.getIntent().getExtras();
    
    callFrom = bundle.getString("CallFrom");
    keyValue = bundle.getString("KeyValue");
    sheetId = bundle.getString("ID");
    sheetCode = bundle.getString("SheetCode");
    sheetName = bundle.getString("SheetName");
    
    bizDate = new Date(bundle.getLong("BizTime"));
    addNew = bundle.getInt("AddNew");
    status = bundle.getInt("Status");
		opUpdate = bundle.getString("OP_Update");  
		needCheck = bundle.getString("NeedCheck");
		opCreate = bundle.getString("OP_Create");    
    
    // An empty ID forces add mode even when AddNew was 0.
    if ("".equals(sheetId))
    	addNew = 1;
    
    if (addNew == 1) {    	
    	// In add mode the new sheet gets a fresh unique id.
    	sheetId = StringUtils.newId();
    	hintView.setText("新增 ");
    }
    
    nameView.setText(sheetName);    
    showBizTime(bizDate);

    dateView.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        showDatePicker();
      }
    });

	}
	
	/**
	 * Shows month-day above hour:minute, for example 03-15 on the first line and 09:30 on the
	 * second.
	 */
	protected final void showBizTime(Date date) {
		dateView.setText(DateUtil.formatDate(date, "MM-dd\nHH:mm"));		
	}
	
	/**
	 * Blue underlined text marks the date as tappable; plain black text also turns clicks off.
	 */
	protected final void setTimeLinkEnabled(boolean enabled) {
		if (enabled) {
			dateView.setTextColor(Color.BLUE);
			dateView.getPaint().setUnderlineText(true);
			dateView.setClickable(true);
		}
		else {
			dateView.setTextColor(Color.BLACK);		
			dateView.getPaint().setUnderlineText(false);
			dateView.setClickable(false);
		}		
	}
	
	/**
	 * Runs the tagged action and reloads the list only when handleAction reports it was carried
	 * out.
	 */
	private OnClickListener buttonClickListener = new OnClickListener () {
		public void onClick(View v) {
			String code = (String)v.getTag();
	    boolean ok = handleAction(code);		    
	      
	    if (ok) reload();
		}
	};		
	
	/**
	 * Receives the worker's cursor on the UI thread. refreshList binds the new adapter before the
	 * old cursor is closed, so the grid never reads a closed cursor, and the same cursor is not
	 * closed twice.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			Cursor old = dataCursor;
			dataCursor = (Cursor)msg.obj;
			hideProgress();
			refreshList();
			if (old != null && old != dataCursor)
				old.close();
		}
	};
	
  /**
   * Hides the grid and shows progress until uiHandler delivers the new cursor; the query runs off
   * the UI thread and comes back as message 0.
   */
  public final void reload() {
  	gridView.setVisibility(View.GONE);
    
  	showProgress("获取数据...");
  
  	loading = true;
    
    new Thread(){
  		public void run() {  			
  			Cursor c = querySheets(keyValue, sheetCode, sheetId);
  			Message.obtain(uiHandler, 0, c).sendToTarget();
  		}
  	}.start();
  }		
  		
	/**
	 * Binds each row's Name, ID and TotalValue, then walks the cursor twice: once to leave add
	 * mode when any row has an id, and once to count audit results.
	 */
	protected final void refreshList() {
		
		CursorRowAdapter adapter = new CursorRowAdapter(this,
				LayoutIds.sublistrow, dataCursor, new String[] { "Name", "ID", "TotalValue"},
				new int[] { ViewIds.sublistrow_name, ViewIds.sublistrow_id, ViewIds.sublistrow_qty });
		
		gridView.setAdapter(adapter);
		
		adapter.setSelectedBackground(DrawableIds.row_selected);
		
		gridView.setVisibility(View.VISIBLE);
		setSelectedRow(selectedPosition);
		
		if (addNew == 1) {
		  dataCursor.moveToFirst();
		  while (!dataCursor.isAfterLast()) {
		  	if (!StringUtils.isBlank(dataCursor.getString(1))) {
		  		hintView.setText("");
		  		addNew = 0;
		  		break;
		  	}
		  	dataCursor.moveToNext();
		  }
			if (addNew == 1)
				hintView.setText("新增 ");
		}

		// Only rows with an id count: total counts those whose column 7 is above 0, success and
		// fail count column 5 values 1 and 2.
		int total = 0, success = 0, fail = 0;
		dataCursor.moveToFirst();
		
		while (!dataCursor.isAfterLast()) {
			if (!StringUtils.isBlank(dataCursor.getString(1))) {
				if (dataCursor.getInt(5) == 1) {
					success++;					
				}
				else if (dataCursor.getInt(5) == 2)
					fail++;
				
				if (dataCursor.getInt(7) > 0)
					total++;
			}
			
			dataCursor.moveToNext();					
		}
		
		// Example: total 3, success 1, fail 0 gives pendingCount 2 and, below, status 10.
		pendingCount = total - (success + fail);				
		
		// Order matters: all passed gives 1, total equal to fail gives 2, a mix with a success
		// gives 10, any other mix gives 11; for example total 2, success 0, fail 1 gives 11.
		if (total == 0)
			status = -1;
		else if (success + fail == 0)
			status = 0;    		
		else if (fail == 0 && total == success)
			status = 1;    		
		else if (total == fail)
			status = 2;    		
		else if (success > 0)
			status = 10;
		else
			status = 11;
		
		// A check flag other than "1" disables both audit buttons whatever the status; otherwise
		// each status picks the labels and which of the two buttons is enabled.
		if (!"1".equals(needCheck)) {
			setButtonText(auditKey, "不需审核");
			setButtonEnabled(auditKey, false);
			
			setButtonText(audit2Key, "3级审核");
			setButtonEnabled(audit2Key, false);
		}
		else if (status == -1) {
			setButtonText(auditKey, "无需审核");
			setButtonEnabled(auditKey, false);
			
			setButtonText(audit2Key, "3级审核");
			setButtonEnabled(audit2Key, false);				
		}	
		else if (status == 0) {
			setButtonText(auditKey, "2级审核");
			setButtonEnabled(auditKey, true);
			
			setButtonText(audit2Key, "3级审核");
			setButtonEnabled(audit2Key, false);	
		}
		else if (status == 1) {
			setButtonText(auditKey, "2级已审");
			setButtonEnabled(auditKey, false);
			
			setButtonText(audit2Key, "3级审核");
			setButtonEnabled(audit2Key, true);	
		}
		else if (status == 2) {
			setButtonText(auditKey, "2级已审");
			setButtonEnabled(auditKey, false);
			
			setButtonText(audit2Key, "3级已审");
			setButtonEnabled(audit2Key, false);	
		}
		else if (status == 10) {
			setButtonText(auditKey, "2级部分");
			setButtonEnabled(auditKey, true);
			
			setButtonText(audit2Key, "3级审核");
			setButtonEnabled(audit2Key, false);	
		}
		else if (status == 11) {
			setButtonText(auditKey, "2级已审");
			setButtonEnabled(auditKey, false);
			
			setButtonText(audit2Key, "3级部分");
			setButtonEnabled(audit2Key, true);	
		}
		
		// The footer stays hidden while adding, so no footer action runs before the sheet has a
		// row with an id.
		if(footer != null)
			footer.setVisibility(addNew == 1 ? View.GONE : View.VISIBLE );
		
		loading = false;
	}
	
	/**
	 * Returns false when an audit or delete is refused so the caller skips the reload; previous,
	 * next and add always return true.
	 */
	protected final boolean handleAction(String actionCode) {
		
    boolean ok = true;
    
    if (preKey.equals(actionCode))
    	loadSheet(false);
    else if (nextKey.equals(actionCode))
    	loadSheet(true);
    else if (addNewKey.equals(actionCode)) {
    	hidePanel();    
    	// Add starts a new sheet with a fresh id, status 0 and a time in add mode, then reloads
    	// the list for that id.
    	sheetId = StringUtils.newId();
    	hintView.setText("新增");
    	
    	// whole seconds, as the server keeps it, so that the synced sheet is not earlier than itself
    	bizDate = new Date(System.currentTimeMillis() / 1000 * 1000);
    	addNew = 1;
    	status = 0;
    	showBizTime(bizDate);
    	reload();
    }    
    else if (auditKey.equals(actionCode)) {
      // The first audit needs a sheet id and a status other than 1 or 2; the local status becomes
      // 1 right away, without waiting for a reload.
      if (!StringUtils.isBlank(sheetId) && !isAuditDone()) {
      	dataService.auditSheet(1, "-1", sheetId, 1, app.getServerConfig().getToken());
  			status = 1;
  			changed = true;
      }
      else
      	ok = false;
    }
    else if (audit2Key.equals(actionCode)) { 
    	// The second audit is refused only when the status is already 2.
    	boolean noRight = status == 2 ? true : false;
      if (!StringUtils.isBlank(sheetId) && !noRight) {
      	dataService.auditSheet(2, "-1", sheetId, 1, app.getServerConfig().getToken());
  			status = 2;
  			changed = true;
      }
      else
      	ok = false;
    }
    else if (deleteKey.equals(actionCode)) {
      // Delete calls deleteSheet. It is blocked once the sheet is fully audited.
      if (!StringUtils.isBlank(sheetId) && !isAuditDone()) {
      	dataService.deleteSheet(sheetId, 1, app.getServerConfig().getToken());
  			changed = true;
      }
      else
      	ok = false;
    }
    
    return ok;
	}	
	
	 /**
	  * Closes the screen, returning RESULT_OK with the sheet id only if something changed;
	  * otherwise the caller gets the platform's default result.
	  */
	 public final void finishWithResult() {
    hidePanel();
    
    if (changed) {
      Intent data = new Intent();
      data.putExtra("SheetID", sheetId);
      setResult(RESULT_OK, data);
    }
    
    finish();
	}

	/**
	 * Subclasses may return another detail screen; openDetail fills its extras either way.
	 */
	protected Intent createDetailIntent() {
		return new Intent(this, SheetDetailActivity.class);
	}	
			
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK from openDetail's request marks a change and refreshes the rows.
		if (requestCode == 1 && resultCode == RESULT_OK) {    
			changed = true;
      reload();
		}
		
	}
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	// The custom title has to be requested before setContentView, since the platform rejects
  	// window features requested after content is set.
  	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  	setContentView(LayoutIds.frameworklayout);  	
  	app = (BaseGlobal)getApplication();
  	// The sheet store used for queries, audits and deletes comes from the sync manager's
  	// downloader.
  	dataService = app.getSyncManager().getDownloader();
  }
  
  @Override
	protected void onDestroy() {
  	// Closes the last cursor handed over by uiHandler.
  	if (dataCursor != null)
  		dataCursor.close();
  	dataCursor = null;
  	
  	super.onDestroy();
  }	
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Writes the same keys initLayout reads, so a recreated screen takes them from here instead of
    // the intent.
    super.onSaveInstanceState(outState);

    outState.putString("CallFrom", callFrom);  	
    outState.putString("KeyValue", keyValue);
    outState.putString("ID", sheetId);
    outState.putString("SheetCode", sheetCode);
    outState.putString("SheetName", sheetName);
    
    outState.putLong("BizTime", bizDate.getTime());
    outState.putInt("AddNew", addNew);
    outState.putInt("Status", status);
    outState.putString("NeedCheck", needCheck);
    outState.putString("OP_Update", opUpdate);
    outState.putString("OP_Create", opCreate);

  }
  
}
