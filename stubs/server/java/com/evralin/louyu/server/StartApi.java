/*
 * Server stand-in, the endpoints of issue 14: Bluetooth door devices, app upgrade and its file,
 * the NetEase IM token, JPush alias registration, opening a door by MAC; the pictures of the
 * home ads (COVERS A rows of the seed's ads table).
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.evralin.louyu.server.StandInServer.answer;

class StartApi {

    static void register(StandInServer s) {
        s.putFile("louyu.apk", new byte[256 * 1024]);
        for (String ad : new String[]{"ad1.png", "ad2.png"}) {
            try (InputStream in = StartApi.class.getResourceAsStream("/" + ad)) {
                s.putFile(ad, in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        s.on("getMyBluetoothDev", r -> {
            List<Row> devs = new ArrayList<>();
            for (Row house : AccountApi.houses(s, r.p("USERID"))) {
                if ("N".equals(house.s("STATE"))) {
                    devs.addAll(s.where("bluetoothdevs", "COMMUNITYID", house.get("COMMUNITYID")));
                }
            }
            return StandInServer.list(devs);
        });
        s.on("getUpgrade", r -> {
            Row upgrade = s.first("upgrades", "TYPE", r.p("TYPE"));
            return upgrade == null ? answer("204", "暂无版本") : StandInServer.ok("成功", upgrade);
        });
        s.on("getNeteaseToken", r -> {
            Row user = s.first("users", "RID", r.p("USERID"));
            if (user == null) {
                return answer("102", "用户不存在");
            }
            if (user.s("NETEASATOKEN").isEmpty()) {
                user.put("NETEASATOKEN", UUID.randomUUID().toString());
            }
            Map<String, Object> m = answer("101", "成功");
            m.put("rid", user.s("NETEASATOKEN"));
            return m;
        });
        s.on("registerJPush", r -> {
            s.insert("jpush", new Row().with("ALIAS", r.p("ALIAS"), "PLATFORM", r.p("PLATFORM"), "TYPE", r.p("TYPE")));
            return answer("101", "注册成功");
        });
        s.on("appcity/auth/openDoor", r -> s.first("bluetoothdevs", "LOCKID", r.p("LOCKID"), "LOCKMAC", r.p("LOCKMAC"),
                "COMMUNITYID", r.p("COMMUNITYID")) == null ? answer("102", "门锁不存在") : answer("101", "开门成功"));
    }
}
