/*
 * Opens HotMapDetailActivity for the area node in a code 100 message from the hot map, unless the
 * activity is finishing. Every other code is ignored.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.ui.XmlNode;

final class HotMapHandler extends Handler {
	final HotMapActivity activity;

	HotMapHandler(final HotMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.activity.isFinishing() && msg.what == 100) {
			// The node is put in the extra even if it is null; the detail screen then shows only
			// its empty message.
			XmlNode area = (XmlNode) msg.obj;
			Intent intent = new Intent(this.activity, HotMapDetailActivity.class);
			intent.putExtra("HotArea", area);
			this.activity.startActivity(intent);
		}
	}
}
