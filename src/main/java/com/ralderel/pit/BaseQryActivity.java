/*
 * Drives a searchable, paged data list. The user types or speaks a keyword, reload clears the
 * state and starts a dot-animation loading thread, and each page of JSON passed to onDataLoaded is
 * merged by appendData and displayed by showResult. Each page arrives with rsCode (200 for data,
 * 201 for an error text in rsMsg), rsDatas and rsMore, and pull-from-end paging stays on until
 * rsMore is false or the response is null. items, rowCount and the adapter are shared state: items
 * is null before the first accepted page, and that is what makes appendData bind a fresh adapter.
 * An optional tag drawer is filled by loadTags, then initTags, and slides open or shut through
 * toggleTags. initListeners must run before loading, since it looks up the list and loading views.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ActivityUtil;
import com.ralderel.util.AnimationFactory;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据列表模板类
 * @包名 com.ralderel.pit.BaseQryActivity.java
 * @功能 完成查询输入和数据列表与显示的对象模板。
 */
public abstract class BaseQryActivity extends BaseActivity{

	//快捷查询标签数组
	protected String[] tags;
	//标签网格适配器
	protected BaseAdapter tagAdapter;
	

	//查询控制
	public  AutoCompleteTextView queryInput;//查询输入框
	public Button queryButton; //查询按钮
	protected TextView commentText;//查询说明
	protected ImageView spiderImage1;//左边图标
	protected ImageView spiderImage2;//右边图标
	protected ImageButton soundButton; //快捷标签按钮
	protected LinearLayout filterPanel; //筛选条件面板
		
	protected LinearLayout header; //查询条件容器
	protected RelativeLayout contentPanel; //数据列表容器
	
	//列表容器
	public ListView listView;
	protected PullToRefreshListView pullList;
	public BaseAdapter adapter; //适配器
	protected LinearLayout footer;
	/**
	 * Running total of rows appended since the last reload; appendData adds each page's rsDatas
	 * length, and reload sets it back to 0.
	 */
	protected int rowCount = 0;
	/**
	 * Text that highlightKeyword colours; when it is empty no highlight is applied.
	 */
	protected String keyword = "";
	

	//加载进度面板、加载进度图标、加载文字标签
	public RelativeLayout loadPanel;
	protected ProgressBar loadProgress;
	protected TextView loadText;
	protected String loadingText = "加载中"; //提示字符
	
	
	//快捷按钮
	protected RelativeLayout tagsPanel; //标签快捷面板
    protected GridView tagGrid; //标签网格
    public ImageButton tagHandle; //弹出按钮
    
    
	/**
	 * Rows of every page accepted since the last reload; null means no page has been accepted yet,
	 * which appendData uses to decide when to create the adapter.
	 */
	public JSONArray items;  //装入网路上的对象
    /**
     * Holds the current animation thread: startLoading stops the previous one before starting a
     * new one, and stopLoading sets this back to null.
     */
    protected DotAnimationThread loadThread;
    protected Handler handler = new BaseQryTextHandler(this);
    protected boolean autoLoad = true;  //子类可以在onPrepare中修改是否自动开始加载
    Animation.AnimationListener drawerAnimationListener = new BaseQryDrawerAnimationListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState,true);
	}
	
    
	/**
	 * 初始化链表数据对象
	 */
	protected void bindAdapter(){
		// With no items there is nothing to bind, so the list keeps whatever adapter it had;
		// otherwise each call builds a new DataListAdapter over items, mapping each row's Name and
		// Qty fields to the two views of the item layout.
		if(items != null){
			adapter = new DataListAdapter(this,ThemeResources.getLayoutId(this,"commdetail_item_nbo"),items,new String[]{"Name","Qty"},
					new int[]{R.id.comm_nbo_ward,R.id.comm_nbo_qty});
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 初始化页面
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState, boolean showActionBar){
		super.initActivity(savedInstanceState,showActionBar);
	}
    
	/**
	 * 输入框输入贺查询事件
	 * @param view
	 */
    protected void setQueryText(Object obj,View view){
    	// A null value clears the input; the caret is then placed after the last character so
    	// further typing appends.
    	String val = obj == null? "":obj.toString();
    	queryInput.setText(val);
    	queryInput.setSelection(val.length());    	
    }
    
    
    /**
     * 显示标签定义
     * @param isOn
     */
	protected final void toggleTags(boolean isOn){
		// The drawer is hidden by moving it up by its own height through a negative top margin, so
		// the panel's tag must already hold that height as an Integer or the unboxing fails.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagsPanel.getLayoutParams();
		int height = (Integer)tagsPanel.getTag();
		// Example with a stored height of 120: opening sets the margin to 0 and animates from
		// -120, closing sets it to -120 and animates from 120.
		params.topMargin = (isOn ? 0 : -1) * height;
		// The handle's tag records whether the drawer is open; hideTags reads it.
		tagHandle.setTag(Boolean.valueOf(isOn));
		tagsPanel.setLayoutParams(params);
		Animation slideUp = AnimationFactory.slideUpFrom(isOn ?-height: height);
		slideUp.setAnimationListener(drawerAnimationListener);
		tagsPanel.startAnimation(slideUp);
	}
	
	
	/**
	 * 查询方法
	 */
	@Override
    protected void onDataLoaded(JSONObject obj){
		// Rows are merged and the refresh indicator released before the paging decision, so the
		// last page is still shown.
		this.appendData(obj);
		pullList.onRefreshComplete();

		// rsMore defaults to true when absent, so only an explicit false or a null response ends
		// paging; once disabled, pulling stays off until reload sets PULL_FROM_END again.
		boolean lastPage = false;
		if(obj != null)
			lastPage =  !obj.optBoolean("rsMore", true);
		else
			lastPage = true;

		if(lastPage){
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	/**
	 * 重新加载数据
	 * @param view
	 */
    protected void reload(View view){
    	ActivityUtil.hideKeyboard(this, view);
    	
		// Clearing items makes the next appendData treat its page as the first one and bind a new
		// adapter, so rows of the old query are not mixed with the new one.
		this.rowCount = 0;
		items = null;
		
		listView.setVisibility(View.GONE);
		loadPanel.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.VISIBLE);
		loadText.setText(loadingText);
		// Turns loading-more back on, which onDataLoaded may have disabled after the previous
		// query's last page.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// startLoading stops any running animation thread first, so repeated reloads do not stack
		// threads.
		startLoading();
    }
    
	/**
	 * 装入快捷标签数组
	 */
	protected final void loadTags(String category){
		// The tags are the platform's basic-info entries of that category (column 1: Code).
		Cursor cursor = settings.query("-1", category, "-1", "1");
		// A null cursor or an empty result leaves tags as it was; otherwise the array is sized to
		// the row count and filled with column 1 of each row, in cursor order.
		if(cursor != null){
			if(cursor.getCount()==0)
				cursor.close();
			else{
				tags = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String val = cursor.getString(1);
					tags[i] = val;
					cursor.moveToNext();
					i++;
				}
				cursor.close();
			}
		}
	}
    
	
	/**
	 *  装入数据，合并数据后调用显示结果
	 */
	protected void appendData(JSONObject obj) {
		// A null response counts as code 0, so nothing is merged, but showResult still runs and
		// shows the empty message.
		int rsCode = obj == null ? 0 : obj.optInt("rsCode");
		JSONArray datas = obj == null ? null : obj.optJSONArray("rsDatas");
		
		// 正确返回之后，填充数据
		if (200 == rsCode) {
			// first_run records that items was null on entry; the adapter is bound only after this
			// page's rows are added, so the first bind already sees them.
			boolean first_run = false;			
			if (this.items == null) {
				this.items = new JSONArray();
				first_run = true;
			}
			int len = 0;
			if (datas != null) {
				len = datas.length();
				// Example: pages of 20 and 7 rows bring rowCount to 27.
				this.rowCount += len;
			}
			for (int i = 0; i < len; i++) {
				JSONObject data = datas.optJSONObject(i);
				// Subclasses see each row before it is stored, so changes they make to it are what
				// the list displays.
				onItemBound(data);
				this.items.put(data);
			}
			
			if (first_run)
				bindAdapter();

		} 

		// Runs for every response, including failures, so a failure still stops the loading thread
		// and shows a message unless the activity is finishing.
		this.showResult(obj);
	}

	/**
	 * 复制子类的方法，对条目进行绑定
	 */
	protected void onItemBound(JSONObject data) {
		
	}

	/**
	 * 创建配置条件
	 */
	@Override
	protected JSONObject buildParams() {
		return null;
	}

	 /**
     * 构建高亮关键字
     * @param strSource
     * @return
     */
    protected final SpannableStringBuilder highlightKeyword(String strSource){
    	// Only the first occurrence is coloured blue, and the match is case-sensitive; for keyword
    	// "ab" in "xaby" the span runs from index 1 to 3, covering characters 1 and 2.
    	SpannableStringBuilder ssb = new SpannableStringBuilder(strSource);
        
        if(!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(strSource)){
        	int selStart = strSource.indexOf(this.keyword);
        	selStart = strSource.indexOf(this.keyword);
        	if(selStart!=-1)
        		ssb.setSpan(new   ForegroundColorSpan(Color.rgb(0,   0,   255)),    
        				selStart,    
                    selStart + keyword.length(),    
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    	
        return ssb;
    }

	/**
	 * 列表空时显示的信息内容
	 * @return
	 */
	protected String emptyMessage(){
		return "数据列表为空！";
	}


	/**
	 * 显示结果
	 */
	protected void showResult(JSONObject rsp) {
		// A response arriving while the activity is finishing updates no views.
		if(this.isFinishing())
			return;
		
		stopLoading();
		// Default text for every outcome that does not show the list: a null response, a code
		// other than 200 or 201, or code 200 with no rows collected.
		String err = emptyMessage();
		if (rsp!= null) {
			int rsCode = rsp.optInt("rsCode");
	
			if (200 == rsCode) {
				// items is checked rather than this page's rows, so a later page with zero rows
				// still shows the rows already loaded.
				if (this.items != null && this.items.length() > 0) {
					listView.setVisibility(View.VISIBLE);
					loadPanel.setVisibility(View.GONE);
					
					//刷新适配器数据
					if(adapter != null) adapter.notifyDataSetChanged();
			    	return;
				}
			}
			else if(201 == rsCode){
				// Code 201 replaces the empty-list text with the message carried in rsMsg.
				err = rsp.optString("rsMsg");
			}	
		}
		
		listView.setVisibility(View.GONE);
		loadPanel.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.INVISIBLE);
		
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(err);
	}

	/**
	 * 开始加载图标
	 */
	protected void startLoading(){
		this.stopLoading();
		
		loadThread = new DotAnimationThread(this);
		loadThread.start();
	}
	
	/**
	 * 停止加载，在页面onPause时调用
	 */
	protected final void stopLoading(){
		// The handler's pending message 1 is removed, the running flag cleared, and the caller
		// then blocks in join until the thread ends; an interrupt is ignored and the field is
		// cleared either way.
		if(loadThread!=null && loadThread.isAlive()){
			//停止中间计时器
			this.handler.removeMessages(1);
			loadThread.running = false;
			try{
				loadThread.join();
			}
			catch(InterruptedException ex){
				
			}
			finally{
				loadThread = null;
			}
		}
	}

	/**
	 * 在子类中扩展，进行事先的加载操作，包含网络操作，必须继承
	 */
	protected void onPrepare(){    	
    }

	@Override
	protected void initListeners(){
    	// Base listeners are set up first; the list layout is then inflated and attached, and
    	// every lookup below depends on it being present.
    	super.initListeners();
    	
    	//添加查询容器
    	this.addContentView(this.inflater.inflate(ThemeResources.getLayoutId(this,"datalist"), null));
    	this.filterPanel = (LinearLayout)this.findViewById(R.id.datalist_pnl_filter);
    	this.queryButton = (Button)this.findViewById(R.id.datalist_btn_qry);
    	this.commentText = (TextView)this.findViewById(R.id.datalist_txt_comment);
    	this.queryInput =(AutoCompleteTextView)this.findViewById(R.id.datalist_txt_qryval);
    	this.soundButton = (ImageButton)this.findViewById(R.id.datalist_sound);
    	this.spiderImage1 = (ImageView)this.findViewById(R.id.datalist_spider_1);
    	this.spiderImage2 = (ImageView)this.findViewById(R.id.datalist_spider_2);
    	this.header = (LinearLayout)this.findViewById(R.id.datalist_header);
    	this.pullList = (PullToRefreshListView)this.findViewById(R.id.datalist_list);
    	this.contentPanel = (RelativeLayout)this.findViewById(R.id.datalist_content_rl);
    	this.loadPanel =  (RelativeLayout)this.findViewById(R.id.loadpage_ry);
    	this.loadText = (TextView)this.findViewById(R.id.loadpage_txt);
    	this.loadProgress = (ProgressBar)this.findViewById(R.id.loadpage_prog);
    	this.footer = (LinearLayout)this.findViewById(R.id.datalist_footer);
    	
    	this.queryButton.setOnClickListener(new BaseQryViewClickListener(this));
    	this.soundButton.setOnClickListener(new BaseQryActionClickListener(this));
    	
    	//设置为加载模式
    	loadPanel.setVisibility(View.VISIBLE);
		// Initial state: the prompt shows in the loading panel with the spinner and the list
		// hidden until the first reload.
		loadProgress.setVisibility(View.INVISIBLE);
		
		loadText.setVisibility(View.VISIBLE);
		loadText.setText("请输入关键字查询.");
    	
    	//列表事件
    	this.listView = pullList.getRefreshableView();
    	listView.setVerticalScrollBarEnabled(false);
    	listView.setVisibility(View.GONE);    
    	
    	
    	this.pullList.setOnRefreshListener(this.refreshListener);    
	}
    
	/**
     * 装入标签定义
     * 说明：该方法可以在子类中重写或调用
     */
    protected final void initTags(){
    	// Needs loadTags to have filled tags first; with none, the drawer and its separator stay
    	// as the layout left them.
    	if(this.tags == null || this.tags.length==0)
    		return;
    	
    	findViewById(R.id.datalist_tags_spiter).setVisibility(View.VISIBLE);
    	//初始化控件
    	tagsPanel = (RelativeLayout) this.findViewById(R.id.datalist_tags);
		tagsPanel.setVisibility(View.VISIBLE);
		tagGrid = (GridView) this.findViewById(R.id.datalist_tag_gridview);
		tagHandle = (ImageButton) this.findViewById(R.id.datalist_tag_hander);
		
		//添加抽屉控制
		tagsPanel.getViewTreeObserver().addOnGlobalLayoutListener(
				new BaseQryLayoutListener(this));
		// The drawer starts in the open state, which hideTags relies on to close it.
		tagHandle.setTag(Boolean.valueOf(true));

		//添加标签网格事件
		tagGrid.setOnItemClickListener(new BaseQryItemClickListener(this));
		//添加标签展开控制
		tagHandle.setOnClickListener(new BaseQryDrawerClickListener(this));
    	
		
		this.tags = (this.tags == null)? new String[0] : this.tags;		
		tagAdapter = new BaseQryGridAdapter(this, this, this.tags);
		
		tagGrid.setAdapter(tagAdapter);
		
    }
    
	/**
	 * 隐藏快捷标签
	 * （说明：子类可重载）
	 */
	protected final void hideTags(){
		// Only closes an open drawer, so calling it when already closed does not replay the
		// animation; tagHandle is set in initTags, so that must have run first.
		if(((Boolean)this.tagHandle.getTag()))
			this.toggleTags(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch (requestCode) {
		 // Request code 100 is the speech recognition result; only the first candidate is used.
		 case 100: //语音识别返回
			if (resultCode==RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String strResult = ""; 
				if(results != null && !results.isEmpty())
					strResult = results.get(0);
				// An empty or missing result leaves the input unchanged.
				if(!StringUtils.isEmpty(strResult)){
					int strLen = strResult.length();
					if(queryInput != null){
						this.queryInput.setText(strResult);
						this.queryInput.setSelection(strLen);
					}
				}
			}
            break;
            default:
            break;
		}
		// The base class receives every result, including this one.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// The dot animation thread is stopped and joined before pausing, so it does not keep
		// running while the screen is paused.
		this.stopLoading();
		super.onPause();
	}

}
