/*
 * Server stand-in, the endpoints of issue 6 (see the issue for the list).
 * Visitor passes are issued outside the app (door panel, property office): they are only
 * held here, seeded or put in by a test. Visitor faces are the "faces" rows of TYPE F.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import static com.evralin.louyu.server.StandInServer.answer;

class GuestsApi {

    static void register(StandInServer s) {
        s.on("getMyGuestByPage", r -> StandInServer.list(StandInServer.page(s.where("guests", "USERID", r.p("USERID")),
                r.i("STARTINDX", 0), r.i("PAGESIZE", 20))));
        s.on("updateGuestStatus", r -> {
            Row guest = s.first("guests", "RID", r.p("RID"));
            if (guest == null) {
                return answer("102", "访客密码不存在");
            }
            guest.put("STATUE", "C");
            return answer("101", "取消成功");
        });
    }
}
