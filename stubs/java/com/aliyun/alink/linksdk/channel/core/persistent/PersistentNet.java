/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): PersistentNet. */
package com.aliyun.alink.linksdk.channel.core.persistent;

import android.content.Context;

import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttInitParams;

public class PersistentNet {
    private static final PersistentNet instance = new PersistentNet();

    public static PersistentNet getInstance() {
        return instance;
    }

    public void init(Context context, MqttInitParams params) {
    }

    public void subscribe(String topic, IOnSubscribeListener listener) {
    }

    public void destroy() {
    }
}
