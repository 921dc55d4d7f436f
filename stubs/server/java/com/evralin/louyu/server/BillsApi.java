/*
 * Server stand-in, the endpoints of issue 8 (see the issue for the list).
 * Payment is a billing service, not rebuilt: a pay request is recorded as an unpaid order
 * and answered with its signed prepay set (as genPrePayId does); nothing pays it.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.util.ArrayList;
import java.util.List;

class BillsApi {

    static void register(StandInServer s) {
        s.on("getMyBill", r -> StandInServer.list(s.where("bills", "UNITID", r.p("UNITID"))));
        s.on("appBillPay/eAppWinXinPay", r -> s.first("bills", "UUID", r.p("ORDERNUM"), "BILLSTATE", "N") == null
                ? StandInServer.answer("102", "账单不存在或已缴费")
                : FacesApi.prepay(s.insert("payorders", new Row().with(
                "USERID", r.p("USERID"), "TYPE", r.p("TYPE"), "ORDERNUM", r.p("ORDERNUM"), "VAL", r.p("VAL"), "STATE", "N"))));
        s.on("appPay/eAppWinXinPay", r -> FacesApi.prepay(s.insert("payorders", new Row().with(
                "USERID", r.p("USERID"), "TYPE", "O2O", "SHOPID", r.p("SHOPID"), "DATA", r.p("DATA"), "STATE", "N"))));
        s.on("getMyYhq", r -> {
            List<Row> rows = new ArrayList<>();
            for (Row coupon : s.table("coupons")) {
                Row mine = s.first("usercoupons", "USERID", r.p("USERID"), "YHQID", coupon.get("RID"));
                Row row = new Row();
                row.putAll(coupon);
                row.put("STATEA", mine == null ? "A" : mine.s("STATEA"));
                if ((!r.has("ISAVAIL") || r.p("ISAVAIL").equals(row.s("ISAVAIL")))
                        && (!r.has("STATEA") || r.p("STATEA").equals(row.s("STATEA")))) {
                    rows.add(row);
                }
            }
            return StandInServer.list(rows);
        });
        s.on("chenkYhq", r -> {
            Row coupon = s.first("coupons", "RID", r.p("YHQID"));
            if (coupon == null || "F".equals(coupon.s("ISAVAIL"))
                    || s.first("usercoupons", "USERID", r.p("USERID"), "YHQID", r.p("YHQID")) != null) {
                return StandInServer.answer("102", "该优惠券不可领取");
            }
            s.insert("usercoupons", new Row().with("USERID", r.p("USERID"), "YHQID", r.p("YHQID"), "STATEA", r.p("STATE")));
            return StandInServer.answer("101", "领取成功");
        });
    }
}
