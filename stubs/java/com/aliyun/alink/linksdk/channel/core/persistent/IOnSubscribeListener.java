/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): IOnSubscribeListener. */
package com.aliyun.alink.linksdk.channel.core.persistent;

import com.aliyun.alink.linksdk.channel.core.base.AError;

public interface IOnSubscribeListener {
    void onSuccess(String topic);

    void onFailed(String topic, AError error);

    boolean needUISafety();
}
