/** Stand-in for the JPush SDK: no push service; only the extras keys a pushed message is opened with. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_NOTIFICATION_TITLE = "jpush.title";
	public static final String EXTRA_ALERT = "jpush.alert";
	public static final String EXTRA_EXTRA = "jpush.extra";

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
