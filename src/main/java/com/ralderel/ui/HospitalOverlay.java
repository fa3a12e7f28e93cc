/*
 * Map overlay for hospital items: tapping an item records it and shows it in HospMapActivity's
 * shared popup view. Tapping elsewhere on the map hides that popup if it exists.
 */
package com.ralderel.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralderel.pit.hospital.HospMapActivity;

/**
 * Map overlay that shows a popup for the tapped item.
 */
public final class HospitalOverlay extends ItemizedOverlay {
    protected OverlayItem selected;

    public HospitalOverlay(Drawable drawable, MapView mapView) {
        super(drawable, mapView);
        selected = null;
    }

    @Override
    protected final boolean onTap(int index) {
        // The tapped item is kept in selected. Returning true reports the item tap as handled.
        selected = getItem(index);
        HospMapActivity.popupView.showOverlay(selected);
        return true;
    }

    @Override
    public final boolean onTap(GeoPoint point, MapView mapView) {
        if (HospMapActivity.popupView != null)
            HospMapActivity.popupView.setVisibility(View.GONE);
        // Returning false reports the map tap as not consumed, even after the popup is hidden.
        return false;
    }

}
