// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.Overlay (vendor jar, not served by
// any registry): the common type of the layers a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
