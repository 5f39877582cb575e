/** Stand-in for the Baidu map SDK (a renderer): a nearby search opens the map app with the request. */
package com.baidu.mapapi.utils.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapPoiSearch {
	public static void openBaiduMapPoiNearbySearch(PoiParaOption option, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/place/nearby?query=" + Uri.encode(option.key)
				+ "&location=" + option.center.latitude + "," + option.center.longitude + "&radius=" + option.radius)));
	}
}
