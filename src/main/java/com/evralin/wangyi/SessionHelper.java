/*
 * Starts AVChatActivity with the target account in the AVChatExtras.EXTRA_ACCOUNT extra, so the
 * passed context must be one that can start activities.
 */
package com.evralin.wangyi;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.constant.AVChatExtras;

/**
 * 打开与某账号的点对点会话（云对讲）
 */
public class SessionHelper {

	public static void startP2PSession(Context context, String account) {
		Intent intent = new Intent(context, AVChatActivity.class);
		intent.putExtra(AVChatExtras.EXTRA_ACCOUNT, account);
		context.startActivity(intent);
	}
}
