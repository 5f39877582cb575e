/** Stand-in for the Baidu map SDK (a renderer): a marker icon. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public void recycle() {
	}
}
