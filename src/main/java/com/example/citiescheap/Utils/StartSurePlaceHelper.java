/*
 * Gets one location fix from the Baidu location SDK. startSurePlaceFunction creates a
 * LocationClient with GPS on and bd09ll coordinates, then starts it. On the first non-null
 * location the client is stopped and the latitude and longitude go to the callback.
 */
package com.example.citiescheap.Utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位当前位置，把经纬度交给 SurePlaceCallBack
 */
public class StartSurePlaceHelper {
	private Context context;
	private SurePlaceCallBack callBack;

	public StartSurePlaceHelper(Context context, SurePlaceCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void startSurePlaceFunction() {
		final LocationClient client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, and the client keeps running until a real fix
				// arrives.
				if (location != null) {
					// Stopped before the callback so later fixes do not call it again.
					client.stop();
					callBack.backLatAndLon(location.getLatitude(), location.getLongitude());
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for latitude and longitude in Baidu's coordinate system.
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.start();
	}
}
