/*
 * Base class for one-shot reverse geocoding. Constructing a subclass immediately starts a Baidu
 * GeoCoder lookup for the given latitude and longitude. The SDK's reverse result is forwarded to
 * the subclass's geoCoderResult. Forward geocoding results are ignored.
 */
package com.example.citiescheap.Utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 创建即对该点做反地理编码，结果交给 geoCoderResult
 */
public abstract class GetGeoCodeResultListener implements OnGetGeoCoderResultListener {

	public GetGeoCodeResultListener(double lat, double lon) {
		GeoCoder geoCoder = GeoCoder.newInstance();
		// The listener is registered before the request is issued, so the result callback is in
		// place when the lookup completes.
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)));
	}

	public abstract void geoCoderResult(ReverseGeoCodeResult reverseGeoCodeResult);

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The result is passed through unchecked, so subclasses must inspect its error state
		// themselves.
		geoCoderResult(result);
	}
}
