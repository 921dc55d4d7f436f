/*
 * Server stand-in, the endpoints of issue 3 (see the issue for the list).
 * The property office's approval is not rebuilt: a house is approved at once (STATE N) where the
 * seed's residents list that mobile for that unit, otherwise it waits (P).
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.util.ArrayList;
import java.util.List;

import static com.evralin.louyu.server.StandInServer.answer;

class HousesApi {

    static void register(StandInServer s) {
        s.on("searchCommunity", r -> {
            List<Row> found = new ArrayList<>();
            for (Row c : s.table("communities")) {
                if (c.s("COMMUNITYNAME").contains(r.has("COMMUNITYNAME") ? r.p("COMMUNITYNAME") : "")) {
                    found.add(new Row().with("RID", c.get("RID"), "COMMUNITYNAME", c.s("COMMUNITYNAME")));
                }
            }
            return StandInServer.list(found);
        });
        s.on("getBlock", r -> StandInServer.list(s.where("blocks", "COMMUNITYID", r.p("COMMUNITYID"))));
        s.on("getCell", r -> StandInServer.list(s.where("cells", "BLOCKID", r.p("BLOCKID"))));
        s.on("getUnit", r -> StandInServer.list(s.where("units", "CELLID", r.p("CELLID"))));
        s.on("authentication", r -> {
            if (s.first("userunits", "USERID", r.p("USERID"), "UNITID", r.p("UNITID")) != null) {
                return answer("102", "您已认证过此房屋");
            }
            boolean resident = s.first("residents", "UNITID", r.p("UNITID"), "MOBILE", r.p("MOBILE")) != null;
            s.insert("userunits", new Row().with("USERID", Long.valueOf(r.p("USERID")), "UNITID", Long.valueOf(r.p("UNITID")),
                    "STATE", resident ? "N" : "P", "USERTYPE", r.p("USERTYPE")));
            return answer("101", resident ? "认证成功" : "已提交，等待物业审核");
        });
        s.on("getMyUnit", r -> {
            Row user = s.first("users", "MOBILE", r.p("MOBILE"));
            return StandInServer.ok("成功", user == null ? new ArrayList<Row>() : AccountApi.houses(s, user.get("RID")));
        });
        s.on("deleteMyUnit", r -> {
            Row link = s.first("userunits", "RID", r.p("RID"));
            if (link == null) {
                return answer("102", "房屋不存在");
            }
            s.table("userunits").remove(link);
            return answer("101", "删除成功");
        });
    }
}
