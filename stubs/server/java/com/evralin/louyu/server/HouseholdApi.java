/*
 * Server stand-in, the endpoints of issue 5 (see the issue for the list).
 */
package com.evralin.louyu.server;

class HouseholdApi {

    static void register(StandInServer s) {
    }
}
