/*
 * Holds a HotMapActivity reference and fills the loader's listener slot without adding any methods
 * of its own.
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.MapLoadListener;

final class HotMapDataListener implements MapLoadListener {
	final HotMapActivity activity;

	HotMapDataListener(final HotMapActivity activity) {
		this.activity = activity;
	}
}
