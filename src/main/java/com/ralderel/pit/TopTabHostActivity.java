/*
 * Base activity for screens with a row of top tabs, built from a TabHost, a ViewPager and a
 * sliding indicator image. A subclass calls initActivity, adds TopTabItem entries with addTab, and
 * then calls buildTabs or selectFirstTab to create the tab specs and clickable titles. buildTabs
 * sets tabWidth from the screen width divided by the tab count. moveIndicator and highlightTab
 * then use currentIndex and tabWidth to move the indicator and recolor the titles in titleLayout.
 * Tabs must be added before buildTabs, because widths and titles are taken from the list at that
 * moment.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;

/**
 * 页签切换共用父类
 */
public class TopTabHostActivity extends Activity {
    /**
     * TopTabItem entries in display order; a position here is also the page, tab and title-view
     * index.
     */
    protected ArrayList tabs;
    protected LayoutInflater inflater;
    protected TextView titleView;
    protected Button confirmButton;
    protected View backButton;
    protected TabHost tabHost;
    protected ImageView spiderView;
    protected LinearLayout titleLayout;
    protected ViewPager viewPager;
    protected LocalActivityManager activityManager;
    protected TitleBarHelper viewFinder;
    /**
     * Index of the highlighted tab, and the start point of the next indicator animation.
     */
    protected int currentIndex;
    /**
     * Pixels per tab; stays 0 until buildTabs runs with at least one tab.
     */
    protected int tabWidth;
    /**
     * 页签切换滑动动画监控
     */
    protected ViewPager.OnPageChangeListener pageChangeListener = new TopTabPageListener(this);

    /**
     * Linear search by title, returning -1 when nothing matches; title must not be null.
     */
    protected final int indexOfTab(String title)
    {
        int tabSize = this.tabs.size();
        for (int i = 0; i < tabSize; i++)
        {
            if (title.equals(((TopTabItem)this.tabs.get(i)).getTitle()))
                return i;
        }
        return -1;
    }

    protected void initTabs()
    {
        this.titleLayout = ((LinearLayout)findViewById(R.id.toptabhost_title));
        this.viewPager = ((ViewPager)findViewById(R.id.toptabhost_viewpager));
        this.tabHost = ((TabHost)findViewById(R.id.toptabhost_tabhost));
        this.spiderView = ((ImageView)findViewById(R.id.toptabhost_spider));
        // The TabHost is bound to the local activity manager so tab content Intents run as
        // embedded activities; initActivity creates the manager before calling this.
        this.tabHost.setup(this.activityManager);
        TopTabPagerAdapter adapter = new TopTabPagerAdapter(this);
        viewPager.setAdapter(adapter);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setOnTouchListener(new TopTabTouchListener(this));
    }

    protected final void buildTabs(int selected)
    {
        int width = 0;
        // The indicator bitmap's width is used only to center the indicator inside the first tab.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_tabwidget_spider);
        int bitmapWidth = bitmap.getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (!this.tabs.isEmpty())
        {
            // For example, a 1080 px screen with 3 tabs and a 120 px bitmap gives tabWidth 360 and
            // offset (360-120)/2 = 120. With no tabs, both stay unchanged.
            this.tabWidth = (metrics.widthPixels / this.tabs.size());
            width = (metrics.widthPixels / this.tabs.size() - bitmapWidth) / 2;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(width, 0.0F);
        this.spiderView.setImageMatrix(matrix);
        int i = 0;
        int tabSize = this.tabs.size();
        while (i < tabSize)
        {
            TopTabItem tabItem = (TopTabItem)this.tabs.get(i);
            String itemTitle = tabItem.getTitle();
            // The spec tag is the item title, and the indicator is blank because the visible
            // titles are separate text views. Each view's tag is the title, but its text comes
            // from getTag().
            TabHost.TabSpec spec = this.tabHost.newTabSpec(itemTitle).setIndicator("").setContent(tabItem.getIntent());
            this.tabHost.addTab(spec);
            String tabTitle = tabItem.getTag();
            TextView tabTitleView = new TextView(this);
            tabTitleView.setClickable(true);
            tabTitleView.setTag(itemTitle);
            tabTitleView.setText(tabTitle);
            tabTitleView.setTextSize(16.0F);
            tabTitleView.setBackgroundColor(0);
            // A weight of 1 gives every title the same share of the row.
            tabTitleView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
            tabTitleView.setTextColor(Color.BLACK);
            tabTitleView.setGravity(Gravity.CENTER);
            tabTitleView.setOnClickListener(new TopTabSelectListener(this));
            this.titleLayout.addView(tabTitleView);
            i++;
        }
        // selected must be a valid tab index; it becomes the starting point for later
        // moveIndicator animations.
        this.viewPager.setCurrentItem(selected);
        this.currentIndex = selected;
        highlightTab(this.currentIndex);
    }

    /**
     * Calls super.onCreate itself, so a subclass's onCreate should call this instead of
     * super.onCreate. Without a title it sets the plain toptabhost layout and returns, leaving
     * titleView, confirmButton and backButton null. With a title, TitleBarHelper supplies the
     * views that are wired below.
     */
    protected void initActivity(Bundle savedInstanceState, boolean showTitle) {
        super.onCreate(savedInstanceState);
        this.tabs = new ArrayList();
        this.inflater = LayoutInflater.from(this);
        this.activityManager = new LocalActivityManager(this, true);
        this.activityManager.dispatchCreate(savedInstanceState);
        if (!showTitle){
            setContentView(ThemeResources.getLayoutId(this, "toptabhost"));
            initTabs();
            return;
        }else{
            this.viewFinder = new TitleBarHelper(this, showTitle, new TopTabLayoutCallback(this));
        }
        this.titleView = ((TextView)viewFinder.getView("TXT_TITLE"));
        this.titleView.setSingleLine(true);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
        this.confirmButton = ((Button)this.viewFinder.getView("BTN_OK"));
        this.backButton = this.viewFinder.getView("BTN_BACK");
        this.backButton.setOnClickListener(new TopTabClickListener(this));
        initTabs();
    }

    protected final void addTab(TopTabItem tabItem)
    {
        this.tabs.add(tabItem);
    }

    /**
     * Hook that subclasses can override; by default it returns false and consumes nothing.
     */
    protected boolean onViewTouch(View view, MotionEvent event)
    {
        return false;
    }

    protected final void selectFirstTab()
    {
        buildTabs(0);
    }

    protected final void moveIndicator(int index)
    {
        // Slides from the old tab to the new one: with tabWidth 360, going from 0 to 2 moves 0 to
        // 720 px. The animation captures currentIndex before it is updated, and fillAfter keeps
        // the indicator at its end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(this.currentIndex * this.tabWidth, index * this.tabWidth, 0.0F, 0.0F);
        this.currentIndex = index;
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200L);
        highlightTab(index);
        this.spiderView.startAnimation(translateAnimation);
    }

    protected final void closeWithAnimation(){
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Walks titleLayout's first tabs.size() children, coloring the chosen one light blue and the
     * rest black; children that are not TextViews are skipped.
     */
    protected final void highlightTab(int index)
    {
        int color = getResources().getColor(R.color.lightblue);
        int tabSize = this.tabs.size();
        for (int i = 0; ; i++)
        {
            if (i >= tabSize)
                return;
            View titleView = this.titleLayout.getChildAt(i);
            if ((titleView instanceof TextView))
            {
                TextView textView = (TextView)titleView;
                if (i != index)
                    textView.setTextColor(Color.BLACK);
                else
                    textView.setTextColor(color);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        initActivity(savedInstanceState, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean eventResolved;
        if (keyCode == KeyEvent.KEYCODE_BACK /*4*/)
        {
            // Back closes with the reverse slide animation and consumes the key.
            closeWithAnimation();
            eventResolved = true;
        }
        else
        {
            eventResolved = super.onKeyDown(keyCode, event);
        }
        return eventResolved;
    }

    @Override
    protected void onPause()
    {
        // Passes null here and this in onResume, so the application is given this activity only
        // while it is resumed.
        super.onPause();
        ((AppGlobal)getApplication()).getActivityThemeName((Activity) null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((AppGlobal)getApplication()).getActivityThemeName(this);
    }

    /**
     * 获取选项卡所对应的界面
     *
     * @param topTabHostActivity
     * @param index
     * @return 选项卡的界面，索引越界时为null
     */
    static View getTabView(TopTabHostActivity topTabHostActivity, int index) {
        // Returns null for any index outside the tabs list, not throwing.
        return (index >= 0) && (index < topTabHostActivity.tabs.size()) ? ((TopTabItem)topTabHostActivity.tabs.get(index)).getView() : null;
    }
}
