/*
 * Summary detail screen that shows sheets in a paged table. initLayout sets paging of 20 rows from
 * offset 0 before the base layout is built, then applies text sizes and builds the table.
 * initTitleBar wires the back button and an orientation toggle labelled "横屏". loadSheet downloads
 * one sheet and its full detail on a background task whose result reaches the handler field.
 */
package com.ralderel.pit.sheet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.ui.SheetSumDetailActivity;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

public class DocSumSheetDetailActivity extends SheetSumDetailActivity
{
	static final String TAG = DocSumSheetDetailActivity.class.getSimpleName();
	
    protected TitleBarHelper viewFinder;
    protected Button orientationButton;
    
    AppGlobal appGlobal;
    /**
     * Receives the responses posted by SingleSheetLoadTask.
     */
    Handler handler = new SumSheetDetailHandler(this);

    /**
     * Static helper for listeners. It calls showSheet with the flag set to false.
     */
    static void showSheetFirstPage(DocSumSheetDetailActivity activity, String id, String name)
    {
        activity.showSheet(id, name, false);
    }
    
    @Override
    protected final void initLayout(Bundle savedInstanceState)
    {
        // Paging values are set before super.initLayout so the base layout sees them. The first
        // page covers rows 0 to 19.
        pageStart = 0;
        pageSize = 20;
        moreAction = "morenext";
        super.initLayout(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.res.getDimensionPixelSize(R.dimen.apptitlesize_s));
        this.itemTextSize = this.res.getDimensionPixelSize(R.dimen.pub_itemtext_m);
        // Title cells use the same size as item cells.
        this.titleTextSize = this.itemTextSize;
        initTable();
    }

    @Override
    protected final void initTitleBar()
    {
        viewFinder = new TitleBarHelper(this);
        TextView titleView = (TextView) this.viewFinder.getView("TXT_TITLE");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_m));
        
        this.viewFinder.getView("BTN_BACK").setOnClickListener(new SumDetailCloseClickListener(this));
        orientationButton = (Button)this.viewFinder.getView("BTN_OK");
        orientationButton.setText("横屏");
        orientationButton.setOnClickListener(new OrientationToggleClickListener(this));
    }

    @Override
    protected final Drawable getTitleBackground()
    {
        return res.getDrawable(R.drawable.listview_title_shape);
    }

    @Override
    protected final boolean loadSheet(String id)
    {
    	// For id "7" the request is
    	// {"getSingleSheet":{"ID":"7"},"getSingleSheetDetail":{"ID":"7","LastTime":T}}, where T is
    	// the JSON form of DEFAULT_TIME. This asks for the detail from that default time rather
    	// than from a stored stamp.
    	StringBuilder jsonBiz = new StringBuilder("{");
    	jsonBiz.append("\"getSingleSheet\":{\"ID\":\"").append(id).append("\"}");

    	jsonBiz.append(",\"getSingleSheetDetail\":{\"ID\":\"").append(id).append("\",");
    	jsonBiz.append("\"LastTime\":").append(DateUtil.toJsonTime(DateUtil.DEFAULT_TIME.longValue()));
    	jsonBiz.append("}");
		
		jsonBiz.append("}");

		showProgress("下载表单...");
		new SingleSheetLoadTask(this, jsonBiz.toString(), id).start();
        
		// Returns true as soon as the download starts. The loaded data arrives later through the
		// handler.
		return true;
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
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.setTheme(ThemeResources.getStyleId(this, "WindowTitleTheme"));
        super.onCreate(savedInstanceState);
        // initLayout is not called here.
        this.appGlobal = (AppGlobal) getApplication();
    }
}
