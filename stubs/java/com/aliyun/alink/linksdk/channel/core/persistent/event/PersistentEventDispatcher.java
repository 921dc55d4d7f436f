/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): PersistentEventDispatcher. */
package com.aliyun.alink.linksdk.channel.core.persistent.event;

public class PersistentEventDispatcher {
    private static final PersistentEventDispatcher instance = new PersistentEventDispatcher();

    public static PersistentEventDispatcher getInstance() {
        return instance;
    }

    public void registerOnTunnelStateListener(IConnectionStateListener listener, boolean runOnUiThread) {
    }

    public void unregisterOnTunnelStateListener(IConnectionStateListener listener) {
    }

    public void registerOnPushListener(IOnPushListener listener, boolean runOnUiThread) {
    }
}
