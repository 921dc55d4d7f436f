/* Stand-in for the NetEase IM SDK's StatusCode (the IM service is not rebuilt). */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1), LOGINED(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StatusCode typeOfValue(int value) {
        for (StatusCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return UNLOGIN;
    }

    public boolean wontAutoLogin() {
        return false;
    }
}
