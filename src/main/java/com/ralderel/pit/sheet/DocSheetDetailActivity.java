/*
 * Detail screen for one sheet. It sets up the title bar buttons, works out whether the current
 * user may edit the sheet, and saves edited rows to the local store. initLayout decides
 * editPermission from sheet ownership, the "Sheet/Permission" option, whether the sheet is new and
 * the user's rights. save and checkEditable then consult that value. A successful onSave marks the
 * sheet as saved, which silences the exit prompt, and triggers a local data sync.
 */
package com.ralderel.pit.sheet;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.ui.SheetDetailActivity;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

import java.util.List;

public class DocSheetDetailActivity extends SheetDetailActivity
{
    protected AppGlobal appGlobal;
    private TitleBarHelper viewFinder;

    //0: ReadOnly
    //1: CanEdit
    //2: CanEdit after confirmation
    protected int editPermission = 1;

    protected int pendingState = 0;
    protected boolean isSaving = false;
    protected int savedCount = 0;

    /**
     * Static entry point for ReloadClickListener. It reloads with the flag set to true.
     */
    static void reloadWithDownload(DocSheetDetailActivity activity)
    {
        activity.reload(true);
    }
    
    @Override
    public final Cursor querySheet(String id, String code)
    {
    	return sheetDao.querySheetByCode(id, code);
    }

    @Override
    public final Cursor querySheetItems(String reserved1, String code, String id)
    {
    	return sheetDao.querySheetItemsWithValues(reserved1, code, id);
    }

    @Override
    public final void fillValues(ContentValues values)
    {
        // Each saved value set carries the current account token in Reserved2.
        values.put("Reserved2", appGlobal.getAccountManager().getToken());
    }

    @Override
    public final void initLayout(Bundle savedInstanceState)
    {
        viewFinder = new TitleBarHelper(this);
        Button btn = (Button) viewFinder.getView("BTN_REF");
        btn.setText("下载");
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new ReloadClickListener(this));
        viewFinder.getView("BTN_BACK").setOnClickListener(new BackClickListener(this));
        btn = (Button) viewFinder.getView("BTN_OK");
        btn.setText("保存");
        btn.setOnClickListener(new SaveClickListener(this));

        String sheetTitle = "表单详细";
        TextView txtView = (TextView) viewFinder.getView("TXT_TITLE");
        txtView.setVisibility(View.VISIBLE);
        
        // The title is the Name of the first account row for the user. With no cursor or no rows
        // it stays "表单详细".
        Cursor dr = appGlobal.getSettings().getPatAccounts(appGlobal.getUserCode());
        
        if (dr != null)
        {
        	// The cursor is moved to its first row before the isAfterLast check, so an empty
        	// result leaves the default title.
        	dr.moveToFirst();
	        if (!dr.isAfterLast())
	        {
	        	sheetTitle = dr.getString(dr.getColumnIndex("Name"));
	        }
	        dr.close();
        }

        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.apptitlesize_s));
        txtView.setSingleLine(true);
		txtView.setEllipsize(TextUtils.TruncateAt.END);
		txtView.setText(sheetTitle);

        // The permission checks below run after the base layout, so they use ownerCode, isNew and
        // status as that call leaves them.
        super.initLayout(savedInstanceState);
        
        //查询该单据的权限：
        editPermission = 1;
        
        // Only sheets whose owner differs from the token are restricted. An option value other
        // than "0" or "2" keeps permission 1.
        if (!appGlobal.getAccountManager().getToken().equals(ownerCode))
        {
        	String optCanEdit = appGlobal.getSettings().getOption("Sheet/Permission", "CanEdit_NotOwned", "1");
        	if ("0".equals(optCanEdit))
        		editPermission = 0;
        	else if ("2".equals(optCanEdit))
        		editPermission = 2;
        }
        
        // A new sheet is always editable, whatever the ownership option says.
        if (this.isNew)
        	editPermission = 1;
        
        // Right "01" lifts a read-only result. For example, a foreign sheet with option "0" and
        // right "01" ends at 1.
        if (editPermission == 0)
        {
        	if (appGlobal.getSettings().hasRight("01"))
        		editPermission = 1;
        }

        canPick = appGlobal.getSettings().hasRight("04");
        
        // With permission 0 the save button is hidden and the status reads "只读". Otherwise the
        // time link is enabled only with right "04" and a status other than 1.
        if (editPermission == 0)
        {
        	viewFinder.getView("BTN_OK").setVisibility(View.INVISIBLE);
        	this.statusText.setText("只读");
        }
        else
        	setTimeLinkEnabled(canPick && status != 1);
        
        putValue("CureNo", (Object) cureNo);
        refreshView();
    }
    
    @Override
    protected final String getExitPrompt()
    {
    	// After a successful save the prompt is empty, so leaving the screen does not warn.
    	return saved ? "" : super.getExitPrompt();
    }
    
    @Override
    public final boolean onSave(List sheetRows, List detailRows)
    {
        // The state flags and the toast change only when the merge reports success. On failure
        // modified stays as it was.
        boolean isSucceeded = sheetDao.mergeSyncedRows(sheetRows, detailRows);
        if (isSucceeded)
        {
        	modified = false;
        	isNew = false;
        	saved = true;
        	statusText.setText("");
            ToastUtil.info(this, "保存成功!").show();
            refreshView();
            
            // Local data is synced only after a successful merge.
            appGlobal.getShortcutHelper().syncLocalData(this);
        }
        else
        	ToastUtil.info(this, "保存失败,请联系管理员!").show();
        
        return isSucceeded;
    }

    @Override
    protected final void prepare()
    {
        super.prepare();
    }
    
    @Override
    public final boolean checkEditable(boolean quiet)
    {
    	boolean isEditable = super.checkEditable(quiet);
    	
    	// Permission 0 blocks editing even when the base class allows it. The warning is not shown
    	// when quiet is true.
    	if (isEditable && editPermission == 0)
    	{
    		if (!quiet)
    			ToastUtil.warning(this, "您不能修改别人的表单！").show();
    		
    		isEditable = false;
    	}
    	
    	return isEditable;
    }

    @Override
    public final boolean save()
    {
        // Checks run in order: a failed detail download blocks saving before any permission check.
        if (loadFailed)
	    {
	    	ToastUtil.warning(this, "下载表单明细失败，不能保存。请联系管理员！").show();
	        return false;
	    }
    	
        if (editPermission == 0)
    	{
	    	ToastUtil.warning(this, "您不能修改别人的表单！").show();
	    	return false;
	    }
    	
    	if (editPermission == 2)
        {
        	ToastUtil.confirm(this, "您正在修改别人的表单，确认吗？", new ConfirmEditListener(this), new EmptyDialogListener(this)).show();
        	// Returns true although nothing has been saved yet. The save happens only when
        	// ConfirmEditListener runs doSave, and declining does nothing.
        	return true;
        }
	    
	    return doSave();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so the window is built with it.
        super.setTheme(ThemeResources.getStyleId(this, "WindowTheme"));
        super.onCreate(savedInstanceState);
        // appGlobal must be set before initLayout, which reads settings and the account token
        // through it.
        this.appGlobal = (AppGlobal) getApplication();
        this.initLayout(savedInstanceState);
    }

    protected void onDestroy()
    {
    	super.onDestroy();
    }
}
