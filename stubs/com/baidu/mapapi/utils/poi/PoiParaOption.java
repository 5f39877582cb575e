/** Stand-in for the Baidu map SDK (a renderer): a nearby-search request. */
package com.baidu.mapapi.utils.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiParaOption {
	String key;
	LatLng center;
	int radius;

	public PoiParaOption key(String key) {
		this.key = key;
		return this;
	}

	public PoiParaOption center(LatLng center) {
		this.center = center;
		return this;
	}

	public PoiParaOption radius(int radius) {
		this.radius = radius;
		return this;
	}
}
