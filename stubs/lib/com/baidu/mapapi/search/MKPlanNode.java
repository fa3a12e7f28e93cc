// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKPlanNode (vendor jar, not served by
// any registry): a route's start or end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
