/*
 * Stand-in for the NetEase IM SDK's AuthService (the IM service is not rebuilt): a sign-in
 * that always succeeds, at once.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public interface Future {
        void setCallback(RequestCallback<LoginInfo> callback);
    }

    public Future login(final LoginInfo info) {
        return new Future() {
            @Override
            public void setCallback(RequestCallback<LoginInfo> callback) {
                NIMClient.status = StatusCode.LOGINED;
                callback.onSuccess(info);
            }
        };
    }
}
