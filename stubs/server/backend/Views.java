// Stand-in of the app's backend: how its records look in the app's result beans (UserInfo,
// CircleV7Article, ...), shared by the routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Views {

    private Views() {
    }

    /** UserInfo: a parent's info is that of his current child (name, avatar, call, class); nickname is his own. */
    static JsonObject userInfo(Call c, State.User u) {
        State st = c.st;
        JsonObject o = Json.o("user_id", u.id, "type", u.type, "mobile", u.mobile, "username", u.mobile,
                "nickname", u.name, "parent_avatar", u.avatar, "parent_sex", String.valueOf(u.sex),
                "parent_birthday", u.birthday, "signature", u.signature, "hx_username", u.hx(),
                "register_time", u.registered, "is_logined", true, "is_active", u.activated,
                "is_member", st.isVip(u) ? 1 : 0, "is_vip", st.isVip(u), "member_end_date", u.vipUntil == null ? "" : u.vipUntil,
                "vip_mode", st.isVip(u) ? "vip" : "nomal", "flower", u.flowers, "is_resetpwd", u.mustResetPassword ? 1 : 0,
                "user_score", String.valueOf(u.beans), "from_mobile", u.mobile, "to_mobile", u.mobile);
        List<State.Child> kids = st.childrenOf(u);
        JsonArray children = new JsonArray();
        State.Child current = null;
        for (State.Child ch : kids) {
            if (current == null || ch.id == u.currentChildId) {
                current = ch;
            }
        }
        if (current != null) {
            u.currentChildId = current.id;
        }
        for (State.Child ch : kids) {
            children.add(childOfUser(c, u, ch));
        }
        o.add("children", children);
        if (current != null) {
            State.Klass k = st.classOf(current);
            State.School sc = st.schoolOf(k);
            State.Member m = st.member(current.id, u.id);
            Json.put(o, "child_id", current.id, "name", current.name, "avatar", current.avatar, "sex", current.sex,
                    "birthday", current.birthday, "call", m == null ? "" : m.call,
                    "class_id", k == null ? 0 : k.id, "class_name", k == null ? "" : k.name, "class_pic", k == null ? "" : k.pic,
                    "school_id", sc == null ? 0 : sc.id, "school_name", sc == null ? "" : sc.name,
                    "timeline_school_id", sc == null ? "" : String.valueOf(sc.id),
                    "style", k == null ? 2 : 1, "attendance_type", k == null ? 0 : 1);
        } else if (u.type != 1) {
            JsonArray classes = new JsonArray();
            for (Integer id : u.classIds) {
                State.Klass k = st.classes.get(id);
                State.School sc = st.schoolOf(k);
                classes.add(Json.o("class_id", k.id, "class_name", k.name, "class_pic", k.pic, "school_id", sc.id,
                        "school_name", sc.name, "status", 1, "attendance_type", 1, "school_app_type", "1"));
                if (!o.has("class_id")) {
                    Json.put(o, "class_id", k.id, "class_name", k.name, "school_id", sc.id, "school_name", sc.name, "style", 1);
                }
            }
            Json.put(o, "classes", classes, "name", u.name, "avatar", u.avatar, "sex", u.sex);
        } else {
            Json.put(o, "name", u.name, "avatar", u.avatar, "style", 2, "child_id", 0);
        }
        int jump = 0;
        if (!u.activated) {
            jump = 1;
        } else if (u.mustResetPassword) {
            jump = 5;
        } else if (u.type == 1 && st.invites.stream().anyMatch(i -> i.status == 0 && u.mobile.equals(i.mobile))) {
            jump = 6;
        } else if (u.type == 1 && kids.isEmpty()) {
            jump = 7;
        } else if (u.type == 1 && current.toComplete) {
            jump = 3;
        }
        o.addProperty("jump2page", jump);
        return o;
    }

    /** UserInfo.Children / ChildrenResult rows: the child as seen by one of its family members. */
    static JsonObject childOfUser(Call c, State.User u, State.Child ch) {
        State.Klass k = c.st.classOf(ch);
        State.School sc = c.st.schoolOf(k);
        State.Member m = c.st.member(ch.id, u.id);
        return Json.o("child_id", ch.id, "name", ch.name, "avatar", ch.avatar, "birthday", ch.birthday, "sex", ch.sex,
                "class_id", k == null ? 0 : k.id, "class_name", k == null ? "" : k.name, "class_pic", k == null ? "" : k.pic,
                "school_id", sc == null ? 0 : sc.id, "school_name", sc == null ? "" : sc.name,
                "call", m == null ? "" : m.call, "subtype", m == null ? 0 : m.subtype, "style", k == null ? 2 : 1,
                "is_member", c.st.isVip(u) ? 1 : 0, "is_vip", c.st.isVip(u), "jump2page", ch.toComplete ? 3 : 0,
                "is_checked", ch.id == u.currentChildId ? 1 : 0, "attendance_type", k == null ? 0 : 1);
    }

    /** Name a user shows with: a parent as child + call (李小宝爸爸), others by their own name. */
    static String nick(State st, State.User u) {
        if (u == null) {
            return "";
        }
        if (u.type == 1) {
            for (State.Child ch : st.childrenOf(u)) {
                State.Member m = st.member(ch.id, u.id);
                if (ch.id == u.currentChildId || st.childrenOf(u).size() == 1) {
                    return ch.name + (m == null ? "" : m.call);
                }
            }
        }
        return u.name;
    }

    /** CircleV7Article.Author */
    static JsonObject author(Call c, State.User u) {
        if (u == null) {
            return Json.o("id", 0, "nick", "", "avatar", "");
        }
        return Json.o("id", u.id, "type", u.type, "avatar", u.avatar, "sex", u.sex, "nick", nick(c.st, u),
                "is_vip", c.st.isVip(u) ? 1 : 0);
    }

    /** A stored file's URL as bucket, domain and path (named pathName): the app joins "http://" + bucket + "." + domain + path. */
    static JsonObject video(String url, String pathName) {
        java.net.URI v = java.net.URI.create(url);
        String host = v.getAuthority() == null ? "" : v.getAuthority();
        return Json.o("bucket", host.replaceFirst("\\..*", ""), "domain", host.replaceFirst("^[^.]*\\.", ""),
                pathName, v.getAuthority() == null ? url : v.getRawPath());
    }

    /** CircleV7Article as the viewer sees it. */
    static JsonObject article(Call c, State.Post p, State.User viewer) {
        State.Circle circle = c.st.circle(p.circleId);
        JsonArray pics = new JsonArray();
        for (String url : p.pics) {
            pics.add(Json.o("url", url, "thumb", url, "url_with_px", url, "resource_id", ""));
        }
        JsonObject content = Json.o("text", p.text, "pics", pics);
        if (p.audio != null) {
            content.add("audio", Json.o("url", p.audio, "audio_time", p.audioTime));
        }
        if (p.video != null) {
            content.add("video", video(p.video, "url"));
        }
        if (p.link != null) {
            content.add("link", Json.o("url", p.link, "title", p.linkTitle, "sub_title", p.linkSubTitle, "pic_url", p.linkPic));
        }
        JsonArray praises = new JsonArray();
        for (Integer id : p.praises) {
            praises.add(Json.o("user_id", id, "nick", nick(c.st, c.st.users.get(id))));
        }
        JsonArray comments = new JsonArray();
        for (State.Comment k : p.comments) {
            if (k.parentId == 0) {
                State.User to = c.st.users.get(k.toUserId);
                comments.add(Json.o("author_id", k.authorId, "author_nick", nick(c.st, c.st.users.get(k.authorId)),
                        "to_user_id", k.toUserId, "to_user_nick", nick(c.st, to), "content", Json.o("text", k.text)));
            }
        }
        boolean mine = viewer != null && p.authorId == viewer.id;
        boolean admin = viewer != null && CircleRoutes.admin(c, viewer, p.circleId);
        JsonArray regions = new JsonArray();
        regions.add(Json.o("id", p.circleId, "name", circle == null ? "" : circle.name));
        for (String id : p.alsoIn) {
            State.Circle o = c.st.circle(id);
            regions.add(Json.o("id", id, "name", o == null ? "" : o.name));
        }
        return Json.o("circle_id", p.circleId, "circle_name", circle == null ? "" : circle.name,
                "circle_type", circle == null ? 0 : circle.type, "article_id", String.valueOf(p.id), "id", String.valueOf(p.id),
                "content", content, "author", author(c, c.st.users.get(p.authorId)), "praises", praises, "comments", comments,
                "create_time", p.time, "create_time_milli", String.valueOf(p.millis), "regions", regions,
                "comments_num", p.comments.size(), "praises_num", p.praises.size(),
                "praised", viewer != null && p.praises.contains(viewer.id), "is_essence", p.essence ? 1 : 0,
                "user_role", admin ? 1 : 0,
                "role", Json.o("canReply", true, "canDel", mine || admin, "canBlock", admin, "canTop", admin,
                        "canReport", !mine, "canShare", true));
    }

    /** CircleV7CommentsResult.CircleV7Comment with its replies. */
    static JsonObject comment(Call c, State.Post p, State.Comment k, State.User viewer) {
        JsonArray replies = new JsonArray();
        for (State.Comment r : p.comments) {
            if (r.parentId == k.id) {
                replies.add(Json.o("author_id", r.authorId, "author_nick", nick(c.st, c.st.users.get(r.authorId)),
                        "to_user_id", r.toUserId, "to_user_nick", nick(c.st, c.st.users.get(r.toUserId)),
                        "content", Json.o("text", r.text)));
            }
        }
        JsonObject content = Json.o("text", k.text);
        if (k.audio != null) {
            content.add("audio", Json.o("url", k.audio, "audio_time", k.audioTime));
        }
        if (!k.pics.isEmpty()) {
            content.add("pics", Json.arr(k.pics, u -> Json.o("url", u, "thumb", u)));
        }
        boolean mine = viewer != null && (k.authorId == viewer.id || p.authorId == viewer.id);
        return Json.o("comment_id", String.valueOf(k.id), "to_user_id", k.toUserId,
                "to_user_nick", nick(c.st, c.st.users.get(k.toUserId)), "content", content, "create_time", k.time,
                "create_time_milli", String.valueOf(k.millis), "praised", viewer != null && k.praises.contains(viewer.id),
                "praises_num", k.praises.size(), "comments_num", replies.size(), "comments", replies,
                "author", author(c, c.st.users.get(k.authorId)),
                "role", Json.o("canReply", true, "canDel", mine, "canReport", !mine, "canShare", false));
    }

    /** CircleInfoResult.CircleInfo for the viewer. */
    static JsonObject circleInfo(Call c, State.Circle x, State.User viewer) {
        String[] types = {"", "班级圈", "学校圈", "成长圈", "家庭圈", "兴趣圈"};
        int classId = x.type == 1 ? State.num(x.id.substring(6)) : 0;
        return Json.o("id", x.id, "type", x.type, "typeCn", x.type < types.length ? types[x.type] : "",
                "circle_user_nick", viewer == null ? "" : CircleRoutes.nickIn(c, x, viewer), "icon", x.icon, "name", x.name,
                "note", x.intro, "user_role", viewer == null ? -1 : CircleRoutes.role(c, x, viewer),
                "member_num", CircleRoutes.memberIds(c, x).size(), "open_type", x.type == 5 ? 1 : 0,
                "qr_code", qrCode(c, x), "allow_invite", x.type == 4, "invite_note", "",
                "unread_count", "0", "wall", x.wall, "classId", classId, "article_num", c.st.postsIn(x.id).size());
    }

    /** The URL of a PNG with the QR code of the circle's h5 link (what "scan to join" reads), drawn once. */
    static String qrCode(Call c, State.Circle x) {
        String id = "circle-qr-" + x.id.replaceAll("[^A-Za-z0-9_]", "_") + ".png";
        c.st.files.computeIfAbsent(id, k -> {
            try {
                com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(c.base() + "h5/circle?circle_id=" + x.id, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 200; i++) {
                    for (int j = 0; j < 200; j++) {
                        img.setRGB(i, j, m.get(i, j) ? 0x000000 : 0xffffff);
                    }
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", out);
                return new State.StoredFile(id, "image/png", out.toByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return c.base() + "files/" + id;
    }
}
