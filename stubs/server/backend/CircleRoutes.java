// Stand-in of the app's backend: circles (class, school, child growth, family and interest circles),
// their articles, comments, praises, the message box. Answers shaped as CircleArticleListResult,
// CircleV7ArticleResult, CircleV7CommentsResult, CircleInfoResult, CircleListResult, MsgListResult.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class CircleRoutes {

    private CircleRoutes() {
    }

    static final String V7 = "api/circle_v7/";
    static final String GW = "java/circle_v7/";

    static void register(BackendServer s) {
        s.on(V7 + "article/list", c -> {
            State.User me = c.me();
            String cid = c.s("circle_id");
            int author = c.i("user_id");
            // no circle_id: a user's page (我的动态), his posts in every circle the viewer sees
            boolean everywhere = cid.isEmpty() && author > 0;
            State.Circle circle = c.st.circle(cid);
            if (circle == null && !everywhere) {
                throw new Call.Fail(404, "圈子不存在");
            }
            if (!everywhere && !c.st.canSee(me, circle)) {
                throw new Call.Fail(403, "你不在该圈子中");
            }
            long before = c.has("create_time_milli") ? Long.parseLong(c.s("create_time_milli")) : Long.MAX_VALUE;
            int size = c.i("size") > 0 ? c.i("size") : 20;
            List<State.Post> list = (everywhere ? c.st.posts.values().stream().filter(p -> c.st.canSee(me, c.st.circle(p.circleId)))
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)) : c.st.postsIn(cid).stream())
                    .filter(p -> p.millis < before && !p.shielded.contains(me.id) && (author == 0 || p.authorId == author))
                    .filter(p -> !p.secret || p.authorId == me.id || familyOf(c, p, me))
                    .limit(size).collect(Collectors.toList());
            return Json.o("data", Json.o("articles", Json.arr(list, p -> Views.article(c, p, me))));
        });
        s.on(V7 + "article/top/list", c -> {
            State.User me = c.me();
            List<State.Post> list = c.st.postsIn(c.s("circle_id")).stream().filter(p -> p.top).collect(Collectors.toList());
            return Json.o("data", Json.o("articles", Json.arr(list, p -> Views.article(c, p, me))));
        });
        s.on(V7 + "article/top", c -> {
            State.User me = c.me();
            State.Post p = post(c);
            if (!admin(c, me, p.circleId)) {
                throw new Call.Fail(403, "只有老师或管理员可以置顶");
            }
            p.top = c.i("top") == 1;
            return new JsonObject();
        });
        s.on(V7 + "article/view", c -> Json.o("data", Views.article(c, post(c), c.me())));
        s.on(V7 + "article/add", CircleRoutes::publish);
        // CircleRangeRequest > CircleRangeResult (data.circles) and RangeListRequest > RangeListResult (item): where one may publish
        s.on("api/service/v3/timeline/range_list", c -> {
            State.User me = c.me();
            List<State.Circle> mine = c.st.circlesOf(me).stream().filter(x -> x.type <= 2).collect(Collectors.toList());
            JsonArray classes = new JsonArray();
            for (State.Circle x : mine) {
                if (x.type == 1) {
                    classes.add(Json.o("class_id", State.num(x.id.substring(6)), "class_name", x.name, "isselect", false));
                }
            }
            return Json.o("data", Json.o("circles", Json.arr(mine, x -> Json.o("id", x.id, "name", x.name, "checked", false))),
                    "item", List.of(Json.o("big_title", Json.o("maintype", 1, "isExpand", true, "isselect", false), "list", classes)));
        });
        s.on(new String[]{V7 + "article/add/limit", V7 + "comment/add/limit"}, c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            boolean in = circle != null && c.st.canSee(me, circle);
            return Json.o("data", Json.o("pic", in, "audio", in, "video", in, "joinTopic", in,
                    "adminPublish", circle != null && admin(c, me, circle.id)));
        });
        s.on(V7 + "comment/list", c -> {
            State.User me = c.me();
            State.Post p = post(c);
            int parent = c.i("parent_id");
            long before = c.has("create_time_milli") ? Long.parseLong(c.s("create_time_milli")) : Long.MAX_VALUE;
            int size = c.i("size") > 0 ? c.i("size") : 20;
            List<State.Comment> list = p.comments.stream().filter(k -> k.parentId == parent && k.millis < before)
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).limit(size).collect(Collectors.toList());
            if (parent != 0 && !c.has("create_time_milli")) {   // a comment's page begins with the comment
                p.comments.stream().filter(k -> k.id == parent).findFirst().ifPresent(k -> list.add(0, k));
            }
            return Json.o("data", Json.o("comments", Json.arr(list, k -> Views.comment(c, p, k, me))));
        });
        s.on(V7 + "comment/add", c -> {
            State.User me = c.me();
            State.Post p = post(c);
            String text = c.s("content").trim();
            if (text.isEmpty() && !c.has("audio_url") && !c.has("pics")) {
                throw new Call.Fail(400, "评论内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = c.i("to_user_id");
            k.parentId = c.i("parent_id");
            k.text = text;
            k.audio = c.has("audio_url") ? c.s("audio_url") : null;
            k.audioTime = c.i("audio_time");
            k.pics = pics(c.get("pics"));
            p.comments.add(k);
            c.st.notify(k.toUserId > 0 ? k.toUserId : p.authorId, me.id, 1, text, p);
            return Json.o("data", Views.comment(c, p, k, me));
        });
        s.on(new String[]{V7 + "comment/delete", V7 + "article_comment/del"}, c -> {
            State.User me = c.me();
            String target = c.s("commentId", "target_id");
            if (c.path.endsWith("article_comment/del") && c.i("target_type") == 0 && c.st.posts.containsKey(State.num(target))) {
                State.Post p = c.st.posts.get(State.num(target));
                if (c.i("shield") == 1) {
                    p.shielded.add(me.id);
                    return new JsonObject();
                }
                if (p.authorId != me.id && !admin(c, me, p.circleId)) {
                    throw new Call.Fail(403, "只能删除自己发布的内容");
                }
                c.st.posts.remove(p.id);
                return new JsonObject();
            }
            for (State.Post p : c.st.posts.values()) {
                for (State.Comment k : p.comments) {
                    if (String.valueOf(k.id).equals(target)) {
                        if (k.authorId != me.id && p.authorId != me.id && !admin(c, me, p.circleId)) {
                            throw new Call.Fail(403, "只能删除自己的评论");
                        }
                        p.comments.removeIf(x -> x.id == k.id || x.parentId == k.id);
                        return new JsonObject();
                    }
                }
            }
            throw new Call.Fail(404, "评论不存在");
        });
        s.on(V7 + "article_comment/app/shield", c -> {
            State.User me = c.me();
            for (State.Post p : c.st.posts.values()) {
                if (p.comments.removeIf(k -> String.valueOf(k.id).equals(c.s("comment_id", "commentId", "target_id"))
                        && (p.authorId == me.id || admin(c, me, p.circleId)))) {
                    return new JsonObject();
                }
            }
            throw new Call.Fail(404, "评论不存在");
        });
        s.on(new String[]{V7 + "article/praise", V7 + "article/praise/cancel"}, c -> {
            State.User me = c.me();
            boolean on = !c.path.endsWith("cancel");
            String target = c.s("target_id", "article_id");
            if (c.i("type") == 1) {
                for (State.Post p : c.st.posts.values()) {
                    for (State.Comment k : p.comments) {
                        if (String.valueOf(k.id).equals(target)) {
                            if (on) {
                                k.praises.add(me.id);
                            } else {
                                k.praises.remove(me.id);
                            }
                            return Json.o("data", Json.o("praise", Json.o("author", Views.author(c, me), "create_time_milli", String.valueOf(System.currentTimeMillis()))));
                        }
                    }
                }
                throw new Call.Fail(404, "评论不存在");
            }
            State.Post p = c.st.posts.get(State.num(target));
            if (p == null) {
                throw new Call.Fail(404, "文章不存在");
            }
            if (on) {
                if (p.praises.add(me.id)) {
                    c.st.notify(p.authorId, me.id, 2, "赞了你的动态", p);
                }
            } else {
                p.praises.remove(me.id);
            }
            return Json.o("data", Json.o("praise", Json.o("author", Views.author(c, me), "create_time_milli", String.valueOf(System.currentTimeMillis()))));
        });
        s.on(V7 + "article/praise/list", c -> {
            State.Post p = c.st.posts.get(State.num(c.s("target_id", "article_id")));
            if (p == null) {
                throw new Call.Fail(404, "文章不存在");
            }
            return Json.o("data", Json.o("praises", Json.arr(new ArrayList<>(p.praises),
                    id -> Json.o("author", Views.author(c, c.st.users.get(id)), "create_time_milli", String.valueOf(p.millis)))));
        });
        s.on(V7 + "report/reason/list", c -> Json.o("data", List.of(Json.o("id", 1, "reason", "广告"),
                Json.o("id", 2, "reason", "色情低俗"), Json.o("id", 3, "reason", "其他"))));
        s.on(V7 + "article_comment/report", c -> {
            c.me();
            return new JsonObject();
        });

        // ClassListSortRequest > ClassCircleListResult: the class circles of the caller, the current child's first
        s.on(V7 + "class/circle_list", c -> {
            State.User me = c.me();
            State.Child cur = SchoolRoutes.current(c, me);
            List<State.Circle> list = c.st.circlesOf(me).stream().filter(x -> x.type == 1).collect(Collectors.toList());
            if (cur != null && cur.classId != 0) {
                State.Circle first = c.st.circle("CLASS_" + cur.classId);
                list.remove(first);
                list.add(0, first);
            }
            return Json.o("data", Json.o("circles", Json.arr(list, x -> Views.circleInfo(c, x, me))));
        });
        s.on(V7 + "article/share", c -> {
            c.me();
            State.Post p = post(c);
            State.Circle circle = c.st.circle(p.circleId);
            return Json.o("data", Json.o("title", circle == null ? "" : circle.name, "note", p.text,
                    "icon", p.pics.isEmpty() ? "" : p.pics.get(0), "url", c.base() + "h5/article?circle_id=" + p.circleId + "&id=" + p.id,
                    "share_title", circle == null ? "" : circle.name, "share_content", p.text, "share_url",
                    c.base() + "h5/article?circle_id=" + p.circleId + "&id=" + p.id));
        });

        // ---- circles ----
        s.on(new String[]{GW + "circle/info", V7 + "circle/info"}, c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null) {
                throw new Call.Fail(404, "圈子不存在");
            }
            return Json.o("data", Views.circleInfo(c, circle, me));
        });
        s.on(GW + "circle/my/list", c -> {
            State.User me = c.me();
            List<State.Circle> mine = c.st.circlesOf(me);
            return Json.o("data", Json.arr(c.page(mine, 20), x -> Views.circleInfo(c, x, me)));
        });
        s.on(new String[]{GW + "circle/front/search/list", GW + "circle/recommend/list"}, c -> {
            State.User me = c.me();
            String key = c.s("keyword").trim();
            List<State.Circle> found = c.st.circles.values().stream()
                    .filter(x -> (x.type == 4 || x.type == 5) && !x.members.contains(me.id))
                    .filter(x -> key.isEmpty() || x.name.contains(key) || x.id.equals(key))
                    .collect(Collectors.toList());
            return Json.o("data", Json.arr(c.page(found, 20), x -> Views.circleInfo(c, x, me)));
        });
        s.on(GW + "circle/join", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null || circle.type < 4) {
                throw new Call.Fail(404, "圈子不存在或不能加入");
            }
            circle.members.add(me.id);
            return Json.o("data", new JsonObject());
        });
        s.on(GW + "circle/leave", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null || !circle.members.contains(me.id)) {
                throw new Call.Fail(404, "你不在该圈子中");
            }
            circle.members.remove(me.id);
            if (circle.ownerId == me.id) {
                circle.ownerId = circle.members.stream().findFirst().orElse(0);
            }
            return new JsonObject();
        });
        s.on(GW + "circle/leave/user", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null || circle.ownerId != me.id) {
                throw new Call.Fail(403, "只有圈主可以移除成员");
            }
            circle.members.remove(c.i("userId"));
            return new JsonObject();
        });
        s.on(GW + "circle/user/circle/update/name", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null) {
                throw new Call.Fail(404, "圈子不存在");
            }
            if (c.has("circle_user_nick")) {
                circle.nicks.put(me.id, c.s("circle_user_nick"));
            }
            if (circle.ownerId == me.id) {
                if (c.has("note")) {
                    circle.intro = c.s("note");
                }
                if (c.has("icon")) {
                    circle.icon = c.s("icon");
                }
                if (c.has("wall")) {
                    circle.wall = c.s("wall");
                }
            }
            return new JsonObject();
        });
        s.on(GW + "user/list", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null) {
                throw new Call.Fail(404, "圈子不存在");
            }
            List<Integer> ids = memberIds(c, circle);
            return Json.o("data", Json.o("users", Json.arr(c.page(ids, 50), id -> {
                State.User u = c.st.users.get(id);
                return Json.o("user_id", id, "avatar", u.avatar, "circle_user_nick", nickIn(c, circle, u),
                        "user_role", role(c, circle, u));
            })));
        });
        s.on(GW + "circle/member/status", c -> {
            State.User me = c.me();
            return Json.o("data", Json.o("day", 0, "msg", c.st.isVip(me) ? "" : "开通会员，查看全部圈子功能"));
        });
        s.on(GW + "circle/menu/app/list", c -> {
            c.me();
            return Json.o("data", Json.o("menus", new JsonArray()));
        });
        s.on(new String[]{GW + "circle/share", GW + "invite/share"}, c -> {
            c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            if (circle == null) {
                throw new Call.Fail(404, "圈子不存在");
            }
            return Json.o("data", Json.o("title", circle.name, "note", circle.intro, "icon", circle.icon,
                    "url", c.base() + "h5/circle?circle_id=" + circle.id));
        });
        s.on(GW + "circle/my/family", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            JsonArray out = new JsonArray();
            for (State.Child ch : c.st.childrenOf(me)) {
                List<State.Member> fam = c.st.familyOf(ch);
                out.add(Json.o("child_id", ch.id, "child_name", ch.name, "user_count", fam.size(),
                        "users", Json.arr(fam, m -> {
                            State.User u = c.st.users.get(m.userId);
                            return Json.o("user_id", u.id, "icon", u.avatar, "nick_name", u.name, "name", ch.name + m.call,
                                    "user_role", circle != null && (circle.members.contains(u.id) || circle.ownerId == u.id) ? 0 : -1);
                        })));
            }
            return Json.o("data", out);
        });
        s.on(GW + "invite/add", c -> {
            State.User me = c.me();
            State.Circle circle = c.st.circle(c.s("circle_id"));
            State.User target = c.st.users.get(c.i("targetUserId"));
            if (circle == null || target == null) {
                throw new Call.Fail(404, "圈子或用户不存在");
            }
            if (c.st.childrenOf(me).stream().noneMatch(ch -> c.st.member(ch.id, target.id) != null)) {
                throw new Call.Fail(403, "只能邀请自己的家人");
            }
            circle.members.add(target.id);
            return new JsonObject();
        });
        s.on(GW + "article/allow_clock_in", c -> Json.o("data", Json.o("allow", false)));

        // ---- message box (replies, praises, system) ----
        s.on(new String[]{"api/public/bizmsg/noreadnums", "java/public/bizmsg/noreadavatarnums"}, c -> {
            State.User me = c.me();
            JsonArray out = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                final int t = type;
                out.add(Json.o("type", t, "num", c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && m.type == t && !m.read).count()));
            }
            return Json.o("data", out);
        });
        s.on("api/public/bizmsg/noreadnum", c -> {
            State.User me = c.me();
            int type = c.i("type");
            return Json.o("data", Json.o("type", type, "num", c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && m.type == type && !m.read).count()));
        });
        s.on("api/public/bizmsg/action", CircleRoutes::msgAction);
        s.on("api/service/v3/message/clean_red_dot", c -> {
            State.User me = c.me();
            c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id).forEach(m -> m.read = true);
            return new JsonObject();
        });
        s.on("api/public/bizmsg/list", c -> {
            State.User me = c.me();
            int type = c.i("type");
            List<State.BizMsg> list = c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && (type == 0 || m.type == type))
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            int page = Math.max(1, c.i("curPage"));
            List<State.BizMsg> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            JsonArray out = Json.arr(shown, m -> {
                State.User from = c.st.users.get(m.fromUserId);
                return Json.o("id", String.valueOf(m.id), "type", m.type, "createTime", m.millis,
                        "fromUserName", Views.nick(c.st, from), "fromUserAvatar", from == null ? "" : from.avatar,
                        "content", m.text, "sourceContent", m.source,
                        "msgType", Json.o("type", 2, "buttonName", "回复", "done", m.done ? "1" : "0"),
                        "msgTo", m.postId == 0 && m.circleId != null
                                // a message about a circle itself (e.g. joined it) opens the circle's info page
                                ? Json.o("jumpType", 2, "nativeType", "CircleInfo_01", "nativeParam", Json.o("circle_id", m.circleId).toString())
                                : Json.o("jumpType", 2, "nativeType", "Article_01", "nativeParam",
                                        Json.o("circle_id", m.circleId, "article_id", String.valueOf(m.postId)).toString()));
            });
            shown.forEach(m -> m.read = true);
            return Json.o("data", out);
        });
    }

    /** MsgActionRequest: reply to a message-box entry (the reply becomes a comment on the post). */
    static Object msgAction(Call c) {
        State.User me = c.me();
        State.BizMsg m = c.st.bizMsgs.stream().filter(x -> String.valueOf(x.id).equals(c.s("msgId")) && x.toUserId == me.id)
                .findFirst().orElse(null);
        if (m == null) {
            throw new Call.Fail(404, "消息不存在");
        }
        String text = c.s("content").trim();
        if (c.i("actionType") != 1) {
            State.Post p = c.st.posts.get(m.postId);
            if (text.isEmpty() || p == null) {
                throw new Call.Fail(400, p == null ? "动态已删除" : "回复内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = m.fromUserId;
            k.text = text;
            p.comments.add(k);
            c.st.notify(m.fromUserId, me.id, 1, text, p);
        }
        m.done = true;
        return new JsonObject();
    }

    /** CirclePublishRequest > CircleV7ArticleResult: to circle_id, or to each of circle_ids. */
    static Object publish(Call c) {
        State.User me = c.me();
        List<String> targets = new ArrayList<>();
        JsonElement ids = c.get("circle_ids");
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(e -> targets.add(e.getAsString()));
        }
        if (c.has("circle_id") && !targets.contains(c.s("circle_id"))) {
            targets.add(0, c.s("circle_id"));
        }
        if (targets.isEmpty()) {
            throw new Call.Fail(400, "请选择发布范围");
        }
        for (String id : targets) {
            State.Circle circle = c.st.circle(id);
            if (circle == null || !c.st.circlesOf(me).contains(circle) && circle.type != 5) {
                throw new Call.Fail(403, "你不能在该圈子发布");
            }
        }
        List<String> pics = pics(c.get("pics"));
        String text = c.s("content").trim();
        if (text.isEmpty() && pics.isEmpty() && !c.has("audio_url") && !c.has("video_url") && !c.has("link_url")) {
            throw new Call.Fail(400, "发布内容不能为空");
        }
        State.Post p = new State.Post();
        p.id = c.st.newId();
        p.circleId = targets.get(0);
        p.alsoIn.addAll(targets.subList(1, targets.size()));
        if (c.i("sync_to_child_circle") == 1) {
            for (State.Child ch : c.st.childrenOf(me)) {
                if (!p.alsoIn.contains("CHILD_" + ch.id)) {
                    p.alsoIn.add("CHILD_" + ch.id);
                }
            }
        }
        p.authorId = me.id;
        p.text = text;
        p.pics = pics;
        p.audio = c.has("audio_url") ? c.s("audio_url") : null;
        p.audioTime = c.i("audio_time");
        p.video = c.has("video_url") ? c.s("video_url") : null;
        p.link = c.has("link_url") ? c.s("link_url") : null;
        p.linkTitle = c.s("link_title");
        p.linkSubTitle = c.s("link_sub_title");
        p.linkPic = c.s("link_pic");
        c.st.posts.put(p.id, p);
        return Json.o("data", Views.article(c, p, me));
    }

    static List<String> pics(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonObject() ? x.getAsJsonObject().get("url").getAsString() : x.getAsString());
            }
        }
        return out;
    }

    static State.Post post(Call c) {
        State.Post p = c.st.posts.get(State.num(c.s("article_id", "target_id")));
        if (p == null) {
            throw new Call.Fail(404, "文章不存在或已删除");
        }
        return p;
    }

    /** Teachers of a class circle, the owner of a family / interest circle. */
    static boolean admin(Call c, State.User u, String circleId) {
        State.Circle circle = c.st.circle(circleId);
        if (circle == null) {
            return false;
        }
        if (circle.type == 1) {
            return u.classIds.contains(State.num(circleId.substring(6)));
        }
        if (circle.type == 2) {
            return u.type == 3;
        }
        return circle.ownerId == u.id;
    }

    static int role(Call c, State.Circle circle, State.User u) {
        if (admin(c, u, circle.id)) {
            return 1;
        }
        return c.st.circlesOf(u).contains(circle) ? 0 : -1;
    }

    static String nickIn(Call c, State.Circle circle, State.User u) {
        String n = circle.nicks.get(u.id);
        return n != null ? n : Views.nick(c.st, u);
    }

    /** A circle's members: joined users, or for class / school / child circles their families and teachers. */
    static List<Integer> memberIds(Call c, State.Circle circle) {
        List<Integer> ids = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (circle.members.contains(u.id) || circle.ownerId == u.id || circle.type <= 3 && c.st.circlesOf(u).contains(circle)) {
                ids.add(u.id);
            }
        }
        return ids;
    }

    private static boolean familyOf(Call c, State.Post p, State.User me) {
        State.User author = c.st.users.get(p.authorId);
        return author != null && c.st.childrenOf(author).stream().anyMatch(ch -> c.st.member(ch.id, me.id) != null);
    }
}
