/*
 * Opens the screen behind a tapped menu item, reading its intent and tag from the activity's items
 * list at the tapped position; an item without an intent does nothing.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.find.SmartSymptomExistActivity;
import com.ralderel.pitjz1y.R;

import java.util.Map;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final HospMainActivity activity;

	MenuItemClickListener(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (Map<String, Object>) activity.items
				.get(position);

		Object o = item.get("intent");
		Object tag = item.get("tag");
		if (o != null) {
			// The MyAccount and Evaluation tags start their intent only when checkUserAccess
			// returns true.
			if ("MyAccount".equals(tag) || "Evaluation".equals(tag)) {
				if (HospMainActivity.checkUserAccess(activity,
						(Intent) o)) {
					activity.startActivity((Intent) o);
				}
			} else if ("SmartDiagnose".equals(tag)) {
				// An empty getLuaState() keeps the item's own intent; otherwise
				// SmartSymptomExistActivity is opened in its place.
				Intent intent = activity.app.getLuaState().isEmpty() ? (Intent) o
						: new Intent(activity, SmartSymptomExistActivity.class);

				activity.startActivity(intent);
			} else {
				activity.startActivity((Intent) o);
			}

			// The slide transition is applied after every branch, even when the access check
			// started nothing.
			activity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}
}
