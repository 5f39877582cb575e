/** Stand-in for ShareSDK: keeps every ShareParams shared, in order, in the list shared. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
	public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

	public static void initSDK(Context context) {
	}
}
