// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKAddrInfo (vendor jar, not served by
// any registry): a reverse-geocoding result; no member is used.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
