/*
 * My-location overlay: tapping the location marker shows a toast with fixed text on
 * HospMapActivity's parentActivity. It then reports the tap as handled by returning true.
 */
package com.ralderel.ui;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.pit.hospital.HospMapActivity;

public final class LocationOverlay extends MyLocationOverlay {

    public LocationOverlay(MapView mapView) {
        super(mapView);
    }

    @Override
    protected final boolean dispatchTap() {
        ToastUtil.show(HospMapActivity.parentActivity,
                "我的位置");
        return true;
    }

}
