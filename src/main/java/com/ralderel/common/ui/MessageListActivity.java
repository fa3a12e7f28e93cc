package com.ralderel.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.sync.DataStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The user's messages of the current hospital (msgdata), newest first; a tap opens one in
 * MessageDetailActivity.
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected BaseGlobal app;
	protected ListView listView;
	protected List<HashMap<String, Object>> messages;

	/** Creates the screen; with customTitle the window asks for a custom title (the subclass sets it). */
	protected void setupList(Bundle savedInstanceState, boolean customTitle) {
		super.onCreate(savedInstanceState);
		if (customTitle) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		app = (BaseGlobal) getApplication();
		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupList(savedInstanceState, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		messages = ((DataStore) app.getConfig()).getMessages(AppConfig.tenantId);
		for (Iterator<HashMap<String, Object>> it = messages.iterator(); it.hasNext();) {
			HashMap<String, Object> msg = it.next();
			// the user's own replies show in their message's conversation, not as messages
			if ("Reply".equals(msg.get("MsgType"))) {
				it.remove();
			} else {
				msg.put("Time", DateUtil.formatDateTime(new Date((Long) msg.get("TS_Create"))));
			}
		}
		listView.setAdapter(new SimpleAdapter(this, messages, android.R.layout.simple_list_item_2,
				new String[] { "Msg", "Time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent().setClassName(this, "com.ralderel.common.ui.MessageDetailActivity")
				.putExtra("ID", String.valueOf(messages.get(position).get("ID"))));
	}

	/** Back on this screen; true when handled. */
	protected boolean handleBack() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && handleBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
