/* Stand-in for NetEase's avchatkit AVChatProfile (audio/video calls are not rebuilt: never in a call). */
package com.netease.nim.avchatkit;

public class AVChatProfile {
    private static final AVChatProfile instance = new AVChatProfile();

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return false;
    }
}
