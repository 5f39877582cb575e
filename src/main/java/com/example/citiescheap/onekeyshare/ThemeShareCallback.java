/*
 * Callback that receives share data as a map from each platform to its map of named values.
 */
package com.example.citiescheap.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {

	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);

}
