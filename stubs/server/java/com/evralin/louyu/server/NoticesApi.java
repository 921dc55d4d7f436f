/*
 * Server stand-in, the endpoints of issue 9: notices, repairs, and the pages of "more services".
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.list;

class NoticesApi {

    static void register(StandInServer s) {
        // a notice with no BLOCKID is for the whole community, with no CELLID for the whole block
        s.on("getNotice", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row n : s.where("notices", "COMMUNITYID", r.p("COMMUNITYID"))) {
                if ((n.s("BLOCKID") == null || n.s("BLOCKID").equals(r.p("BLOCKID")))
                        && (n.s("CELLID") == null || n.s("CELLID").equals(r.p("CELLID")))) {
                    rows.add(n);
                }
            }
            return list(newestFirst(rows));
        });
        s.on("getMyTrouble", r -> list(newestFirst(s.where("troubles", "USERID", r.p("USERID")))));
        s.on("addTrouble", r -> {
            s.insert("troubles", new Row().with("USERID", r.p("USERID"), "UNITID", r.p("UNITID"),
                    "COMMUNITYID", r.p("COMMUNITYID"), "MEMO", r.p("MEMO"), "CREDATE", now(), "STATUS_DSC", "待处理"));
            return answer("101", "报修已提交");
        });
        String[][] pages = { { "train", "火车票" }, { "plane", "飞机票" }, { "job", "就业" },
                { "social", "社会保障" }, { "service", "便民服务" }, { "ad1", "社区活动" }, { "ad2", "物业服务" } };
        for (String[] p : pages) {
            s.putFile(p[0] + ".html", ("<html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h2>"
                    + p[1] + "</h2><p>" + p[1] + "服务信息（示例页面）</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    static List<Row> newestFirst(List<Row> rows) {
        Collections.sort(rows, Comparator.comparing((Row n) -> n.s("CREDATE")).reversed());
        return rows;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
