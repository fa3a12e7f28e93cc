package com.ralderel.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing title/content rows; the value of listMode decides which callback method a row
 * click reaches.
 */
public final class MapDialog extends Dialog implements View.OnClickListener {
	private SimpleAdapter adapter;
	MapDialogCallback callback;
	private Button closeButton;
	int listMode;
	private ListView listView;
	private TextView titleView;
	private List items = new ArrayList();
	private TextView nextPage, prePage, pageText;
	private RelativeLayout pageControl;

	public MapDialog(Context paramContext) {
		super(paramContext, R.style.mapdialog);
		
		LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
		
		View localView = localLayoutInflater.inflate(R.layout.map_dialog, null);
		this.pageControl = (RelativeLayout) localView.findViewById(R.id.map_list_page_control);
		this.nextPage = (TextView) localView.findViewById(R.id.map_next_page);
		this.prePage = (TextView) localView.findViewById(R.id.map_pre_page);
		this.pageText = (TextView) localView.findViewById(R.id.map_page_tv);
		this.listView = ((ListView) localView.findViewById(R.id.map_dialog_list));
		this.titleView = ((TextView) localView.findViewById(R.id.map_dialog_title));
		this.closeButton = ((Button) localView.findViewById(R.id.map_dialog_btn_close));
		
		// The adapter holds this same items list, so setItems refills it in place and notifies;
		// each row is a map read through the keys "title" and "content".
		this.adapter = new SimpleAdapter(paramContext, this.items,
				R.layout.map_dialog_item , new String[] { "title",
						"content" }, new int[] { R.id.map_item,
						R.id.map_item_second });
		this.listView.setAdapter(this.adapter);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(1);
		
		this.prePage.setOnClickListener(this);
		this.nextPage.setOnClickListener(this);
		// -1 by -1 fills the dialog window; the window itself is sized at the end of this
		// constructor.
		setContentView(localView, new ViewGroup.LayoutParams(-1, -1));
		
		this.closeButton.setOnClickListener(new DismissClickListener(this));
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();

		// paramContext must be an Activity, otherwise this cast throws ClassCastException.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((Activity) paramContext).getWindowManager().getDefaultDisplay().getMetrics(
				localDisplayMetrics);

		// On a 1080 x 1920 screen this gives a 972 x 1536 window.
		localLayoutParams.width = ((int) (0.9D * localDisplayMetrics.widthPixels));
		localLayoutParams.height = ((int) (0.8D * localDisplayMetrics.heightPixels));
		
		localWindow.setAttributes(localLayoutParams);
	}

	public final void setTitle(String paramString) {
		this.titleView.setText(paramString);
	}

	/**
	 * Replaces the callback and mode on every call and copies the rows from paramList. The paging
	 * bar is always hidden here and left as a 10-pixel strip.
	 */
	public final void setItems(List paramList, int paramInt,
			MapDialogCallback paramMapDialogCallback) {
		this.callback = paramMapDialogCallback;
		this.listMode = paramInt;
		this.pageControl.setVisibility(View.INVISIBLE);
		pageControl.getLayoutParams().height = 10;
		this.items.clear();
		this.items.addAll(paramList);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * setItems must have run first, since callback is null until then.
	 */
	public final void onClick(View paramView) {
		if (paramView == this.prePage) {
			this.callback.onPrePage();
		} else if (paramView == this.nextPage) {
			this.callback.onNextPage();
		}
	}
}
