/*
 * Server stand-in, the endpoints of issue 12 (see the issue for the list).
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

class ShopsApi {

    static void register(StandInServer s) {
        s.on("shopList", r -> StandInServer.list(s.where("shops", "COMMUNITYID", r.p("COMMUNITYID"))));
        s.on("getAdByPosition", r -> StandInServer.list(s.where("ads", "OPERID", r.p("OPERID"), "COVERS", r.p("COVERS"))));
        s.on("getShopPordCategory", r -> StandInServer.list(s.where("categories", "SHOPID", r.p("SHOPID"))));
        s.on("getProd", r -> StandInServer.list(r.has("CATEGORYID")
                ? s.where("prods", "SHOPID", r.p("SHOPID"), "CATEGORYID", r.p("CATEGORYID"))
                : s.where("prods", "SHOPID", r.p("SHOPID"))));
        s.on("getAdrrByUserId", r -> StandInServer.list(s.where("addresses", "USERID", r.p("USERID"))));
        s.on("addRecevieAdrr", r -> StandInServer.ok("添加成功", s.insert("addresses", new Row().with(
                "USERID", r.p("USERID"), "NAME", r.p("NAME"), "TEL", r.p("TEL"), "ADDRESS", r.p("ADDRESS")))));
        s.on("updateRecevieAdrr", r -> {
            Row address = s.first("addresses", "RID", r.p("RID"), "USERID", r.p("USERID"));
            if (address == null) {
                return StandInServer.answer("102", "地址不存在");
            }
            address.with("NAME", r.p("NAME"), "TEL", r.p("TEL"), "ADDRESS", r.p("ADDRESS"));
            return StandInServer.answer("101", "修改成功");
        });
        s.on("deleteRecevieAdrr", r -> {
            s.table("addresses").removeIf(a -> a.s("RID").equals(r.p("RID")) && a.s("USERID").equals(r.p("USERID")));
            return StandInServer.answer("101", "删除成功");
        });
    }
}
