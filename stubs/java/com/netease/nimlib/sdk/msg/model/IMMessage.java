/* Stand-in for the NetEase IM SDK's IMMessage (the IM service is not rebuilt). */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    SessionTypeEnum getSessionType();

    String getSessionId();
}
