/*
 * Handles taps on the bulletin list. It reads the tapped row's map. An unread row is reported as
 * read, its local state is updated and the list is redrawn. The row's two text views are greyed at
 * once. Any message whose MsgType is not "0" then opens MsgDetailActivity.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralderel.common.adapter.MapListAdapter;
import com.ralderel.pitjz1y.R;

import java.util.HashMap;

final class HospInfoItemClickListener implements
		AdapterView.OnItemClickListener {
	final HospInfoActivity activity;

	HospInfoItemClickListener(final HospInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		HashMap item = (HashMap) this.activity.listView.getItemAtPosition(position);
		if (item != null) {
			// ID must parse as an int, because Integer.parseInt rejects anything else.
			int msgId = Integer.parseInt(item.get("ID").toString());
			if ("0".equals(item.get("Status").toString())) {
				// an unread message is marked as read
				this.activity.network.markRead("" + msgId);
				// hospitalId drops by one for each unread row opened here; updateBulletinNotice
				// then reflects the new value.
				this.activity.hospitalId = this.activity.hospitalId - 1;
				HospInfoActivity.updateBulletinNotice(this.activity);
				// Storing 1 makes a second tap skip the read branch. HospMsgAdapter draws the row
				// grey because the Integer 1 prints as "1".
				item.put("Status", 1);
				((MapListAdapter)adapterView.getAdapter()).notifyDataSetChanged();
			}
			((TextView)view.findViewById(R.id.hosp_bulletin_msg)).setTextColor(Color.DKGRAY);
			((TextView)view.findViewById(R.id.hosp_bulletin_time)).setTextColor(Color.DKGRAY);
			// Rows with MsgType "0" stay on the list. All other rows open the detail screen with
			// the id and both timestamps.
			if (!"0".equals(item.get("MsgType").toString())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", "" + msgId);
				// TS_Create and TS_Expiry must be stored as Long objects for these casts to
				// succeed.
				bundle.putLong("TS_Create", ((Long)item.get("TS_Create")).longValue());
				bundle.putLong("TS_Expiry", ((Long)item.get("TS_Expiry")).longValue());
				intent.putExtras(bundle);
				intent.setClass(this.activity, MsgDetailActivity.class);
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	}
}
