/*
 * Server stand-in, the endpoints of issue 7 (see the issue for the list).
 */
package com.evralin.louyu.server;

class FacesApi {

    static void register(StandInServer s) {
    }
}
