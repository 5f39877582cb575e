/** Stand-in for the WeChat SDK (billing): a pay request comes back to the app's wxapi.WXPayEntryActivity as cancelled (errCode -2), never paid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class IWXAPI {
	private Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public int getWXAppSupportAPI() {
		return 570425345;
	}

	public void registerApp(String appId) {
	}

	public void sendReq(BaseReq req) {
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity"));
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		handler.onResp(new BaseResp(5, -2));
	}
}
