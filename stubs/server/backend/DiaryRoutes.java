// Stand-in of the app's backend: the baby diary (journal entries, their comments and praises),
// height / weight records and the child's cloud album. Answers shaped as DiaryListRep, TimeLineResult,
// HeightRep, CloudAlbumListResult, ...
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class DiaryRoutes {

    private DiaryRoutes() {
    }

    static void register(BackendServer s) {
        // DiaryListReq > DiaryListRep: the diary of a user's (user_id) child chosen on his page (child_id), else his current child
        s.on("api/diary/journal", c -> {
            State.User me = c.me();
            State.User owner = c.st.users.get(c.i("user_id") > 0 ? c.i("user_id") : me.id);
            if (owner == null) {
                throw new Call.Fail(404, "用户不存在");
            }
            State.Child asked = c.st.children.get(c.i("child_id"));
            State.Child ch = asked != null && c.st.member(asked.id, owner.id) != null ? asked : SchoolRoutes.current(c, owner);
            if (ch == null) {
                return Json.o("statuses", new JsonArray(), "total_number", 0, "is_friend", 0);
            }
            boolean family = c.st.member(ch.id, me.id) != null;
            List<State.Post> list = c.st.postsIn("CHILD_" + ch.id).stream().filter(p -> !p.secret || family)
                    .collect(Collectors.toList());
            int page = Math.max(1, c.i("page"));
            List<State.Post> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            boolean friend = c.st.friendship(me.id, owner.id) != null && c.st.friendship(me.id, owner.id).status == 1;
            return Json.o("statuses", Json.arr(shown, p -> diary(c, p, me)), "total_number", list.size(),
                    "is_friend", friend ? 1 : 0, "friend_more", 0, "is_virtual", 0);
        });
        s.on("api/diary/journal/journal_detail", c -> {
            State.User me = c.me();
            State.Post p = entry(c);
            return Json.o("statuses", List.of(diary(c, p, me)), "total_number", 1);
        });
        // GrowPublishReq > TimeLineResult: a diary entry in the current child's growth circle
        s.on("api/statuses/update", DiaryRoutes::growth);
        s.on("api/diary/journal/journal_del", c -> {
            State.User me = c.me();
            State.Post p = entry(c);
            if (p.authorId != me.id) {
                throw new Call.Fail(403, "只能删除自己的日记");
            }
            c.st.posts.remove(p.id);
            return Json.o("msg", "删除成功");
        });
        s.on("api/diary/journal/journal_secret", c -> {
            State.User me = c.me();
            State.Post p = entry(c);
            if (p.authorId != me.id) {
                throw new Call.Fail(403, "只能设置自己的日记");
            }
            p.secret = !p.secret;
            return Json.o("msg", p.secret ? "已设为私密" : "已设为公开");
        });
        s.on(new String[]{"api/diary/journal_praise/save_praise", "api/diary/journal_praise/del_praise"}, c -> {
            State.User me = c.me();
            State.Post p = entry(c);
            if (c.path.endsWith("save_praise")) {
                if (p.praises.add(me.id)) {
                    c.st.notify(p.authorId, me.id, 2, "赞了你的日记", p);
                }
            } else {
                p.praises.remove(me.id);
            }
            return Json.o("id", p.id, "user_id", me.id, "statues_id", String.valueOf(p.id), "datetime", State.now(),
                    "username", Views.nick(c.st, me));
        });
        // CommentReq > CommentRep
        s.on("api/diary/journal_comment/save", c -> {
            State.User me = c.me();
            State.Post p = entry(c);
            String text = c.s("comment").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "评论内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = c.i("to_user_id");
            k.text = text;
            p.comments.add(k);
            c.st.notify(k.toUserId > 0 ? k.toUserId : p.authorId, me.id, 1, text, p);
            State.User to = c.st.users.get(k.toUserId);
            return Json.o("id", k.id, "user_id", me.id, "from_user_id", me.id, "user_name", Views.nick(c.st, me),
                    "to_user_id", String.valueOf(k.toUserId), "to_user_name", Views.nick(c.st, to), "comment_content", text,
                    "datetime", k.time, "status_id", String.valueOf(p.id));
        });
        s.on("api/diary/journal_comment/delete", c -> {
            State.User me = c.me();
            for (State.Post p : c.st.posts.values()) {
                if (p.comments.removeIf(k -> String.valueOf(k.id).equals(c.s("comment_id", "id")) && (k.authorId == me.id || p.authorId == me.id))) {
                    return new JsonObject();
                }
            }
            throw new Call.Fail(404, "评论不存在");
        });

        // UploadUserFloweReq > UploadUserFloweRep: the flowers (praises) the user's posts received
        s.on("api/service/v3/diary/user_flower", c -> {
            State.User me = c.me();
            int n = c.st.posts.values().stream().filter(p -> p.authorId == me.id).mapToInt(p -> p.praises.size()).sum();
            me.flowers = n;
            return Json.o("flower", n);
        });
        s.on("api/service/v3/school/growth_record_share", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            if (ch == null) {
                throw new Call.Fail(10020, "请先添加宝宝");
            }
            return Json.o("data", Json.o("title", ch.name + "的成长记录", "share_info", "记录了" + c.st.postsIn("CHILD_" + ch.id).size() + "条成长日记",
                    "image", ch.avatar, "share_url", c.base() + "h5/child?child_id=" + ch.id));
        });
        // a parent's home page: his topic-circle posts
        s.on("api/circle/parents_home_page/cGetParentsCircleSubject", c -> {
            State.User me = c.me();
            // HPNewDynamicReq: user_id is the viewer, to_user_id the page's owner
            State.User owner = c.st.users.get(c.i("to_user_id", "user_id") > 0 ? c.i("to_user_id", "user_id") : me.id);
            if (owner == null) {
                throw new Call.Fail(404, "用户不存在");
            }
            List<State.Post> list = c.st.posts.values().stream().filter(p -> p.authorId == owner.id && p.kind == 2)
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            State.Friend f = c.st.friendship(me.id, owner.id);
            boolean friend = f != null && f.status == 1;
            JsonObject info = Views.userInfo(c, owner);
            info.addProperty("avatar", owner.avatar);
            info.addProperty("sex", owner.sex);
            info.addProperty("follow_remarks", friend ? f.remark : "");
            info.addProperty("backGround", owner.background.isEmpty() ? "" : c.base() + "files/" + owner.background);
            return Json.o("info", info, "isFrident", friend ? 1 : 0, "isFavorite", friend && f.favorite ? 1 : 0,
                    "list", Json.arr(c.page(list, 20), p -> diary(c, p, me)));
        });
        // WeiboGetRequest > WeiboGetResult: a bulletin (system message) by id
        s.on("api/service/v3/timeline/get", c -> {
            c.me();
            State.SysMsg m = c.st.sysMsgs.stream().filter(x -> x.id == c.i("id")).findFirst().orElse(null);
            if (m == null) {
                throw new Call.Fail(404, "消息不存在");
            }
            return Json.o("content", m.content);
        });
        // WeiboPublishRequest > TimeLineResult (the older publish queue): a post in the class circle
        s.on("api/service/v3/timeline/publish", c -> {
            if (c.i("type") == 3 && c.i("source") == 0) {
                return growth(c); // the growth diary's queued publish (GrowPublishAct sends source 0)
            }
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            String circle = c.has("class_id") && State.num(c.s("class_id")) > 0 ? "CLASS_" + State.num(c.s("class_id"))
                    : ch != null && ch.classId != 0 ? "CLASS_" + ch.classId : ch != null ? "CHILD_" + ch.id : null;
            if (circle == null || c.st.circle(circle) == null || !c.st.circlesOf(me).contains(c.st.circle(circle))) {
                throw new Call.Fail(403, "你不能在该班级发布");
            }
            List<String> pics = new ArrayList<>();
            for (String part : c.s("pics").split(",")) {
                if (!part.trim().isEmpty()) {
                    pics.add(part.split("\\|")[0]);
                }
            }
            String text = c.s("status").trim();
            if (text.isEmpty() && pics.isEmpty() && !c.has("video_name")) {
                throw new Call.Fail(400, "发布内容不能为空");
            }
            State.Post p = new State.Post();
            p.id = c.st.newId();
            p.circleId = circle;
            p.authorId = me.id;
            p.text = text;
            p.pics = pics;
            p.video = c.has("video_name") ? c.s("video_name") : null;
            p.secret = "true".equals(c.s("isSecret"));
            c.st.posts.put(p.id, p);
            return Json.o("statuses", List.of(condition(c, p, me)));
        });

        // ---- height / weight (HeightReq, AddHeightReq) ----
        s.on("api/circle/set_child_growth/get_child_growth", c -> {
            State.Child ch = c.st.children.get(c.i("child_id"));
            if (ch == null) {
                throw new Call.Fail(10020, "孩子不存在");
            }
            int type = c.i("growth_type");
            JsonArray list = new JsonArray();
            List<State.Growth> all = new ArrayList<>(ch.growth);
            java.util.Collections.reverse(all);
            for (State.Growth g : all) {
                // HeightRep.Data.create_time is "yyyy-MM-dd HH:mm:ss"; a day without this kind of record is left out
                if ((type == 0 || type == 1) && g.height > 0) {
                    list.add(Json.o("id", g.id, "child_id", ch.id, "type", 1, "num", g.height, "create_time", g.date + " 00:00:00", "refer", ""));
                }
                if ((type == 0 || type == 2) && g.weight > 0) {
                    list.add(Json.o("id", g.id, "child_id", ch.id, "type", 2, "num", g.weight, "create_time", g.date + " 00:00:00", "refer", ""));
                }
            }
            int limit = c.i("limit");
            if (limit > 0 && list.size() > limit) {
                JsonArray cut = new JsonArray();
                for (int i = 0; i < limit; i++) {
                    cut.add(list.get(i));
                }
                list = cut;
            }
            return Json.o("list", list);
        });
        s.on(new String[]{"api/circle/set_child_growth/add_child_growth", "api/circle/set_child_growth/save_child_growth"}, c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            if (ch == null) {
                throw new Call.Fail(10020, "孩子不存在");
            }
            double num;
            try {
                num = Double.parseDouble(c.need("num", "数值"));
            } catch (NumberFormatException e) {
                throw new Call.Fail(400, "请输入正确的数值");
            }
            if (num <= 0 || num > 300) {
                throw new Call.Fail(400, "请输入正确的数值");
            }
            // the app sends "2020-3-5"; kept as yyyy-MM-dd
            String date = c.has("date_time") ? java.time.LocalDate.parse(c.s("date_time"),
                    java.time.format.DateTimeFormatter.ofPattern("y-M-d")).toString() : State.today();
            State.Growth g = ch.growth.stream().filter(x -> x.id == c.i("growth_id") || x.date.equals(date)).findFirst().orElse(null);
            if (g == null) {
                g = new State.Growth();
                g.id = c.st.newId();
                g.date = date;
                ch.growth.add(g);
                ch.growth.sort((a, b) -> a.date.compareTo(b.date));
            }
            if (c.i("growth_type") == 2) {
                g.weight = num;
            } else {
                g.height = num;
            }
            return Json.o("message", "保存成功");
        });
        s.on("api/circle/set_child_growth/del_child_growth", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.Growth g = ch == null ? null : ch.growth.stream().filter(x -> x.id == c.i("growth_id")).findFirst().orElse(null);
            if (g == null) {
                throw new Call.Fail(404, "记录不存在");
            }
            // a day's record holds both kinds: only the deleted kind goes
            if (c.i("growth_type") == 2) {
                g.weight = 0;
            } else {
                g.height = 0;
            }
            if (g.height == 0 && g.weight == 0) {
                ch.growth.remove(g);
            }
            return Json.o("message", "删除成功");
        });

        // ---- cloud album ----
        s.on("api/service/v3/album/list", c -> {
            State.User me = c.me();
            State.Child ch = albumChild(c, me);
            List<State.Photo> photos = c.st.photos.values().stream().filter(p -> p.childId == ch.id)
                    .sorted((a, b) -> b.time.compareTo(a.time)).collect(Collectors.toList());
            int size = c.i("page_size") > 0 ? c.i("page_size") : 50;
            int page = Math.max(1, c.i("page_no"));
            photos = photos.subList(Math.min(photos.size(), (page - 1) * size), Math.min(photos.size(), page * size));
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (State.Photo p : photos) {
                byDay.computeIfAbsent(p.time.substring(0, 10), d -> new JsonArray()).add(Json.o("url", p.url,
                        "resource_id", String.valueOf(p.id), "url_with_px", p.url, "thumb", p.url, "create_time", p.time,
                        "type", p.video ? 2 : 1));
            }
            JsonArray contents = new JsonArray();
            byDay.forEach((d, list) -> contents.add(Json.o("time", d, "photos", list)));
            return Json.o("data", Json.o("contents", contents));
        });
        s.on("api/service/v3/album/delete", c -> {
            State.User me = c.me();
            State.Child ch = albumChild(c, me);
            JsonElement ids = c.get("photo_ids");
            int n = 0;
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    State.Photo p = c.st.photos.get(State.num(e.getAsString()));
                    if (p != null && p.childId == ch.id) {
                        c.st.photos.remove(p.id);
                        n++;
                    }
                }
            }
            if (n == 0) {
                throw new Call.Fail(404, "照片不存在");
            }
            return new JsonObject();
        });
        s.on("api/service/v3/album/add_prepare", c -> {
            State.User me = c.me();
            albumChild(c, me);
            return Json.o("data", Json.o("article_id", String.valueOf(c.st.newId())));
        });
        // UploadAlbumRequest: one uploaded photo / video goes into the child's album
        s.on(new String[]{"api/service/v3/album/add", "api/service/v3/album/save_photo"}, c -> {
            State.User me = c.me();
            State.Child ch = albumChild(c, me);
            String url = c.need("url", "地址");
            State.Photo p = new State.Photo();
            p.id = c.st.newId();
            p.childId = ch.id;
            p.userId = me.id;
            p.url = url;
            p.video = url.endsWith(".mp4") || url.endsWith(".mov");
            c.st.photos.put(p.id, p);
            return new JsonObject();
        });
    }

    /** GrowPublishReq / WeiboPublishRequest of type 3 > TimeLineResult: a diary entry of the current child. */
    static Object growth(Call c) {
        State.User me = c.me();
        State.Child ch = SchoolRoutes.current(c, me);
        if (ch == null) {
            throw new Call.Fail(10020, "请先添加宝宝");
        }
        String text = c.s("status").trim();
        List<String> pics = new ArrayList<>();
        for (String part : c.s("pics").split(",")) {
            if (!part.trim().isEmpty()) {
                pics.add(part.split("\\|")[0]);
            }
        }
        String video = c.s("video_name");
        if (text.isEmpty() && pics.isEmpty() && video.isEmpty()) {
            throw new Call.Fail(400, "发布内容不能为空");
        }
        State.Post p = new State.Post();
        p.id = c.st.newId();
        p.kind = 1;
        p.circleId = "CHILD_" + ch.id;
        p.authorId = me.id;
        p.text = text;
        p.pics = pics;
        p.video = video.isEmpty() ? null : video;
        p.secret = "true".equals(c.s("isSecret"));
        p.keyword = c.s("keyword");
        if (c.i("sync") == 1 && ch.classId != 0 && !p.secret) {
            p.alsoIn.add("CLASS_" + ch.classId);
        }
        c.st.posts.put(p.id, p);
        return Json.o("statuses", List.of(condition(c, p, me)));
    }

    private static State.Child albumChild(Call c, State.User me) {
        String cid = c.s("circle_id");
        State.Child ch = cid.startsWith("CHILD_") ? c.st.children.get(State.num(cid.substring(6))) : SchoolRoutes.current(c, me);
        if (ch == null || c.st.member(ch.id, me.id) == null) {
            throw new Call.Fail(403, "不是该宝宝的家人");
        }
        return ch;
    }

    private static State.Post entry(Call c) {
        State.Post p = c.st.posts.get(State.num(c.s("id", "status_id", "mongo_timeline_id")));
        if (p == null) {
            throw new Call.Fail(404, "日记不存在或已删除");
        }
        return p;
    }

    private static JsonObject userOf(Call c, State.User u) {
        if (u == null) {
            return Json.o("user_id", 0);
        }
        return Json.o("user_id", u.id, "name", Views.nick(c.st, u), "nickname", u.name, "avatar", u.avatar,
                "parent_avatar", u.avatar, "sex", u.sex, "type", u.type);
    }

    private static JsonArray pictures(State.Post p) {
        return Json.arr(p.pics, u -> Json.o("thumb_pic", u, "original_pic", u, "orig_pic", u));
    }

    /** DiaryListRep's Data row. */
    static JsonObject diary(Call c, State.Post p, State.User me) {
        State.Circle circle = c.st.circle(p.circleId);
        JsonArray comments = Json.arr(p.comments, k -> Json.o("comment_id", String.valueOf(k.id), "user_id", k.authorId,
                "user_name", Views.nick(c.st, c.st.users.get(k.authorId)), "to_user_name", Views.nick(c.st, c.st.users.get(k.toUserId)),
                "comment_content", k.text, "datetime", k.time, "from_user", userOf(c, c.st.users.get(k.authorId))));
        return Json.o("id", String.valueOf(p.id), "mongo_timeline_id", String.valueOf(p.id), "timeline_school_id", "",
                "circle_id", p.circleId, "circle_name", circle == null ? "" : circle.name, "date", p.time, "create_time", p.time,
                "content", p.text, "keyword", p.keyword, "pics", pictures(p), "video_name", p.video, "from_user", userOf(c, c.st.users.get(p.authorId)),
                "type", p.kind == 1 ? 3 : 1, "praise_count", p.praises.size(), "is_praise", p.praises.contains(me.id) ? 1 : 0,
                "check_praise", p.praises.contains(me.id), "praise_user", Json.arr(new ArrayList<>(p.praises), id -> userOf(c, c.st.users.get(id))),
                "comment_count", p.comments.size(), "comment_list", comments, "issecret", p.secret ? 1 : 0,
                "is_collect", p.collectors.contains(me.id) ? 1 : 0, "check_collect", p.collectors.contains(me.id));
    }

    /** TimeLineResult.Condition */
    static JsonObject condition(Call c, State.Post p, State.User me) {
        return Json.o("id", p.id, "mongo_timeline_id", String.valueOf(p.id), "timeline_school_id", "", "type", p.kind == 1 ? 3 : 1,
                "date", p.time, "content", p.text, "keyword", p.keyword, "issecret", p.secret ? 1 : 0, "video_name", p.video,
                "from_user", userOf(c, c.st.users.get(p.authorId)), "pics", pictures(p), "praise_count", p.praises.size(),
                "praise_user", Json.arr(new ArrayList<>(p.praises), id -> userOf(c, c.st.users.get(id))),
                "comment_count", p.comments.size(), "comment_list", Json.arr(p.comments, k -> Json.o("comment_id", k.id,
                        "user_id", k.authorId, "user_name", Views.nick(c.st, c.st.users.get(k.authorId)), "comment_content", k.text,
                        "datetime", k.time, "from_user", userOf(c, c.st.users.get(k.authorId)))),
                "is_essence", p.essence ? 1 : 0);
    }
}
