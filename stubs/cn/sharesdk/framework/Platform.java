/** Stand-in for ShareSDK: a share target; share() records the params in ShareSDK.shared and shows 已分享. */
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class Platform {
	private Context context;

	public static class ShareParams extends HashMap<String, Object> {
	}

	public Platform(Context context, String name) {
		this.context = context;
	}

	public void share(ShareParams params) {
		ShareSDK.shared.add(params);
		Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
	}
}
