/*
 * Server stand-in, the endpoints of issue 10: the community circle (posts, likes, comments,
 * tags, publishing with photos) and the community's activities.
 */
package com.evralin.louyu.server;

import com.evralin.louyu.server.StandInServer.Row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.evralin.louyu.server.StandInServer.answer;
import static com.evralin.louyu.server.StandInServer.ok;

class CircleApi {

    static void register(StandInServer s) {
        s.on("getUfrienddatasByPage", r -> StandInServer.list(StandInServer.page(
                items(s, s.where("cfposts", "COMMUNITYID", r.p("COMMUNITYID"))), r.i("STARTINDX", 0), 20)));
        s.on("getUfrienddatasBySign", r -> ok("成功",
                items(s, s.where("cfposts", "COMMUNITYID", r.p("COMMUNITYID"), "SIGNID", r.p("SIGNID")))));
        s.on("getUfrienddatasDetails", r -> ok("成功", items(s, s.where("cfposts", "RID", r.p("FRIENDDATASID")))));
        s.on("doLike", r -> {
            if (s.first("cfposts", "RID", r.p("UFRIENDDATASID")) == null) {
                return answer("102", "该信息已删除");
            }
            if (s.first("cflikes", "UFRIENDDATASID", r.p("UFRIENDDATASID"), "USERSID", r.p("USERSID")) != null) {
                return answer("102", "您已经赞过了");
            }
            s.insert("cflikes", new Row().with("UFRIENDDATASID", r.p("UFRIENDDATASID"), "USERSID", r.p("USERSID")));
            return answer("101", "点赞成功");
        });
        s.on("doComment", r -> {
            if (s.first("cfposts", "RID", r.p("UFRIENDDATASID")) == null) {
                return answer("102", "该信息已删除");
            }
            s.insert("cfcomments", new Row().with("UFRIENDDATASID", r.p("UFRIENDDATASID"), "USERSID", r.p("USERSID"),
                    "TOREPLYUSERID", r.p("TOREPLYUSERID"), "CONTENTINFO", r.p("CONTENTINFO"), "ADDDATE", now()));
            return answer("101", "评论成功");
        });
        s.on("deleteUfrienddatas", r -> {
            Row post = s.first("cfposts", "RID", r.p("UFRIENDDATASID"));
            if (post == null) {
                return answer("102", "该信息已删除");
            }
            s.table("cfposts").remove(post);
            s.table("cfcomments").removeAll(s.where("cfcomments", "UFRIENDDATASID", post.get("RID")));
            return answer("101", "删除成功");
        });
        s.on("getCfSign", r -> StandInServer.list(s.table("cfsigns")));
        s.on("getActivty", r -> StandInServer.list(s.where("activities", "COMMUNITYID", r.p("COMMUNITYID"))));
        s.on("addUfrienddatas", r -> {
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                names.add(s.saveFile(file.getValue(), ".jpg"));
            }
            s.insert("cfposts", new Row().with("COMMUNITYID", r.p("COMMUNITYID"), "USERSID", r.p("USERSID"),
                    "CONTENTINFO", r.p("CONTENTINFO"), "ADDDATE", now(),
                    "RESPATH", names.isEmpty() ? null : String.join(",", names)));
            return answer("101", "发布成功");
        });
    }

    /** Posts, newest first, as CircleItem2 reads them: master (with poster and likes) and detail (comments). */
    private static List<Row> items(StandInServer s, List<Row> posts) {
        List<Row> items = new ArrayList<>();
        for (Row post : posts) {
            Row user = s.first("users", "RID", post.get("USERSID"));
            List<Row> detail = new ArrayList<>();
            for (Row c : s.where("cfcomments", "UFRIENDDATASID", post.get("RID"))) {
                detail.add(new Row().with("USERNAME", s.first("users", "RID", c.get("USERSID")).s("USERNAME"),
                        "TOREPLYUSERID", c.s("TOREPLYUSERID"), "CONTENTINFO", c.s("CONTENTINFO"), "ADDDATE", c.s("ADDDATE")));
            }
            items.add(new Row().with("master", new Row().with("ID", post.get("RID"), "USERSID", post.s("USERSID"),
                    "USERNAME", user.s("USERNAME"), "HEADIMGURL", user.s("HEADIMGURL"),
                    "CONTENTINFO", post.s("CONTENTINFO"), "ADDDATE", post.s("ADDDATE"), "RESPATH", post.s("RESPATH"),
                    "LIKENUM", s.where("cflikes", "UFRIENDDATASID", post.get("RID")).size()), "detail", detail));
        }
        Collections.reverse(items);
        return items;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
