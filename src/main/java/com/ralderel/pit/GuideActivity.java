/*
 * Shows a three-page introduction in a ViewPager with three dot indicators. onCreate builds the
 * pages from one detail layout, shows the start button only on the last page, and hands the
 * adapter and listeners a reference to this activity. selectPage moves the highlighted dot from
 * currentPage to the new page, using guideImageId to look up the selected or unselected drawable.
 * saveVersionInfo stores the installed version code and a prefixed version name in shared
 * preferences.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.LogUtil;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.List;

/**
 *APP引导页
*/
public class GuideActivity extends Activity{
	final static String TAG = GuideActivity.class.getSimpleName();

	private ViewPager pager;
	/**
	 * Page views in display order, indexes 0 to 2 matching the three dots.
	 */
	List pages;
	private ImageView dot1,  dot2,  dot3;
	/**
	 * Index of the page whose dot is shown selected; selectPage reads it before overwriting it.
	 */
	int currentPage;
	/**
	 * Builds the drawable name from the 1-based page number plus 0 for selected or 1 for
	 * unselected: page 0 gives pic_guide_10 when selected and pic_guide_11 otherwise. A name with
	 * no drawable resolves to 0.
	 */
	final int guideImageId(int id, boolean selected) {
		return getResources().getIdentifier(
				"pic_guide_" + (id + 1) + (selected ? 0 : 1),
				"drawable", getPackageName());
	}

	/**
	 * Indexes outside 0 to 2 return null, so callers must stay within the three pages.
	 */
	final ImageView getDot(int i) {
		switch (i) {
		case 0:
			return dot1;
		case 1:
			return dot2;
		case 2:
			return dot3;
		}
		return null;
	}

	/**
	 * 保存当前版本号和版本名称
	 */
	static void saveVersionInfo(GuideActivity activity) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			String versionName = packageInfo.versionName;
			// Mode 0 keeps the file private to the app; commit writes synchronously, and a missing
			// package only logs a warning.
			SharedPreferences.Editor editor = activity.getSharedPreferences("SmartPit", 0).edit();
			editor.putInt("VersionCode", versionCode);
			editor.putString("VersionName", ThemeResources.versionPrefix + "-" + versionName);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logWarn(TAG, e.getMessage());
		}
	}

	/**
	 * 切换页码指示图标
	 */
	static void selectPage(GuideActivity activity, int page) {
		// The old dot is cleared before the new one is set, so selecting the current page again
		// leaves it selected; currentPage is updated last because the first call needs the old
		// value.
		activity.getDot(activity.currentPage).setImageResource(activity.guideImageId(activity.currentPage, false));
		activity.getDot(page).setImageResource(activity.guideImageId(page, true));
		activity.currentPage = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);

		pager = (ViewPager) findViewById(R.id.guide_viewpager);
		dot1 = (ImageView) findViewById(R.id.guide_num_01);
		dot2 = (ImageView) findViewById(R.id.guide_num_02);
		dot3 = (ImageView) findViewById(R.id.guide_num_03);

		currentPage = 0;
		

		// All three pages inflate the same detail layout; only the third gets a click listener and
		// a visible start button.
		pages = new ArrayList();

		final LayoutInflater inflater = LayoutInflater.from(this);
		View pageView1 = inflater.inflate(R.layout.guide_page_detail,
				null);
		pages.add(pageView1);

		View pageView2 = inflater.inflate(R.layout.guide_page_detail,
				null);
		pages.add(pageView2);

		View pageView3 = inflater.inflate(R.layout.guide_page_detail,
				null);
		Button start = (Button) pageView3
				.findViewById(R.id.guide_detail_btn);
		start.setOnClickListener(new GuideStartClickListener(this));
		pageView3.findViewById(R.id.guide_detail_btn).setVisibility(
				View.VISIBLE);
		pages.add(pageView3);

		pager.setAdapter(new GuidePagerAdapter(this));
		pager
				.setOnPageChangeListener(new GuidePageListener(this));
	}

}
