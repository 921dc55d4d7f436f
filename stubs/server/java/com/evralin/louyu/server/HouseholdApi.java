/*
 * Server stand-in, the endpoints of issue 5 (see the issue for the list).
 * A unit's members are its userunits rows; CALLFLAG, CALLORDER, FINGERSETED and the owner's
 * nickname for a member (REALNAME) are kept on those rows.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Req;
import com.evralin.louyu.server.StandInServer.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.list;

class HouseholdApi {

    static void register(StandInServer s) {
        s.on("getMyFamily", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row link : s.where("userunits", "UNITID", r.p("UNITID"))) {
                Row user = s.first("users", "RID", link.get("USERID"));
                if (!link.s("USERID").equals(r.p("USERID"))) {
                    rows.add(new Row().with("RID", link.get("RID"), "USERID", user.get("RID"), "USERNAME", user.s("USERNAME"),
                            "REALNAME", or(link, "REALNAME", user.s("REALNAME")),
                            "MOBILE", user.s("MOBILE"), "CALLFLAG", or(link, "CALLFLAG", "1")));
                }
            }
            return list(rows);
        });
        s.on("addFamilyMember", r -> addMember(s, r, r.p("TYPE"), r.p("CODE")));
        s.on("editMyFamily", r -> {
            s.first("userunits", "RID", r.p("RID")).put("REALNAME", r.p("REALNAME"));
            return answer("101", "修改成功");
        });
        s.on("updateUnitUserCall", r -> {
            s.first("userunits", "RID", r.p("RID")).put("CALLFLAG", r.p("FLAG"));
            return answer("101", "修改成功");
        });
        s.on("getUnitCallOrderLst", r -> {
            List<Row> links = s.where("userunits", "UNITID", r.p("UNITID"));
            links.sort(Comparator.comparingInt(l -> Integer.parseInt(or(l, "CALLORDER", "999"))));
            List<Row> rows = new ArrayList<>();
            for (Row link : links) {
                Row user = s.first("users", "RID", link.get("USERID"));
                rows.add(new Row().with("RID", user.get("RID"), "USERNAME", user.s("USERNAME"), "MOBILE", user.s("MOBILE"),
                        "FINGERSETED", or(link, "FINGERSETED", "F")));
            }
            return list(rows);
        });
        s.on("editUnitCallOrder", r -> {
            String[] ids = r.p("CALLORDERSTR").split("\\|");
            for (int i = 0; i < ids.length; i++) {
                s.first("userunits", "UNITID", r.p("UNITID"), "USERID", ids[i]).put("CALLORDER", i);
            }
            return answer("101", "呼叫顺序已保存");
        });
        s.on("getLock", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row lock : s.where("locks", "COMMUNITYID", r.p("COMMUNITYID"))) {
                if ((lock.s("BLOCKID") == null || lock.s("BLOCKID").equals(r.p("BLOCKID")))
                        && (lock.s("CELLID") == null || lock.s("CELLID").equals(r.p("CELLID")))) {
                    rows.add(lock);
                }
            }
            return list(rows);
        });
        s.on("getContact", r -> list(s.where("contacts", "COMMUNITYID", r.p("COMMUNITYID"))));
    }

    static String or(Row row, String key, String byDefault) {
        return row.s(key) == null ? byDefault : row.s(key);
    }

    /** Adds a member to the unit (a new user when the mobile has none); register.do TYPE=OLD comes here too. */
    static Object addMember(StandInServer s, Req r, String type, String password) {
        Row user = s.first("users", "MOBILE", r.p("MOBILE"));
        if (user == null) {
            user = s.insert("users", new Row().with("MOBILE", r.p("MOBILE"), "PASSWORD", password, "USERNAME", r.p("REALNAME"),
                    "REALNAME", r.p("REALNAME"), "HEADIMGURL", "", "NETEASATOKEN", ""));
        } else if (s.first("userunits", "USERID", user.get("RID"), "UNITID", r.p("UNITID")) != null) {
            return answer("309", "该成员已在本房屋");
        }
        s.insert("userunits", new Row().with("USERID", user.get("RID"), "UNITID", r.p("UNITID"), "STATE", "N", "USERTYPE", type));
        return answer("101", "添加成功");
    }
}
