/*
 * Callback for a raw response string and an integer request ID.
 */
package com.evralin.louyu.base;

public interface HttpListener {
    public void OnResponse(String szResponse, int nRequestID);
}
