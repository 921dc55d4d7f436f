/*
 * Server stand-in, the endpoints of issue 4 (see the issue for the list).
 */
package com.evralin.louyu.server;

class DoorsApi {

    static void register(StandInServer s) {
    }
}
