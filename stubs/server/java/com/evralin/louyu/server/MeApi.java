/*
 * Server stand-in, the endpoints of issue 13 (see the issue for the list).
 */
package com.evralin.louyu.server;

class MeApi {

    static void register(StandInServer s) {
    }
}
