// Stand-in for the Baidu Location SDK 3.x class com.baidu.location.LocationClientOption (vendor
// jar, not served by any registry).
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}
}
