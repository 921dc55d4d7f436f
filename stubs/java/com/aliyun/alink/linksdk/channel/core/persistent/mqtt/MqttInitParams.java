/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): MqttInitParams. */
package com.aliyun.alink.linksdk.channel.core.persistent.mqtt;

public class MqttInitParams {
    public MqttInitParams(String productKey, String deviceName, String deviceSecret) {
    }
}
