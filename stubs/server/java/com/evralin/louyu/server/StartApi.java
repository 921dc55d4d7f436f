/*
 * Server stand-in, the endpoints of issue 14 (see the issue for the list).
 */
package com.evralin.louyu.server;

class StartApi {

    static void register(StandInServer s) {
    }
}
