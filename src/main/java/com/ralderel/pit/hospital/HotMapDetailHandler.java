/*
 * Opens a further HotMapDetailActivity for the area node carried by a code 100 message, unless
 * this screen is finishing, so map areas can be drilled into level by level.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.ui.XmlNode;

final class HotMapDetailHandler extends Handler {
	final HotMapDetailActivity activity;

	HotMapDetailHandler(final HotMapDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.activity.isFinishing() && msg.what == 100) {
			XmlNode area = (XmlNode) msg.obj;
			// A tap that carries no node is ignored, so no empty detail screen opens.
			if (area != null) {
				Intent intent = new Intent(this.activity,
						HotMapDetailActivity.class);
				intent.putExtra("HotArea", area);
				this.activity.startActivity(intent);
			}
		}
	}
}
