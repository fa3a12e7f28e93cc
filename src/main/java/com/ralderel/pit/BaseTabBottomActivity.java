/*
 * Hosts a tab container inside a title-bar frame and supplies the shared pieces its subclasses
 * need. onCreate wires the application-wide objects, the title bar, the back button and the frame
 * panels, then calls the initExtras hook and finally initTabHost, which inflates the tab layout
 * into the content panel and keeps its tab content view. addContentView adds views to that tab
 * content, so it does nothing before initTabHost has run. fillResult and fillError write the
 * rsCode, rsMore, rsDatas and rsMsg response keys onto a given JSON object. The back key finishes
 * with a slide animation, and pause and resume report this activity to the application object.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.db.LogonHandler;
import com.ralderel.sync.DataStore;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ActivityUtil;
import com.ralderel.util.LogUtil;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @包名 com.ralderel.pit.BaseTabBottomActivity.java 
 * @功能 有标签列表的基础类，用于特殊的父容器中. 
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabBottomActivity extends ActivityGroup{
	/**
	 * Log tag used by the static result helpers.
	 */
	private final static String TAG = BaseTabBottomActivity.class.getSimpleName();
	
	//全局定义
	public DataStore network;
	public LogonHandler localDb;
	public AppGlobal app;
	
    //布局加载
    protected LayoutInflater inflater;
    
    //标签页API
  	//选项卡容器
  	protected TabHost tabHost;
  	protected FrameLayout tabContent;
  	
    //通用区域对象
    protected LinearLayout contentPanel;//内容容器
    protected LinearLayout topPanel,footerPanel;
     
    //页头操作按钮
    protected TitleBarHelper dialogHelper;
    protected View backButton;
    protected TextView titleText; //标题
    protected Button okButton; //面板按钮
    
    //加载状态
    protected String loadingMessage = "";//加载提示信息
    private ProgressDialog progressDialog;
    
    protected WebViewClient pageClient = new BaseTabBottomWebErrorClient(this);
    protected com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new  BaseTabBottomRefreshListener(this);//下拉列表刷新事件

	protected final void addContentView(View view){
		// Before initTabHost has set tabContent the view is silently dropped; once added, it fills
		// the tab content in both directions.
		if(tabContent != null)
			tabContent.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 数据成功加载后调用
	 * @param obj 成功则传入Json对象数据，反之为null
	 */
	protected void onDataLoaded(JSONObject obj){}
	
    /**
     * 在子类中扩充数据加载执行的网络请求条件
     * @return 返回json数据对象
     */
    protected JSONObject buildParams(){
    	return null;    	
    } 
    
    /**
     * 复制子类的方法，用于初始化子类在父类之外的参数值
     */
    protected void initExtras(){
    }
	
    /**
     * 构造返回正确包
     * @param data Json对象
     * @param ds Json数据表
     */
    protected static void fillResult(JSONObject data,JSONArray ds){
    	// A null table becomes an empty array, so the response is still code 200 with rsMore
    	// false.
    	if(ds == null)
            ds = new JSONArray();
        
		try {
			data.put("rsCode", 200);
			// rsMore is true when the page holds 20 or more rows: 20 rows sets it true, 19 sets it
			// false, telling the list no more pages follow.
			data.put("rsMore", ds.length() >= 20);
			data.put("rsDatas",ds);
		} catch (JSONException e) {
			// A JSON failure is only logged; data may then hold just the keys put before it.
			LogUtil.logError(TAG,e.getMessage());
		}
    }
    
    /**
     * 填充错误消息和编号
     * @param data json对象
     * @param e 异常
     */
    protected static void fillError(JSONObject data,Exception e){
    	try{
	    	// Error responses use code 201 and rsMore false, so a list reading them shows the
	    	// message and stops paging.
	    	data.put("rsCode", 201);
			data.put("rsMore", false);
			
			String errMsg = "加载数据出错！";
			// A null exception, or one without a message, falls back to the default text.
			if(e!= null && e.getMessage() != null)
				errMsg = e.getMessage();
			data.put("rsMsg",errMsg);
    	}catch(Exception ex){
    		LogUtil.logError(TAG,ex.getMessage());
    	}
    }
        
    /**
     * 关闭进度窗口
     */
    public final void dismissProgress(){
		// Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
		if(this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();  
    }
    
    protected void initTabHost(){
    	// The tab layout is added to the content panel first, because the findViewById below
    	// searches the activity's view tree.
    	View tabBottomView = this.inflater.inflate(R.layout.pub_tab_bottom, null);
        contentPanel.addView(tabBottomView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        
        this.tabHost = (TabHost)this.findViewById(R.id.tabbottom_host);
        // Setting up with the local activity manager lets tabs host child activities of this
        // group.
        this.tabHost.setup(getLocalActivityManager());    
        this.tabContent = this.tabHost.getTabContentView();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        inflater = LayoutInflater.from(this);
        // The application object must be an AppGlobal or this cast throws.
        app = (AppGlobal)getApplication();
        //获取数据处理对象
    	localDb = app.getAccountManager();
    	network = app.getSettings();	
    	
        this.dialogHelper = new TitleBarHelper(this,true,new BaseTabBottomLayoutCallback(this));
        this.titleText =(TextView)this.dialogHelper.getView("TXT_TITLE");   
        this.okButton = (Button)this.dialogHelper.getView("BTN_OK");
        this.backButton = this.dialogHelper.getView("BTN_BACK");
        
        this.titleText.setSingleLine(true);
    	this.titleText.setEllipsize(TextUtils.TruncateAt.END);
    	// The title is kept to one line, cut with an ellipsis at the end, at the large title size
    	// given in pixels.
    	this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
    	this.backButton.setOnClickListener(new BaseTabBottomClickListener(this));
    	     
    	this.footerPanel = (LinearLayout)this.findViewById(R.id.pub_frame_footer);
        this.contentPanel = (LinearLayout)this.findViewById(R.id.pub_frame_content);
        this.topPanel = (LinearLayout)this.findViewById(R.id.pub_frame_top);

        //初始化扩展参数
        this.initExtras();
        
        // initExtras runs before the tab host exists, so a view passed to addContentView there
        // would be dropped.
        initTabHost();
    }
    
    /**
     * 结束当前的activity
     * （说明：动画效果覆盖finish()方法）
     */
	public final void finishWithAnimation() {
		// The keyboard is hidden for the focused view before the slide transition is set and the
		// activity finishes.
		ActivityUtil.hideKeyboard(this, this.getCurrentFocus());
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Back is always consumed and finishes with the slide animation; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	            this.finishWithAnimation();
	            handled = true;
	    }
		
		if(!handled)
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}
	
	@Override
	protected void onPause() {
		// The application receives null on pause and this activity again on resume.
		this.app.getActivityThemeName((Activity)null);
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		this.app.getActivityThemeName(this);
	}
}
