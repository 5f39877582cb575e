/*
 * Callback that is given a platform and the share parameters meant for it, so it can adjust them.
 */
package com.example.citiescheap.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容的自定义
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
