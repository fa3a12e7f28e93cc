/*
 * List screen of a user's sheets with a sum mode. On creation it builds the title bar and three
 * filter combos (mode, category, sheet). It then starts a background download of sheets and sheet
 * details changed since the last stored stamps. Background tasks post their server responses to
 * the handler field. In sum mode querySumData starts such a task and returns null, and bindData
 * later receives a JSONArray. In list mode bindData receives a Cursor from querySheetList. Picking
 * an entry in the sum dialog opens a sheet through openSheet.
 */
package com.ralderel.pit.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.adapter.CursorRowAdapter;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.dialog.SheetPickDialog;
import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.common.ui.SheetListActivity;
import com.ralderel.common.view.ComboBox;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.sync.DataStore;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DocSheetListActivity extends SheetListActivity
{
	static final String TAG = DocSheetListActivity.class.getSimpleName();
	
	protected AppGlobal appGlobal;
    protected SheetSyncStore dataSource;
    protected DataStore sheetRepo;
    protected TitleBarHelper viewFinder;
    
    /**
     * Receives the server responses posted by SheetSyncTask and SumSheetQueryTask.
     */
    Handler handler = new SheetListHandler(this);

    /**
     * Static helper for listeners. It resets the selection to -1 and returns that value.
     */
    static int clearSelection(DocSheetListActivity activity)
    {
        activity.selectedIndex = -1;
        return -1;
    }
	
    @Override
    protected final void bindData(Object data)
    {
        // sumMode decides the type of data: a JSONArray of summary rows in sum mode,
        // otherwise a Cursor of sheets. Passing the other type fails the cast.
        if (sumMode)
        {
        	// Summary rows show Name and Count. itemCount comes from the adapter that was just
        	// set.
        	sumAdapter = new DataListAdapter(this,
        			  ThemeResources.getLayoutId(this, "sheetsumtable_item"), 
        			  (JSONArray) data, 
        			  new String[] { "Name", "Count" }, 
        			  new int[] { R.id.sheet_sumtab_item_name, R.id.sheet_sumtab_item_num });
        	
            listView.setAdapter(sumAdapter);
            itemCount = listView.getAdapter().getCount();
            sumAdapter.setSelectedBackground(R.drawable.listview_selector_background_selected);
        }
        else
        {
            // Each sheet row shows BizTime, SheetName, TotalValue and Op_Name in the matching item
            // views, in that order.
            sheetAdapter = new CursorRowAdapter(this,
        				             ThemeResources.getLayoutId(this, "sheetlist_item"), 
        				             (Cursor) data, 
        				             new String[] { "BizTime", "SheetName", "TotalValue", "Op_Name" },
        				             new int[] { R.id.sheet_item_time, R.id.sheet_item_sheetname, R.id.sheet_item_total, R.id.sheet_item_opername });
            
            listView.setAdapter(sheetAdapter);
            itemCount = listView.getAdapter().getCount();
            sheetAdapter.setSelectedBackground(R.drawable.listview_selector_background_selected);
        }
        
        // The list is shown only after an adapter is bound.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Cursor querySumData()
    {
    	// Progress is shown here and the result comes back through the handler, so the null return
    	// carries no data.
    	showProgress("获取数据...");
    	
    	// The same token fills both UserCode and PatAccount. A token of "abc" gives
    	// {"qryPatSumSheetList":{"UserCode":"abc","PatAccount":"abc"}}.
    	String patCode = StringUtils.nullToEmpty(appGlobal.getAccountManager().getToken());
    	
    	StringBuffer strQry = new StringBuffer("{");
		strQry.append("\"qryPatSumSheetList\":{\"UserCode\":\"").append(patCode).append("\",");
		strQry.append("\"PatAccount\":\"").append(patCode).append("\"}}");
		
		new SumSheetQueryTask(this, strQry.toString()).start();
		
    	return null;
    }

    @Override
    protected final Intent createSubSheetIntent()
    {
        return new Intent(this, DocSubSheetActivity.class);
    }

    @Override
    protected final Intent createDetailIntent()
    {
        return new Intent(this, DocSheetDetailActivity.class);
    }

    @Override
    protected final Cursor querySheetList(String category)
    {
    	// A null token becomes an empty user code rather than failing.
    	String userCode = StringUtils.nullToEmpty(appGlobal.getAccountManager().getToken());
        return sheetRepo.getSheets(userCode, "-1", category, "-1");
    }

    @Override
    protected final Cursor querySheetDefs(String category)
    {
    	return dataSource.queryMdSheets("MobPIT", category, "0", "-1");
    }

    @Override
    protected final String formatTitle(String title)
    {
        // Wraps the title in 【】 brackets, so "A" becomes "【A】".
        return "【" + title + "】";
    }
    
    @Override
    protected final Intent createSumDetailIntent()
    {
        return new Intent(this, DocSumSheetDetailActivity.class);
    }
    
    protected final void showSumDialog()
    {
    	// Dialog id 1007 is the only one onCreateDialog builds.
    	showDialog(1007);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.setTheme(ThemeResources.getStyleId(this, "WindowTheme"));
        super.initLayout(savedInstanceState, true);
        this.appGlobal = (AppGlobal) getApplication();
        // appContext comes from the base class, which is set up by the initLayout call above.
        this.dataSource = this.appContext.getSyncManager().getDownloader();
        this.sheetRepo = this.appGlobal.getSettings();
        
        // title部分处理
        this.viewFinder = new TitleBarHelper(this);
        TextView textTitle = (TextView) this.viewFinder.getView("TXT_TITLE");
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
        textTitle.setText("服务评价");

        // The OK button is hidden on this screen, and back is wired to ExitClickListener.
        this.viewFinder.getView("BTN_OK").setVisibility(View.INVISIBLE);
        this.viewFinder.getView("BTN_BACK").setOnClickListener(new ExitClickListener(this));

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout pnlQry = (LinearLayout)findViewById(R.id.datalist_pnl_qry);
        inflater.inflate(ThemeResources.getLayoutId(this, "sheetlist_pnl_filter"), pnlQry);
        pnlQry.setVisibility(View.VISIBLE);
        
        sumCombo = (ComboBox) findViewById(R.id.sheet_cbxsum);
        sumCombo.setReadOnly();
        sumCombo.setDropDownMode();
		// Index 0 is list mode ("表单") and index 1 is summary mode ("汇总").
		sumCombo.setItems(new String[] { "表单", "汇总" });
		sumCombo.setSelection(0);
		sumCombo.setOnItemSelectListener(new TabSwitchItemClickListener(this));

        // An "all" entry with code "-1" comes first, so the category list always has at least one
        // item.
        List<Map<String, String>> lstCategory = new ArrayList<Map<String, String>>();
        
        Map<String, String> data = new HashMap<String, String>();
        data.put("Code", "-1");
        data.put("Name", "全部");
        lstCategory.add(data);
        
        // Column 1 of each basic-info row becomes Code and column 2 becomes Name.
        Cursor dr = dataSource.queryBasicInfoByCategory("0");
		dr.moveToFirst();
		while (!dr.isAfterLast())
		{
			data = new HashMap<String, String>();
			data.put("Code", dr.getString(1));
			data.put("Name", dr.getString(2));
			lstCategory.add(data);
	        dr.moveToNext();
		}
		dr.close();
        
        categoryCombo = (ComboBox) findViewById(R.id.sheet_cbxcategory);
        categoryCombo.setReadOnly();
        categoryCombo.setDropDownMode();

        categoryCombo.setListItems(lstCategory, "Name");
        categoryCombo.setSelection(0);
        categoryCombo.setOnItemSelectListener(new FilterItemClickListener(this));
        
        sheetCombo = (ComboBox) findViewById(R.id.sheet_cbxsheet);
        sheetCombo.setReadOnly();
        sheetCombo.setDropDownMode();
        // The sheet combo is first filled for the selected category, which is the "-1" entry at
        // index 0.
        loadSheetCombo(categoryCombo.getSelectedValue("Code"));
        sheetCombo.setOnItemSelectListener(new SortItemClickListener(this));

        Button btnQry = (Button) findViewById(R.id.sheet_btnsheet);
        btnQry.setOnClickListener(new RefreshClickListener(this));
        
        // A null user code is stored as an empty string.
        this.currentUserCode = StringUtils.nullToEmpty(appGlobal.getUserCode());
        
        //按最后更新时间下载表单及明细
        showProgress("获取数据...");
    	
    	// The request asks for both sheet lists and sheet details. Each LastTime comes from its
    	// own stored stamp and is inserted without quotes, for example
    	// {"getSheetList":{"UserCode":"u","LastTime":T1},"getSheetDetail":{"UserCode":"u","LastTime":T2}}.
    	StringBuilder jsonBiz = new StringBuilder("{");
    	String userCode = StringUtils.nullToEmpty(appGlobal.getAccountManager().getToken());
    	jsonBiz.append("\"getSheetList\":{\"UserCode\":\"").append(userCode).append("\",");
    	jsonBiz.append("\"LastTime\":").append(DateUtil.toJsonTime(this.sheetRepo.getLastStamp(userCode, "lastbizsheet").longValue()));
    	jsonBiz.append("}");
    	
    	jsonBiz.append(",\"getSheetDetail\":{\"UserCode\":\"").append(userCode).append("\",");
    	jsonBiz.append("\"LastTime\":").append(DateUtil.toJsonTime(this.sheetRepo.getLastStamp(userCode, "lastbizsheetdetail").longValue()));
    	jsonBiz.append("}");
		
		jsonBiz.append("}");
		
		// The download runs off the UI thread, and its response comes back through the handler.
		new SheetSyncTask(this, jsonBiz.toString()).start();
    }
    
    protected Dialog onCreateDialog(int sheetId)
    {
        // Any id other than 1007 returns null.
        Object dlg = null;
        switch (sheetId)
        {
        case 1007:
        	// Builds the sheet pick dialog and routes its picks to SheetItemSelectListener.
        	dlg = new SheetPickDialog(this, appContext, "-1", appContext.getServerConfig().getToken(), "0");
        	((SheetPickDialog) dlg).setOnPickListener(new SheetItemSelectListener(this));
        	break;
        }
        return (Dialog) dlg;
    }
}
