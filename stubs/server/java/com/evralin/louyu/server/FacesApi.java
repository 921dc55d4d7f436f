/*
 * Server stand-in, the endpoints of issue 7 (see the issue for the list).
 * WeChat Pay is a billing service and is not rebuilt: genPrePayId makes an unpaid order
 * (payorders, state N) and nothing pays it.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Req;
import com.evralin.louyu.server.StandInServer.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.list;

class FacesApi {

    static void register(StandInServer s) {
        s.on("getFaces", r -> list(StandInServer.page(s.where("faces", "USERID", r.p("USERID"), "TYPE", r.p("TYPE")),
                r.i("STARTINDX", 0), r.i("PAGESIZE", 20))));
        Function<Req, Object> addFeature = r -> {
            Row face = s.insert("faces", new Row().with("USERID", r.has("TARGETID") ? r.p("TARGETID") : r.p("USERID"),
                    "TYPE", r.p("TYPE"), "COMMUNITYID", r.p("COMMUNITYID"), "IMGPATH", s.saveFile(r.files.get("file"), ".jpg")));
            Map<String, Object> m = answer("101", "上传成功");
            m.put("rid", face.get("RID"));
            return m;
        };
        s.on("addFeature", addFeature);
        s.on("addFeatureForChannel", addFeature);
        s.on("delFace", r -> s.table("faces").remove(s.first("faces", "RID", r.p("RID")))
                ? answer("101", "删除成功") : answer("104", "没有这张人脸"));
        s.on("queryAllUnitByUserId", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row h : AccountApi.houses(s, r.p("userId"))) {
                rows.add(new Row().with("communityId", h.get("COMMUNITYID"), "blockId", h.get("BLOCKID"),
                        "cellId", h.get("CELLID"), "unitId", h.get("UNITID"), "houseName", h.s("COMMUNITYNAME")
                                + h.s("BLOCKNAME") + h.s("CEllNAME") + h.s("UNITNO") + "室"));
            }
            return list(rows);
        });
        s.on("queryComRate", r -> list(s.where("rates", "communityId", r.p("communityId"))));
        s.on("genPrePayId", r -> {
            Row rate = s.first("rates", "id", r.p("rateId"), "communityId", r.p("communityId"));
            if (rate == null) {
                return answer("105", "费率不存在");
            }
            return prepay(s.insert("payorders", new Row().with("userId", r.p("userId"), "unitId", r.p("unitId"),
                    "rateId", rate.get("id"), "fee", rate.get("fee"), "state", "N")));
        });
    }

    /** Gives an unpaid order the signed set that the app hands WeChat, and answers with it. */
    static Map<String, Object> prepay(Row order) {
        order.with("preId", "wx" + UUID.randomUUID().toString().replace("-", ""),
                "nonceStr", UUID.randomUUID().toString().substring(0, 8), "timestamp", System.currentTimeMillis() / 1000 + "");
        // The sign here is the hexadecimal String.hashCode of preId, nonceStr and timestamp run
        // together, with no key; WeChat Pay itself signs the sorted parameters with the merchant
        // key, by MD5 or HMAC-SHA256.
        order.put("sign", Integer.toHexString((order.s("preId") + order.s("nonceStr") + order.s("timestamp")).hashCode()));
        Map<String, Object> m = answer("101", "下单成功");
        m.put("map", order);
        return m;
    }
}
