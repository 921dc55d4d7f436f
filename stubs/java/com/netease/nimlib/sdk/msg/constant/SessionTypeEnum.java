/* Stand-in for the NetEase IM SDK's SessionTypeEnum (the IM service is not rebuilt). */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
