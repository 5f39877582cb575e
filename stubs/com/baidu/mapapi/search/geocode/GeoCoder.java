/** Stand-in for the Baidu map SDK (a renderer): reverse geocode answers, on the main thread, the city of stub.location.city and the district of stub.location.district. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
				detail.city = System.getProperty("stub.location.city", "济宁市");
				detail.district = System.getProperty("stub.location.district", "任城区");
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(detail));
			}
		});
	}

	public void destroy() {
	}
}
