/*
 * Server stand-in, the endpoints of issue 6 (see the issue for the list).
 */
package com.evralin.louyu.server;

class GuestsApi {

    static void register(StandInServer s) {
    }
}
