/*
 * Server stand-in, the endpoints of issue 13: profile name and picture, feedback.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.util.Map;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.ok;

class MeApi {

    static final String[] TYPES = { "意见建议", "投诉", "表扬" };

    static void register(StandInServer s) {
        s.on("editUserInfo", r -> {
            s.first("users", "RID", r.p("USERID")).put("USERNAME", r.p("USERNAME"));
            return answer("101", "修改成功");
        });
        s.on("addUserHeader", r -> {
            String name = s.saveFile(r.files.get("file"), ".jpg");
            s.first("users", "RID", r.p("USERID")).put("HEADIMGURL", name);
            Map<String, Object> m = answer("101", "头像已更新");
            m.put("map", new Row().with("HEADIMGURL", name));
            return m;
        });
        s.on("addSuggestion", r -> {
            s.insert("suggestions", new Row().with("USERID", r.p("USERID"), "COMMUNITYID", r.p("COMMUNITYID"),
                    "TYPE", r.p("TYPE"), "TYPE_DSC", TYPES[r.i("TYPE", 1) - 1], "MEMO", r.p("MEMO"),
                    "CREDATE", NoticesApi.now(), "STATUS_DSC", "待处理"));
            return answer("101", "感谢您的反馈");
        });
        // FeedbackList tells "none" by a 101 with an empty list
        s.on("getMySuggestion", r -> ok("成功", NoticesApi.newestFirst(s.where("suggestions", "USERID", r.p("USERID")))));
    }
}
