/*
 * Screen for the sub-sheets of a parent sheet. It hides the refresh slot, uses OK as a refresh
 * button, enables the time link from the user's rights and status, then loads the rows through
 * querySheets. onCreate fills appGlobal and dataSource before initLayout runs, because initLayout
 * reads rights through appGlobal and then calls reload.
 */
package com.ralderel.pit.sheet;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.ui.SubSheetActivity;
import com.ralderel.pit.AppGlobal;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

public class DocSubSheetActivity extends SubSheetActivity
{
	protected SheetSyncStore dataSource;
	protected AppGlobal appGlobal;
    protected TitleBarHelper viewFinder;

    @Override
    protected final Cursor querySheets(String reserved1, String sheetCode, String parentSheetId)
    {
    	// Arguments pass straight through in the same order to the store's sub-sheet query.
    	return this.dataSource.querySubSheets(reserved1, sheetCode, parentSheetId);
    }
    
    @Override
    public final void initLayout(Bundle savedInstanceState)
    {
        this.viewFinder = new TitleBarHelper(this);
        // The refresh button is shrunk to width 1 and made invisible, so it takes almost no title
        // bar space.
        View view = this.viewFinder.getView("BTN_REF");
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = 1;
        view.setVisibility(View.INVISIBLE);
        
        this.viewFinder.getView("BTN_BACK").setOnClickListener(new SubSheetPrimaryClickListener(this));
        // The OK button is relabelled "刷新" and handled by SubSheetSecondaryClickListener.
        view = (Button) this.viewFinder.getView("BTN_OK");
        ((Button) view).setText("刷新");
        view.setOnClickListener(new SubSheetSecondaryClickListener(this));
        super.initLayout(savedInstanceState);
        
        canPick = appGlobal.getSettings().hasRight("04");
    	// The time link is enabled only with right "04" and a status other than 1.
    	setTimeLinkEnabled(canPick && status != 1);
        
    	// Loading happens last, after the layout and the pick flag are set.
    	this.reload();
    }
    
	@Override
	protected final Intent createDetailIntent()
    {
        return new Intent(this, DocSheetDetailActivity.class);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.setTheme(ThemeResources.getStyleId(this, "WindowTitleTheme"));
        super.onCreate(savedInstanceState);
        this.appGlobal = (AppGlobal) this.getApplication();
        this.dataSource = this.appGlobal.getShortcutHelper().getDownloader();
        
        this.initLayout(savedInstanceState);
    }
}
