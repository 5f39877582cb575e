/** Stand-in for the Baidu location SDK (a device): start() reports one fix from stub.location.city/lat/lon on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one fix is posted, built from the properties or their fixed defaults. Calling stop() before
 * it runs drops it.
 */
public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("stub.location.lat", "35.4150")),
						Double.parseDouble(System.getProperty("stub.location.lon", "116.5870")),
						System.getProperty("stub.location.city", "济宁市"));
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
