/*
 * Shows front and back body models that the user taps to pick a body part. Both SmartBodyView
 * instances load their regions from array resources and report taps to one shared BodyPartHandler.
 * openBodyPart then starts SympotmBodyPartListActivity with the part's code and name. The change
 * button is wired to BodyChangeClickListener.
 */
package com.ralderel.pit.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.SmartBodyView;

/**
 * 人体模型
 */
public class SmartBodyActivity extends Activity {

	SmartBodyView frontView;//正面人体模型
	SmartBodyView backView;//背面人体模型
	Button changeButton;
	boolean showFront = true;
	private ViewGroup container;
	private Handler bodyHandler=new BodyPartHandler(this);//处理人体部位点击消息
	protected AppGlobal appGlobal;

	/**
	 * 打开所选部位的症状列表，obj为{部位代码, 部位名称}
	 */
	static void openBodyPart(SmartBodyActivity activity, Object obj) {
		// A null obj is ignored. Otherwise obj must be a String array with the part code at index
		// 0 and the part name at index 1.
		if (obj != null) {
			String[] part = (String[]) obj;
			Intent intent = new Intent(activity, SympotmBodyPartListActivity.class);
			intent.putExtra("Code", part[0]);
			intent.putExtra("Name", part[1]);
			activity.startActivity(intent);
			// The transition is applied to the application's current activity rather than to this
			// one, because SmartDiseaseActivity shows this screen as a tab. Nothing happens if no
			// current activity is recorded.
			Activity current = activity.appGlobal.getCurrentActivity();
			if (current != null) {
				current.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ThemeResources.getLayoutId(this, "smart_body"));
		
		//获取AppGlobal对象
		appGlobal = (AppGlobal) getApplication();

		changeButton=(Button) findViewById(R.id.smart_body_change_pn);
		container=(ViewGroup) findViewById(R.id.smart_body_container);
		frontView=(SmartBodyView) findViewById(R.id.smart_body_view1);
		backView=(SmartBodyView) findViewById(R.id.smart_body_view2);


		//加载人体部位
		frontView.loadRegions(R.array.male_font_main);//正面人体模型
		backView.loadRegions(R.array.male_back_main);
		
		//设置人体部位点击
		frontView.setCallbackHandler(bodyHandler);
		backView.setCallbackHandler(bodyHandler);
		
		// Child drawing caches are kept after animations so that later animations of the container
		// can reuse them.
		container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		changeButton.setOnClickListener(new BodyChangeClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so this tab activity does not run the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
