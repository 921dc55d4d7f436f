/*
 * Logging out only nulls the account held in DemoCache; nothing else is cleared here.
 */
package com.evralin.wangyi;

import com.evralin.wangyi.cache.DemoCache;

/**
 * 注销云信：清掉缓存的账号
 */
public class LogoutHelper {

	public static void logout() {
		DemoCache.setAccount(null);
	}
}
