/*
 * Builds a list dialog sized from the screen, shows rows through a two-field adapter, and reports
 * row taps and page buttons through MapDialogCallback while the close button dismisses it.
 * setItems supplies rows, mode and callback together, and has to run before the page buttons are
 * used, since they call the callback directly. The context passed in must be an Activity because
 * the screen size comes from its window manager.
 */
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

public final class MapDialog extends Dialog implements View.OnClickListener {
	private SimpleAdapter adapter;
	MapDialogCallback callback;
	private Button closeButton;
	/**
	 * Selects which callback method a row tap triggers in ItemClickListener; it stays 0 until
	 * setItems, so taps then only dismiss.
	 */
	int listMode;
	private ListView listView;
	private TextView titleView;
	/**
	 * Backing list shared with the adapter; setItems refills this same instance rather than
	 * replacing it, which keeps the adapter attached to it.
	 */
	private List items = new ArrayList();
	private TextView nextPage, prePage, pageText;
	private RelativeLayout pageControl;

	public MapDialog(Context context) {
		super(context, R.style.mapdialog);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.map_dialog, null);
		this.pageControl = (RelativeLayout) view.findViewById(R.id.map_list_page_control);
		this.nextPage = (TextView) view.findViewById(R.id.map_next_page);
		this.prePage = (TextView) view.findViewById(R.id.map_pre_page);
		this.pageText = (TextView) view.findViewById(R.id.map_page_tv);
		this.listView = ((ListView) view.findViewById(R.id.map_dialog_list));
		this.titleView = ((TextView) view.findViewById(R.id.map_dialog_title));
		this.closeButton = ((Button) view.findViewById(R.id.map_dialog_btn_close));
		
		// Each row must be a map whose title and content keys fill the two text views of the item
		// layout.
		this.adapter = new SimpleAdapter(context, this.items,
				R.layout.map_dialog_item , new String[] { "title",
						"content" }, new int[] { R.id.map_item,
						R.id.map_item_second });
		this.listView.setAdapter(this.adapter);
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(1);
		
		this.prePage.setOnClickListener(this);
		this.nextPage.setOnClickListener(this);
		setContentView(view, new ViewGroup.LayoutParams(-1, -1));
		
		this.closeButton.setOnClickListener(new DismissClickListener(this));
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window
				.getAttributes();

		// context must be an Activity, otherwise this cast throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				metrics);

		// On a 1080 by 1920 screen the dialog becomes 972 by 1536 pixels; the int cast drops any
		// fraction.
		params.width = ((int) (0.9D * metrics.widthPixels));
		params.height = ((int) (0.8D * metrics.heightPixels));
		
		window.setAttributes(params);
	}

	/**
	 * Takes a String, so String arguments pick this overload and write to the layout's title view
	 * instead of the window title.
	 */
	public final void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * Replaces the callback and mode on every call and copies the rows from list. The paging
	 * bar is always hidden here and left as a 10-pixel strip.
	 */
	public final void setItems(List list, int mode,
			MapDialogCallback callback) {
		this.callback = callback;
		this.listMode = mode;
		this.pageControl.setVisibility(View.INVISIBLE);
		pageControl.getLayoutParams().height = 10;
		// Rows are copied into the shared list, so later changes to the caller's list show only
		// after another setItems call.
		this.items.clear();
		this.items.addAll(list);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Page clicks go straight to the callback, so setItems must have supplied one first.
	 */
	public final void onClick(View v) {
		if (v == this.prePage) {
			this.callback.onPrePage();
		} else if (v == this.nextPage) {
			this.callback.onNextPage();
		}
	}
}
