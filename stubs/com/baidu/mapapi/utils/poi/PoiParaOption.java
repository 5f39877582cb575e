/** Stand-in for the Baidu map SDK (a renderer): a nearby-search request. */
package com.baidu.mapapi.utils.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiParaOption {
	public PoiParaOption key(String key) {
		return this;
	}

	public PoiParaOption center(LatLng center) {
		return this;
	}

	public PoiParaOption radius(int radius) {
		return this;
	}
}
