/*
 * Start-up advertising carousel that adds nothing to MyPagerGalleryViewAll beyond its inflation
 * constructor.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开机广告轮播，与 MyPagerGalleryViewAll 相同
 */
public class MyPagerGalleryView extends MyPagerGalleryViewAll {

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
