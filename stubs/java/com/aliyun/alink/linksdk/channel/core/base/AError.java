/* Stand-in for Aliyun IoT's channel SDK (the device cloud is not rebuilt; nothing connects): AError. */
package com.aliyun.alink.linksdk.channel.core.base;

public class AError {
}
