/*
 * Server stand-in, the endpoints of issue 8 (see the issue for the list).
 */
package com.evralin.louyu.server;

class BillsApi {

    static void register(StandInServer s) {
    }
}
