/*
 * Binds menu cells for the hospital menu adapter: image-shadow views get an image index parsed
 * from the bound text, and every other view falls back to SimpleAdapter's default binding.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.SimpleAdapter;

import com.ralderel.view.ImageShadowView;

final class ActivityHandler implements SimpleAdapter.ViewBinder {
	final MenuAdapter adapter;
	final HospMainActivity activity;

	ActivityHandler(MenuAdapter adapter, HospMainActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		if (view instanceof ImageShadowView) {
			int idx = -1;
			try {
				idx = Integer.parseInt(textRepresentation);
			} catch (Exception e) {
			}

			// Text that parses, such as "42", gives a non-clickable view showing index 42;
			// unparseable text keeps -1 and leaves the view clickable.
			boolean allowClick = idx == -1;
			view.setClickable(allowClick);

			((ImageShadowView) view).setSourceResource(idx);

			// Returning true stops SimpleAdapter from binding this view itself.
			return true;
		}
		return false;
	}
}
