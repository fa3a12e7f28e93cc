// Stand-in for the Baidu Location SDK 3.x class com.baidu.location.BDLocation (vendor jar, not
// served by any registry). A location without a fix holds what the SDK reports then: latitude and
// longitude 4.9E-324.
package com.baidu.location;

public class BDLocation {

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private float direction;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}
}
