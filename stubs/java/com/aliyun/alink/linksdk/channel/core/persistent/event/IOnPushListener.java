/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): IOnPushListener. */
package com.aliyun.alink.linksdk.channel.core.persistent.event;

public interface IOnPushListener {
    void onCommand(String topic, String data);

    boolean shouldHandle(String topic);
}
