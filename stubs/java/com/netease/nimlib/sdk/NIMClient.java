/*
 * Stand-in for the NetEase IM SDK's NIMClient (the IM service is not rebuilt): the sign-in
 * status and the services, enough for the app to run without the service.
 */
package com.netease.nimlib.sdk;

public class NIMClient {

    public static StatusCode status = StatusCode.UNLOGIN;

    public static StatusCode getStatus() {
        return status;
    }

    public static <T> T getService(Class<T> service) {
        try {
            return service.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
