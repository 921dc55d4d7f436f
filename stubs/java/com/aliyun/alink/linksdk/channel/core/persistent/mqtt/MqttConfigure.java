/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): MqttConfigure. */
package com.aliyun.alink.linksdk.channel.core.persistent.mqtt;

public class MqttConfigure {
    public static String mqttHost;
}
