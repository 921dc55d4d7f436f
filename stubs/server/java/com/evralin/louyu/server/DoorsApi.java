/*
 * Server stand-in, the endpoints of issue 4 (see the issue for the list).
 * The door locks are devices and are not rebuilt: opening a lock that is online (GAP "T")
 * is recorded as an access record and answered as done.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.evralin.louyu.server.StandInServer.answer;

class DoorsApi {

    static void register(StandInServer s) {
        s.on("openDoorByMobile", r -> {
            Row lock = s.first("locks", "RID", r.p("LOCKID"));
            if (lock == null || !"T".equals(lock.s("GAP"))) {
                return answer("102", "设备不在线");
            }
            s.insert("access", new Row().with("USERID", r.p("USERID"), "LOCKID", lock.get("RID"),
                    "LOCKNAME", lock.s("LOCKNAME"), "OPENTYPE", "手机开门",
                    "OPENTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return answer("101", "开门成功");
        });
        s.on("findAccessByPage", r -> {
            List<Row> records = s.where("access", "USERID", r.p("USERID"));
            records.sort((a, b) -> b.s("OPENTIME").compareTo(a.s("OPENTIME")));
            return StandInServer.list(StandInServer.page(records, r.i("STARTINDX", 0), r.i("PAGESIZE", 20)));
        });
        s.on("getMyNoDisturbTime", r -> StandInServer.list(s.where("nodisturb", "USERID", r.p("USERID"))));
        s.on("addMyNoDisturbTime", r -> {
            s.insert("nodisturb", new Row().with("USERID", r.p("USERID"), "STARTTIME", r.p("STARTTIME"),
                    "ENDTIME", r.p("ENDTIME"), "STATUS", r.p("STATUS")));
            return answer("101", "添加成功");
        });
        s.on("editMyNoDisturbTime", r -> {
            Row time = s.first("nodisturb", "RID", r.p("RID"));
            if (time == null) {
                return answer("102", "免打扰时间不存在");
            }
            time.with("STARTTIME", r.p("STARTTIME"), "ENDTIME", r.p("ENDTIME"), "STATUS", r.p("STATUS"));
            return answer("101", "修改成功");
        });
        s.on("delMyNoDisturbTime", r -> s.table("nodisturb").removeAll(s.where("nodisturb", "RID", r.p("RID")))
                ? answer("101", "删除成功") : answer("102", "免打扰时间不存在"));
        s.on("getIndoorUnit", r -> StandInServer.ok("成功", s.where("indoorunits", "UNITID", r.p("UNITID"))));
        s.on("appIndoorUnit/register", r -> {
            if (s.first("indoorunits", "MAC", r.p("MAC")) != null) {
                return answer("102", "该室内机已注册");
            }
            s.insert("indoorunits", new Row().with("MAC", r.p("MAC"), "UNITID", r.p("UNITID"), "USERID", r.p("USERID")));
            return answer("101", "添加成功");
        });
        s.on("delIndoorUnit", r -> s.table("indoorunits").removeAll(s.where("indoorunits", "RID", r.p("INDOORUNITID")))
                ? answer("101", "删除成功") : answer("102", "室内机不存在"));
    }
}
