/*
 * Opens the ShareSDK one-key share screen filled with the given content. showShare initializes the
 * SDK with the context on every call and turns off SSO authorization. It maps the arguments onto
 * the share fields, reusing shareTitle as the site name and shareUrl as the site address.
 */
package com.example.citiescheap.Utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.example.citiescheap.onekeyshare.OnekeyShare;

/**
 * @功能 分享
 */
public class toMyShared {
    public static void showShare(Context context, String shareTitle, String shareTitleUrl,
                                 String shareComment, String shareUrl, String sharePin, String sharePictureURL
    ) {


        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareTitleUrl);
        // text是分享文本
        oks.setText(shareComment);
        //图片url
        oks.setImageUrl(sharePictureURL);
        // 分享链接
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论
        oks.setComment(sharePin);
        // site是分享此内容的网站名称
        oks.setSite(shareTitle);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

// 启动分享GUI
        oks.show(context);

    }
}
