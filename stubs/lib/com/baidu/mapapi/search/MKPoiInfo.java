// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKPoiInfo (vendor jar, not served by
// any registry): one place found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
	public String address;
	public String phoneNum;
}
