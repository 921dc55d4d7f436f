/*
 * Server stand-in, the endpoints of issue 12 (see the issue for the list).
 */
package com.evralin.louyu.server;

class ShopsApi {

    static void register(StandInServer s) {
    }
}
