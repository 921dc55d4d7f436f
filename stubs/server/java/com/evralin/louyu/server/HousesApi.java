/*
 * Server stand-in, the endpoints of issue 3 (see the issue for the list).
 */
package com.evralin.louyu.server;

class HousesApi {

    static void register(StandInServer s) {
    }
}
