/* Stand-in for the NetEase IM SDK's AuthServiceObserver (the IM service is not rebuilt; no status ever changes). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
    }
}
