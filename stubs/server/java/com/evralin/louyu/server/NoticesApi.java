/*
 * Server stand-in, the endpoints of issue 9 (see the issue for the list).
 */
package com.evralin.louyu.server;

class NoticesApi {

    static void register(StandInServer s) {
    }
}
