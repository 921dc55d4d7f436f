/* Stand-in for NetEase's avchatkit call screen (audio/video calls are not rebuilt): an empty screen. */
package com.netease.nim.avchatkit.activity;

import android.app.Activity;

public class AVChatActivity extends Activity {
}
