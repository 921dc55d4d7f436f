/* Stand-in for the NetEase IM SDK's RequestCallback (the IM service is not rebuilt). */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
