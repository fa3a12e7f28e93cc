// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKPoiResult (vendor jar, not served by
// any registry): one page of places found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	int pageIndex;
	int numPages;
	final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public int getPageIndex() {
		return pageIndex;
	}

	public int getNumPages() {
		return numPages;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
