/*
 * Replaces WXAPIFactory under Robolectric with a dynamic proxy for IWXAPI. The proxy keeps the
 * argument of the latest sendReq call in a static field, where payment tests read it.
 */
package com.evralin.louyu;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/** What the app hands the WeChat SDK; the WeChat app is absent, so nothing goes on from there. */
@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class ShadowWXAPIFactory {
    /**
     * Static, so it lives across tests; callers set it to null before waiting for a new request.
     */
    static BaseReq sent;

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent = (BaseReq) args[0];
                    }
                    // Every proxied method returns false if it returns boolean, and null
                    // otherwise.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }
}
