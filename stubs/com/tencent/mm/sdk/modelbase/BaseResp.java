/** Stand-in for the WeChat SDK (billing): an answer from the app; type 5 is a pay result. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	private int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
