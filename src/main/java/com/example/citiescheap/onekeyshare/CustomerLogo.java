/*
 * Plain data holder for a custom logo: a label, enabled and disabled bitmaps, and a click
 * listener.
 */
package com.example.citiescheap.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 第三方自定义的Logo
 */
public class CustomerLogo {
	
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;

}
