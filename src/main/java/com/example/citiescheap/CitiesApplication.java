/*
 * Runs once per process as the Application subclass, so the shared image loader is configured
 * before any screen asks it to display an image.
 */
package com.example.citiescheap;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 启动时配置 Universal Image Loader（Tools.imageLoader）
 */
public class CitiesApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// createDefault builds the library's default cache and thread settings from this context;
		// the loader refuses display requests until it has been initialized.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
