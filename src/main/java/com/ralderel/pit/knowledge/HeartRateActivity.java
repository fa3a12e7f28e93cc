/*
 * Runs a heart-rate measurement screen. A HeartRateScreenView and its sensor view are stacked in a
 * frame layout. The power and light buttons share one click listener, and the static togglePower
 * and toggleLight methods switch the view's measuring and flash states. They also keep the button
 * texts and the indicator images in line with those states. The view is given the activity's
 * handler. Turning the power on also posts a message with arg1 0 to that handler. onPause releases
 * the view, and the back key finishes the activity.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.view.HeartRateScreenView;

public class HeartRateActivity extends Activity {
	/**
	 * The title bar is built in onCreate with a layout loader tied to this activity.
	 */
	private TitleBarHelper titleBar;
	HeartRateScreenView mScreenView;
	Button power_btn;
	Button light_btn;
	ImageView light_img;
	ImageView power_img;
	ImageView heart_img;
	
	/**
	 * One listener serves both the power and light buttons.
	 */
	private View.OnClickListener clickListener = new HeartRateButtonClickListener(this); 
	Handler handler = new HeartRateAccuracyHandler(this);

	// switches the light; this only works while the power is on
	static void toggleLight(HeartRateActivity activity) {
		// Power state is read from the view's measuring flag, not from the button text.
		boolean powerOn = activity.mScreenView.isMeasuring();
		if (activity.mScreenView.isFlashOn()) {
			// When the flash is on but measuring is off, nothing changes and no toast is shown.
			if (powerOn) {
				activity.light_btn.setText("开灯");
				activity.mScreenView.setFlash(false);
				activity.light_img.setImageResource(R.drawable.pic_led_off);
			}
		} else if (powerOn) {
			activity.light_btn.setText("关灯");
			activity.mScreenView.setFlash(true);
			activity.light_img.setImageResource(R.drawable.pic_led_on);
		} else {
			ToastUtil.show(activity, "请先打开电源！");
		}
	}

	// switches the power; turning it off also turns the light off
	static void togglePower(HeartRateActivity activity) {
		// The power-off path turns the flash off before measuring stops. It also resets both
		// images and the light button's text.
		if (activity.mScreenView.isMeasuring()) {
			activity.light_btn.setText("开灯");
			activity.power_btn.setText("打开");
			activity.mScreenView.setFlash(false);
			activity.mScreenView.setMeasuring(false);
			activity.power_img.setImageResource(R.drawable.pic_led_off);
			activity.light_img.setImageResource(R.drawable.pic_led_off);
		} else {
			// The message with arg1 0 is sent before setMeasuring(true) is called.
			Message message = activity.handler.obtainMessage();
			message.arg1 = 0;
			message.sendToTarget();
			activity.power_img.setImageResource(R.drawable.pic_led_on);
			activity.mScreenView.setMeasuring(true);
			activity.power_btn.setText("关闭");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new TitleBarHelper(this,true,new HeartRateLayoutLoader(this));
		View backButton = titleBar.getView("BTN_BACK");
		View refushButton = titleBar.getView("BTN_OK");
		refushButton.setVisibility(View.INVISIBLE);
		View refButton = titleBar.getView("BTN_REF");
		// The BTN_OK button only becomes invisible and keeps its space, while BTN_REF is removed
		// from the layout with GONE.
		refButton.setVisibility(View.GONE);
		TextView heartRate = (TextView)titleBar.getView("TXT_TITLE");
		heartRate.setText("心率测试");
		heartRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(
				R.dimen.apptitlesize_l));

		backButton.setOnClickListener(new HeartRateFinishClickListener(this));

		// The content views are looked up only after TitleBarHelper is created with its layout
		// loader.
		FrameLayout fy = (FrameLayout) findViewById(R.id.heart_rate_fy);
		
	    power_btn = (Button) findViewById(R.id.heart_rate_power_btn);
	    light_btn = (Button) findViewById(R.id.heart_rate_light_btn);
	    light_img = (ImageView)findViewById(R.id.heart_rate_light_img);
		power_img = (ImageView)findViewById(R.id.heart_rate_power_img);
		heart_img = (ImageView)findViewById(R.id.heart_rate_heart_img);
    	
		
		mScreenView = new HeartRateScreenView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The sensor view is added first, so the screen view, added second, is drawn above it.
        // Both fill the frame.
        fy.addView(mScreenView.getSensor(), params);
        fy.addView(mScreenView, params);
      
        light_btn.setOnClickListener(clickListener);
        power_btn.setOnClickListener(clickListener);
        
        // The view gets the same handler that togglePower posts to.
        mScreenView.setHandler(handler);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Back finishes the activity and returns true. Other keys go to super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The screen view is released on every pause, not only when the activity finishes.
		mScreenView.release();
	}
}
