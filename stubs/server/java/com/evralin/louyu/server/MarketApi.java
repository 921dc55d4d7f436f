/*
 * Server stand-in, the endpoints of issue 11 (see the issue for the list).
 */
package com.evralin.louyu.server;

class MarketApi {

    static void register(StandInServer s) {
    }
}
