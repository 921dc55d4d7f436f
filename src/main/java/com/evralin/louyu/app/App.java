/*
 * Application entry: records the package name, hands the application context to DemoCache, and
 * sets up the shared ImageLoader with a downloader that sends network image URLs through
 * C2BHttpRequest.route, so images follow the same server override as API calls.
 */
package com.evralin.louyu.app;

import android.app.Application;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.wangyi.cache.DemoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用入口
 */
public class App extends Application {

	/** 中性版的包名 */
	public static String neutralPackage = "com.evralin.neutral";
	public static String packageName = "";
	public static int screenWidth;
	public static int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		packageName = getPackageName();
		DemoCache.setContext(this);
		// 图片也和接口一样按 C2BHttpRequest 的设置换服务器
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.imageDownloader(new BaseImageDownloader(this) {
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							return super.getStreamFromNetwork(C2BHttpRequest.route(imageUri), extra);
						}
					}).build());
		}
	}
}
