/* Stand-in for the NetEase IM SDK's LoginInfo (the IM service is not rebuilt). */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    public LoginInfo(String account, String token) {
    }
}
