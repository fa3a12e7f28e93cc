// Stand-in for the Baidu Location SDK 3.x interface com.baidu.location.BDLocationListener (vendor
// jar, not served by any registry).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
