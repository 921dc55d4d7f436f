/*
 * Server stand-in, the endpoints of issue 11: flea market, house lease, parking.
 * The car park's own answer to parkSpace comes back as JSON text in the field rid.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Req;
import com.evralin.louyu.server.StandInServer.Row;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.ok;

class MarketApi {

    /** Room types as the app offers them; the list filter sends B..F for them. */
    private static final List<String> ROOMS = Arrays.asList("一室", "二室", "三室", "四室", "五室及以上");

    static void register(StandInServer s) {
        // flea market: CHATYPE B is the user's own posts, A everyone's approved ones; newest first
        s.on("appcf/getFleaByPage", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row row : s.table("flea")) {
                if ("B".equals(r.p("CHATYPE")) ? row.s("USERID").equals(r.p("USERID")) : "N".equals(row.s("STATE"))) {
                    rows.add(0, row);
                }
            }
            return StandInServer.list(StandInServer.page(rows, r.i("STARTINDX", 0), r.i("PAGESIZE", 10)));
        });
        s.on("appcf/addFlea", r -> {
            Row user = s.first("users", "RID", r.p("USERID"));
            if (user == null) {
                return answer("102", "请先登录");
            }
            s.insert("flea", flea(s, r, new Row()).with("USERID", user.get("RID"), "USERNAME", user.s("USERNAME"),
                    "MOBILE", user.s("MOBILE"), "KIND", r.p("KIND"), "STATE", "A", "VIEWS", 0, "CREDATE", now()));
            return answer("101", "发布成功，等待审核");
        });
        s.on("appcf/editFlea", r -> {
            Row row = s.first("flea", "RID", r.p("RID"));
            if (row == null) {
                return answer("102", "信息不存在");
            }
            flea(s, r, row);
            return answer("101", "修改成功");
        });
        s.on("appcf/stateFlea", r -> {
            Row row = s.first("flea", "RID", r.p("RID"));
            if (row == null) {
                return answer("102", "信息不存在");
            }
            row.put("STATE", r.p("STATE"));
            return answer("101", "操作成功");
        });

        // house lease
        s.on("appcity/getAllLeaseHouse", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row row : s.where("leases", "COMMUNITYID", r.p("COMMUNITYID"))) {
                double price = Double.parseDouble(row.s("PRICE"));
                if (r.has("PRICE_STR") && (price < Double.parseDouble(r.p("PRICE_STR"))
                        || price >= Double.parseDouble(r.p("PRICE_END")))) {
                    continue;
                }
                if (r.has("ROOM") && !ROOMS.get("BCDEF".indexOf(r.p("ROOM"))).equals(row.s("ROOM"))) {
                    continue;
                }
                rows.add(row);
            }
            return ok("成功", rows);
        });
        s.on("appcity/getMyLeaseHouse", r -> ok("成功", s.where("leases", "USERID", r.p("USERID"))));
        s.on("appcity/addLeaseHouse", r -> {
            Row user = s.first("users", "RID", r.p("USERID"));
            Row community = s.first("communities", "RID", r.p("COMMUNITYID"));
            if (user == null || community == null) {
                return answer("102", "请先认证房屋");
            }
            if (!r.has("TITLE") || !r.p("PRICE").matches("\\d+(\\.\\d+)?")) {
                return answer("102", "请填写标题和租金");
            }
            s.insert("leases", new Row().with("USERID", user.get("RID"), "COMMUNITYID", community.get("RID"),
                    "COMMUNITYNAME", community.s("COMMUNITYNAME"), "TITLE", r.p("TITLE"), "PRICE", r.p("PRICE"),
                    "ROOM", r.p("ROOM"), "UNITAREA", r.p("UNITAREA"), "CONTENT", r.p("CONTENT"), "IMAGES", files(s, r),
                    "USERNAME", user.s("USERNAME"), "MOBILE", user.s("MOBILE"), "CREDATE", now()));
            return answer("101", "发布成功");
        });

        // parking: STATE A not activated, B under review, P monthly card, L locked
        s.on("apppark/getMyCar", r -> ok("成功", s.where("cars", "USERID", r.p("USERID"))));
        s.on("apppark/addMyCar", r -> {
            if (!r.has("CARNO")) {
                return answer("102", "请输入车牌号");
            }
            if (s.first("cars", "CARNO", r.p("CARNO")) != null) {
                return answer("102", "该车辆已添加");
            }
            s.insert("cars", new Row().with("USERID", r.p("USERID"), "COMMUNITYID", r.p("COMMUNITYID"),
                    "CARNO", r.p("CARNO"), "STATE", "A"));
            return answer("101", "添加成功");
        });
        s.on("apppark/applyMonthCar", r -> car(s.first("cars", "RID", r.p("RID")), "AC", "B", "已提交申请，等待审核"));
        s.on("apppark/failMonthCar", r -> car(s.first("cars", "RID", r.p("RID")), "BP", "A", "已取消月卡"));
        s.on("apppark/lockCar", r -> car(s.first("cars", "COMMUNITYID", r.p("COMMUNITYID"), "CARNO", r.p("CARNO")),
                "P", "L", "锁车成功"));
        s.on("apppark/unLockCar", r -> car(s.first("cars", "COMMUNITYID", r.p("COMMUNITYID"), "CARNO", r.p("CARNO")),
                "L", "P", "解锁成功"));
        s.on("apppark/delMyCar", r -> {
            Row car = s.first("cars", "RID", r.p("RID"));
            if (car == null) {
                return answer("102", "车辆不存在");
            }
            s.table("cars").remove(car);
            return answer("101", "删除成功");
        });
        s.on("apppark/parkSpace", r -> {
            Row park = s.first("parks", "COMMUNITYID", r.p("COMMUNITYID"));
            if (park == null) {
                return answer("102", "该小区没有停车场");
            }
            long used = s.where("cars", "COMMUNITYID", r.p("COMMUNITYID"), "STATE", "P").size()
                    + s.where("cars", "COMMUNITYID", r.p("COMMUNITYID"), "STATE", "L").size();
            Map<String, Object> m = answer("101", "成功");
            m.put("rid", new Gson().toJson(ok("成功", String.valueOf((Long) park.get("SPACES") - used))));
            return m;
        });
    }

    private static Row flea(StandInServer s, Req r, Row row) {
        row.with("TITLE", r.p("TITLE"), "CONTENT", r.p("CONTENT"), "PRICE", r.p("PRICE"), "OLD", r.p("OLD"));
        if (!r.files.isEmpty() || !row.containsKey("PIC")) {
            row.put("PIC", files(s, r));
        }
        return row;
    }

    /** Keeps the uploads (file0, file1, ...) and gives their names, comma-separated. */
    private static String files(StandInServer s, Req r) {
        List<String> names = new ArrayList<>();
        for (byte[] data : new TreeMap<>(r.files).values()) {
            names.add(s.saveFile(data, ".jpg"));
        }
        return String.join(",", names);
    }

    private static Object car(Row car, String from, String to, String msg) {
        if (car == null || !from.contains(car.s("STATE"))) {
            return answer("102", "当前状态不能操作");
        }
        car.put("STATE", to);
        return answer("101", msg);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
