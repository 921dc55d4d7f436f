/*
 * Server stand-in, accounts: log in, register, SMS codes, reset a password.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.evralin.louyu.server.StandInServer.answer;

class AccountApi {

    static void register(StandInServer s) {
        s.on("login", r -> {
            Row user = s.first("users", "MOBILE", r.p("MOBILE"));
            if (user == null || !user.s("PASSWORD").equals(r.p("PASSWORD"))) {
                return answer("102", "手机号或密码错误");
            }
            Map<String, Object> m = StandInServer.ok("登录成功", houses(s, user.get("RID")));
            m.put("rid", user.get("RID"));
            m.put("map", new Row().with("LOGINTOKEN", UUID.randomUUID().toString(),
                    "USERNAME", user.s("USERNAME"), "HEADIMGURL", user.s("HEADIMGURL"),
                    "NETEASATOKEN", user.s("NETEASATOKEN"), "PRODUCTKEY", "louyu",
                    "DEVICENAME", "app" + user.get("RID"), "DEVICESECRET", user.s("PASSWORD").hashCode() + ""));
            return m;
        });
        s.on("duplicateMobile", r -> s.first("users", "MOBILE", r.p("MOBILE")) != null
                ? answer("308", "该手机号已注册") : answer("101", "该手机号可以注册"));
        s.on("getSMSyzm", r -> {
            s.issueSms(r.p("MOBILE"));
            return answer("101", "验证码已发送");
        });
        s.on("appcity/register", r -> {
            if ("OLD".equals(r.p("TYPE"))) return HouseholdApi.addMember(s, r, r.p("USERTYPE"), r.p("PASSWORD"));
            if (s.first("users", "MOBILE", r.p("MOBILE")) != null) {
                return answer("308", "该手机号已注册");
            }
            if (!r.has("CODE") || !r.p("CODE").equals(s.smsCode(r.p("MOBILE")))) {
                return answer("103", "验证码错误");
            }
            s.insert("users", new Row().with("MOBILE", r.p("MOBILE"), "PASSWORD", r.p("PASSWORD"),
                    "USERNAME", r.has("REALNAME") ? r.p("REALNAME") : r.p("MOBILE"), "HEADIMGURL", "", "NETEASATOKEN", ""));
            return answer("101", "注册成功");
        });
        s.on("resetPassword", r -> {
            Row user = s.first("users", "MOBILE", r.p("MOBILE"));
            if (user == null) {
                return answer("104", "该手机号未注册");
            }
            if (!r.has("CODE") || !r.p("CODE").equals(s.smsCode(r.p("MOBILE")))) {
                return answer("103", "验证码错误");
            }
            user.put("PASSWORD", r.p("NEWPASSWORD"));
            return answer("101", "密码重置成功");
        });
    }

    /** A user's houses as the app's RsHousing.Housing reads them. */
    static List<Row> houses(StandInServer s, Object userId) {
        List<Row> houses = new ArrayList<>();
        for (Row link : s.where("userunits", "USERID", userId)) {
            Row unit = s.first("units", "RID", link.get("UNITID"));
            Row cell = s.first("cells", "RID", unit.get("CELLID"));
            Row block = s.first("blocks", "RID", cell.get("BLOCKID"));
            Row community = s.first("communities", "RID", block.get("COMMUNITYID"));
            houses.add(new Row().with("RID", link.get("RID"), "STATE", link.s("STATE"), "USERTYPE", link.s("USERTYPE"),
                    "COMMUNITYID", community.get("RID"), "COMMUNITYNAME", community.s("COMMUNITYNAME"),
                    "OPERID", community.get("OPERID"), "BLOCKID", block.get("RID"), "BLOCKNO", block.s("BLOCKNO"),
                    "BLOCKNAME", block.s("BLOCKNAME"), "CELLID", cell.get("RID"), "CELLNO", cell.s("CELLNO"),
                    "CEllNAME", cell.s("CELLNAME"), "UNITID", unit.get("RID"), "UNITNO", unit.s("UNITNO"),
                    "UNITAREA", unit.s("UNITAREA"), "INDOORUNIT_REQD", unit.s("INDOORUNIT_REQD")));
        }
        return houses;
    }
}
