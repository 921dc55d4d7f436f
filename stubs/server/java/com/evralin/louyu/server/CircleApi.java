/*
 * Server stand-in, the endpoints of issue 10 (see the issue for the list).
 */
package com.evralin.louyu.server;

class CircleApi {

    static void register(StandInServer s) {
    }
}
