/*
 * Checks that external storage is mounted and creates an app folder on it, and only then starts
 * the Baidu navigation engine, reporting the key check and each init stage through toasts.
 * onCreate calls initDirs, which also stores the storage root in mSDCardPath, and initNavi builds
 * its paths from that field, so the two must run in this order.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.citiescheap.R;

import java.io.File;

/**
 * 百度地图SDk的测试Activity
 * 
 */
public class TestBaiDuMapActivity extends Activity {

	private static final String APP_FOLDER_NAME = "CitiesCheap";
	private String mSDCardPath = null;
	/**
	 * Set by the auth callback and read later by the Runnable it posts, so it holds the most
	 * recent key-check message.
	 */
	String authinfo = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// If storage is not mounted or the folder cannot be made, the engine is never initialized
		// and no toast is shown.
		if (initDirs()) {
			initNavi();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initNavi() {

		// 引擎初始化
		BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");

		// The engine gets the storage root and the folder name as separate arguments; the last
		// argument is passed as null.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Only status 0 counts as a passed key check; any other status shows the
						// SDK's message after the failure text.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								Toast.makeText(TestBaiDuMapActivity.this, authinfo, Toast.LENGTH_LONG).show();
							}
						});
					}

					public void initSuccess() {
						Toast.makeText(TestBaiDuMapActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();

					}

					public void initStart() {
						Toast.makeText(TestBaiDuMapActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
					}

					public void initFailed() {
						Toast.makeText(TestBaiDuMapActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();

					}
				}, null);
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Returns true if the folder already exists or mkdir creates it; an unmounted card, a false
	 * mkdir result or an exception all give false.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdir()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
