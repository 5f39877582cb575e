/*
 * Builds up share content field by field, each setter writing one fixed key into a single
 * ShareParams. show() then opens a dialog listing four platform names and hands the gathered
 * params to a Platform built from the chosen name.
 */
package com.example.citiescheap.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;

/**
 * 一键分享：列出分享平台，选中后把分享内容交给该平台
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { "微信好友", "微信朋友圈", "QQ", "新浪微博" };
	/**
	 * Every dialog this instance shows reads this one object at tap time, so a value set after
	 * show() still reaches the platform picked later.
	 */
	private Platform.ShareParams params = new Platform.ShareParams();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index into PLATFORMS, so the name passed is exactly
				// the label the user saw.
				new Platform(context, PLATFORMS[which]).share(params);
			}
		}).setNegativeButton("取消", null).show();
	}
}
