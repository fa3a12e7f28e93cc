package com.ralderel.common.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralderel.common.R;
import com.ralderel.common.TagIds;
import com.ralderel.common.view.SeeImgView;

/**
 * 查看图片：显示 FileName 指定的图片，工具栏按钮（标签 1..9）重置、关闭、原始大小、放大、缩小、保存、分享、旋转；
 * 手指拖动平移，两指缩放。
 */
public class BrowsePictureActivity extends Activity implements View.OnTouchListener {

	SeeImgView pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pictureView = new SeeImgView(this, BitmapFactory.decodeFile(getIntent().getStringExtra("FileName")));
		pictureView.setOnTouchListener(this);

		LinearLayout toolbar = new LinearLayout(this);
		BrowsePictureToolbarListener listener = new BrowsePictureToolbarListener(this, (byte) 0);
		String[] actions = getResources().getStringArray(R.array.browse_picture_actions);
		for (int i = 0; i < actions.length; i++) {
			Button button = new Button(this);
			button.setText(actions[i]);
			button.setTag(TagIds.actionTag, Integer.valueOf(i + 1));
			button.setOnClickListener(listener);
			toolbar.addView(button);
		}
		HorizontalScrollView bar = new HorizontalScrollView(this);
		bar.addView(toolbar);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(pictureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	public boolean onTouch(View view, MotionEvent event) {
		return pictureView.handleTouch(event);
	}
}
