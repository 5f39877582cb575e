/** Stand-in for the Baidu map SDK (a renderer): no map app to open, so a nearby search does nothing. */
package com.baidu.mapapi.utils.poi;

import android.content.Context;

public class BaiduMapPoiSearch {
	public static void openBaiduMapPoiNearbySearch(PoiParaOption option, Context context) {
	}
}
