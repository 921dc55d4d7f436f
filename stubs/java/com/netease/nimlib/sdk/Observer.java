/* Stand-in for the NetEase IM SDK's Observer (the IM service is not rebuilt). */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
