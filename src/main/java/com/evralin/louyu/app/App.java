package com.evralin.louyu.app;

import android.app.Application;

import com.evralin.wangyi.cache.DemoCache;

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
	}
}
