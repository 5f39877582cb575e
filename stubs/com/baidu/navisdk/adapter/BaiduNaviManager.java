/** Stand-in for the Baidu navigation SDK: its licence check always refuses, so the engine never starts. */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

/**
 * Every init call reports, synchronously, a refused licence and a failed start. isNaviInited()
 * stays false, and every route plan fails.
 */
public class BaiduNaviManager {
	private static BaiduNaviManager instance = new BaiduNaviManager();

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return false;
	}

	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
		listener.onAuthResult(1, "授权失败");
		listener.initStart();
		listener.initFailed();
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps, RoutePlanListener listener) {
		listener.onRoutePlanFailed();
	}
}
