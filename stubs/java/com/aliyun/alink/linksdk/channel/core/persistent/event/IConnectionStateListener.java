/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): IConnectionStateListener. */
package com.aliyun.alink.linksdk.channel.core.persistent.event;

public interface IConnectionStateListener {
    void onConnected();

    void onDisconnect();

    void onConnectFail(String msg);
}
