/* Stand-in for NetEase's avchatkit AVChatExtras (audio/video calls are not rebuilt). */
package com.netease.nim.avchatkit.constant;

public class AVChatExtras {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
}
