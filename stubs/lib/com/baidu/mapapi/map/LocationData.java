// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.LocationData (vendor jar, not
// served by any registry): the data a MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
