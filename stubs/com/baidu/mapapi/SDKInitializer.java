/** Stand-in for the Baidu map SDK (a renderer): nothing to initialise. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
