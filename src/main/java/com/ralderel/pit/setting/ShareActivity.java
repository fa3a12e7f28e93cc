/*
 * Lists the app's share entries. onCreate queries the "MobPIT/Share" records from the settings
 * DataStore and turns each row into a map holding a title, a full URL and a load flag. It hands
 * the list to ShareListAdapter, which binds only "Title" to each row's text view. The image
 * callback is created in the constructor, before onCreate.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ImageCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends Activity {

	private static final String TAG = ShareActivity.class.getSimpleName();
	private AppGlobal app;//应用全局变量
	private DataStore dataStore;
	protected ImageCallback callback;
	List shareItems;
	ListView shareList;
	ImageLoader shareHelper;//分享工具
	private TitleBarHelper titleBar;

	public ShareActivity() {
		callback = new ShareImageLoadCallback(this);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.app = ((AppGlobal) getApplication());
		this.dataStore = this.app.getSettings();
		this.shareHelper = new ImageLoader();

		titleBar = new TitleBarHelper(this, true, new ShareLayoutCallback(this));
		TextView titleView = (TextView) titleBar.getView("TXT_TITLE");
		titleView.setText("应用分享");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		View closeView = titleBar.getView("BTN_BACK");
		closeView.setOnClickListener(new ShareCloseListener(this));

		View okView = titleBar.getView("BTN_OK");
		okView.setVisibility(View.INVISIBLE);

		shareItems = new ArrayList();
		String url = app.getAccountManager().getPlatformUrl();
		// A null cursor leaves shareItems empty, so the list shows no rows.
		Cursor currCursor = dataStore.query("-1", "MobPIT/Share", "-1", "1");
		if (currCursor != null) {
			currCursor.moveToFirst();
			// Rows are read from first to last; an empty result makes isAfterLast true at once,
			// and nothing is added.
			while (!currCursor.isAfterLast()) {
				Map item = new HashMap();
				String title = currCursor.getString(currCursor
						.getColumnIndex("Name"));
				String path = currCursor.getString(currCursor
						.getColumnIndex("Reserved2"));
				item.put("Title", title);
				// Url is the platform URL with the row's Reserved2 value appended and no separator
				// added: a platform URL A and a path B give AB.
				item.put("Url", url + path);
				item.put("IsLoad", "0");
				this.shareItems.add(item);
				currCursor.moveToNext();
			}
			currCursor.close();
		}
		if (currCursor != null) {
			currCursor.close();
		}
		shareList = (ListView) findViewById(R.id.sharepage_list);
		ShareListAdapter shareAdapter = new ShareListAdapter(this, this,
				shareItems, new String[] { "Title" },
				new int[] { R.id.sharedetail_list_item_tv_title });

		// Order matters here: setDivider(null) resets the divider height to zero, so the 5-dip
		// gap, converted to pixels, must be set afterwards.
		shareList.setDivider(null);
		shareList.setDividerHeight(ThemeResources.dipToPixels(this, 5f));
		shareList.setAdapter(shareAdapter);
	}
}
