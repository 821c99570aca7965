// Stand-in of the app's backend: school pages (teachers, news, week plan, recipes), QR sign-in at the
// gate, learning content, topic (interest) circles, what the school hasn't set up (bus, tuition, smart
// devices, live streams: answered from the state, which has none), and the h5 pages the app links to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static final String S = "api/service/v3/";
    static final String C = "api/circle/";

    static void register(BackendServer s) {
        // ---- school pages ----
        s.on(S + "school/teacher_style", c -> {
            State.School sc = school(c);
            List<State.User> teachers = c.st.users.values().stream().filter(u -> u.type != 1
                    && u.classIds.stream().anyMatch(k -> c.st.classes.get(k).schoolId == sc.id)).collect(Collectors.toList());
            return Json.o("teachers", Json.arr(teachers, u -> Json.o("name", u.name, "url", u.avatar)));
        });
        s.on(S + "school/news", c -> {
            State.School sc = school(c);
            List<State.Notice> news = c.st.notices.values().stream().filter(n -> n.schoolId == sc.id && n.classId == 0)
                    .collect(Collectors.toList());
            return Json.o("news", Json.arr(news, n -> Json.o("id", n.id, "url", c.base() + "h5/notice?id=" + n.id)));
        });
        s.on(new String[]{S + "school/student_opus", S + "week_plan/list", S + "timeline/review_list",
                S + "mailbox/reply_list"}, c -> {
            school(c);
            return Json.o("list", new JsonArray(), "data", new JsonArray(), "items", new JsonArray());
        });
        s.on(S + "cook/line", c -> {
            school(c);
            return Json.o("recipes", new JsonArray());
        });
        s.on(S + "school/contact_list", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            List<State.User> teachers = ch == null ? List.of() : c.st.teachersOf(ch.classId);
            return Json.o("list", Json.arr(teachers, u -> Json.o("user_id", u.id, "name", u.name, "avatar", u.avatar,
                    "mobile", u.mobile, "hx_username", u.hx())));
        });
        s.on(S + "school/kindergarten_share", c -> {
            State.School sc = school(c);
            return Json.o("data", Json.o("school_name", sc.name, "share_content", sc.intro, "share_pic", sc.logo,
                    "share_url", c.base() + "h5/school_intro?school_id=" + sc.id));
        });
        s.on(new String[]{S + "notice/government_affairs"}, c -> {
            c.me();
            return Json.o("data", new JsonArray(), "list", new JsonArray());
        });

        // ---- QR sign-in at the gate (ScanChildInfoRequest, ScanPunchRequest) ----
        s.on(S + "child/scan_info", c -> {
            State.User me = c.me();
            String gate = c.s("machineAlias");
            List<State.Child> kids = c.st.childrenOf(me).stream().filter(k -> k.classId != 0
                    && gate.equals("school-" + c.st.classOf(k).schoolId)).collect(Collectors.toList());
            String today = State.today();
            return Json.o("data", Json.arr(kids, k -> {
                List<State.Punch> todays = SchoolRoutes.punches(c, k, today);
                return Json.o("childId", k.id, "childName", k.name, "avatar", k.avatar, "punchCard", !todays.isEmpty(),
                        "cardNo", c.st.cards.values().stream().filter(x -> x.childId == k.id).map(x -> x.cardNo).findFirst().orElse(""),
                        "useNum", todays.size(), "totalNum", 4, "punchTime", todays.isEmpty() ? "" : todays.get(todays.size() - 1).time);
            }));
        });
        s.on(S + "attendance/scan_punch", c -> {
            State.User me = c.me();
            JsonElement models = c.get("punchModels");
            if (models == null || !models.isJsonArray() || models.getAsJsonArray().size() == 0) {
                throw new Call.Fail(400, "请选择孩子");
            }
            String when = "";
            for (JsonElement e : models.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                State.Child k = c.st.children.get(m.get("childId").getAsInt());
                if (k == null || c.st.member(k.id, me.id) == null) {
                    throw new Call.Fail(403, "只能为自己的孩子签到");
                }
                long t = m.has("punchTime") && m.get("punchTime").getAsLong() > 0 ? m.get("punchTime").getAsLong() : System.currentTimeMillis();
                Date d = new Date(t);
                State.Punch p = new State.Punch();
                p.id = c.st.newId();
                p.childId = k.id;
                p.date = new SimpleDateFormat("yyyy-MM-dd").format(d);
                p.time = new SimpleDateFormat("HH:mm").format(d);
                p.type = SchoolRoutes.punches(c, k, p.date).size() % 2 == 0 ? 1 : 2;
                p.pickerId = me.id;
                p.pic = m.has("imgUrl") && !m.get("imgUrl").isJsonNull() ? m.get("imgUrl").getAsString() : "";
                c.st.punches.add(p);
                when = p.date + " " + p.time;
            }
            return Json.o("data", Json.o("punchTime", when));
        });

        // ---- learning content (the find tab's articles) ----
        s.on(S + "study/category", c -> {
            c.me();
            List<Integer> cats = c.st.articles.values().stream().map(a -> a.category).distinct().sorted().collect(Collectors.toList());
            return Json.o("data", Json.arr(cats, k -> Json.o("id", k, "name", "育儿知识", "pic", "")),
                    "list", Json.arr(cats, k -> Json.o("id", k, "name", "育儿知识", "pic", "")));
        });
        s.on(S + "study/list", c -> {
            c.me();
            int cat = c.i("category_id", "categoryId", "cat_id", "type");
            List<State.Article> list = c.st.articles.values().stream().filter(a -> cat == 0 || a.category == cat).collect(Collectors.toList());
            JsonArray rows = Json.arr(c.page(list, 20), a -> Json.o("id", a.id, "title", a.title, "pic", a.pic, "summary", a.summary,
                    "type", a.kind, "url", a.media));
            return Json.o("data", rows, "list", rows);
        });
        s.on(new String[]{S + "study/info", S + "study/detail"}, c -> {
            c.me();
            State.Article a = c.st.articles.get(c.i("id"));
            if (a == null) {
                throw new Call.Fail(404, "内容不存在");
            }
            return Json.o("data", Json.o("id", a.id, "title", a.title, "content", a.content, "pic", a.pic, "url", a.media,
                    "type", a.kind, "create_time", a.time));
        });

        // ---- topic / interest circles (type 5) and their posts (MyCircleTabRes, CircleDetailsRep, ...) ----
        s.on(C + "user_circle/getUserIndexCircle", c -> {
            State.User me = c.me();
            List<State.Circle> mine = topics(c).stream().filter(x -> x.members.contains(me.id)).collect(Collectors.toList());
            return Json.o("user_id", me.id, "status", 1, "circle_sum", mine.size(), "circle_max_num", 50, "circle_create_max_num", 5,
                    "user_messages", c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && !m.read && m.circleId != null
                            && c.st.circles.containsKey(m.circleId) && c.st.circles.get(m.circleId).type == 5).count(),
                    "circle_list", Json.arr(mine, x -> topic(c, x, me)));
        });
        s.on(new String[]{C + "user_circle/getUserCircleList", C + "rec_circle/cGetRecomCircleList", C + "search/cGetAllCircleList",
                C + "search/cSearchCircleByIdORName"}, c -> {
            State.User me = c.me();
            String key = c.s("keyword", "keywords", "name", "circle_name").trim();
            boolean mineOnly = c.path.endsWith("getUserCircleList");
            boolean recommend = c.path.endsWith("cGetRecomCircleList");
            List<State.Circle> list = topics(c).stream().filter(x -> !mineOnly || x.members.contains(me.id))
                    .filter(x -> !recommend || !x.members.contains(me.id))
                    .filter(x -> key.isEmpty() || x.name.contains(key) || x.id.equals(key)).collect(Collectors.toList());
            JsonArray rows = Json.arr(c.page(list, 20), x -> topic(c, x, me));
            return Json.o("circle_list", rows, "list", rows, "data", rows);
        });
        s.on(C + "create_circle/getCircleCategory", c -> Json.o("list", List.of(Json.o("id", 1, "name", "育儿"),
                Json.o("id", 2, "name", "亲子活动"), Json.o("id", 3, "name", "兴趣"))));
        s.on(C + "create_circle/getCircleDefaultGraphic", c -> Json.o("list", new JsonArray()));
        // CreateCircleReq > CreateCircleRes
        s.on(C + "create_circle/newCircle", c -> {
            State.User me = c.me();
            String name = c.s("circle_name").trim();
            if (name.isEmpty()) {
                throw new Call.Fail(400, "请填写圈子名称");
            }
            if (topics(c).stream().anyMatch(x -> x.name.equals(name))) {
                throw new Call.Fail(409, "圈子名称已存在");
            }
            if (topics(c).stream().filter(x -> x.ownerId == me.id).count() >= 5) {
                throw new Call.Fail(403, "最多创建5个圈子");
            }
            State.Circle x = new State.Circle();
            x.id = String.valueOf(c.st.newId());
            x.name = name;
            x.type = 5;
            x.intro = c.s("signature");
            x.icon = c.s("circle_logo");
            x.category = c.s("category_id");
            x.ownerId = me.id;
            x.members.add(me.id);
            c.st.circles.put(x.id, x);
            return Json.o("code", 0, "data", Json.o("circle_id", State.num(x.id), "circle_name", x.name, "create_uid", me.id,
                    "category_id", State.num(x.category), "circle_logo", x.icon, "signature", x.intro, "circle_type", c.i("circle_type"),
                    "user_id", me.id));
        });
        s.on(C + "friend_circle/joinCircle", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            x.members.add(me.id);
            return Json.o("data", Json.o("user_id", me.id, "circle_id", State.num(x.id), "status", 1));
        });
        s.on(C + "friend_circle/exitCircle", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            if (x.ownerId == me.id) {
                throw new Call.Fail(403, "圈主不能退出圈子");
            }
            x.members.remove(me.id);
            return new JsonObject();
        });
        // CircleDetailsReq > CircleDetailsRep: the circle's head and its posts
        s.on(new String[]{C + "circle_detail", C + "create_circle/getCircleInfo"}, c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            List<State.Post> posts = new ArrayList<>(c.st.postsIn(x.id));
            posts.sort((a, b) -> Boolean.compare(b.top, a.top));
            int start = Math.max(0, c.i("iPageStart"));
            int size = c.i("iOffset") > 0 ? c.i("iOffset") : 20;
            List<State.Post> shown = posts.subList(Math.min(posts.size(), start), Math.min(posts.size(), start + size));
            State.User owner = c.st.users.get(x.ownerId);
            JsonObject head = Json.o("circle_id", State.num(x.id), "category_id", x.category, "circle_name", x.name, "circle_logo", x.icon,
                    "create_time", x.created, "circle_type", 1, "create_uid", String.valueOf(x.ownerId), "user_count", String.valueOf(x.members.size()),
                    "username", owner == null ? "" : Views.nick(c.st, owner), "avatar", owner == null ? "" : owner.avatar, "signature", x.intro,
                    "subject_count", posts.size(), "sign_count", x.signs.getOrDefault(State.today(), new java.util.HashSet<>()).size(),
                    "is_sign", x.signs.getOrDefault(State.today(), new java.util.HashSet<>()).contains(me.id) ? 1 : 0,
                    "is_circle_lord", x.ownerId == me.id ? 1 : x.members.contains(me.id) ? 2 : 3,
                    "url", c.base() + "h5/circle?circle_id=" + x.id);
            JsonArray rows = Json.arr(shown, p -> condition(c, x, p, me));
            return Json.o("arCircle", head, "statuses", rows, "list", rows, "total_number", posts.size(),
                    "currentPage", start / size + 1, "everyPage", size, "status", 1);
        });
        s.on(C + "circle_subject_detail", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            return Json.o("statuses", List.of(condition(c, c.st.circles.get(p.circleId), p, me)));
        });
        s.on(new String[]{C + "create_circle/modifyCircleInfo", C + "create_circle/modifyCircleLogo"}, c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            if (x.ownerId != me.id) {
                throw new Call.Fail(403, "只有圈主可以修改");
            }
            if (c.has("circle_name")) {
                x.name = c.s("circle_name");
            }
            if (c.has("signature")) {
                x.intro = c.s("signature");
            }
            if (c.has("circle_logo")) {
                x.icon = c.s("circle_logo");
            }
            return Json.o("status", 1);
        });
        s.on(C + "friend_circle/getCircleUser", c -> {
            c.me();
            State.Circle x = topicOf(c);
            return Json.o("list", Json.arr(new ArrayList<>(x.members), id -> {
                State.User u = c.st.users.get(id);
                return Json.o("user_id", u.id, "nickname", Views.nick(c.st, u), "avatar", u.avatar, "is_circle_lord", x.ownerId == u.id ? 1 : 2);
            }));
        });
        s.on(C + "friend_circle/removeCircleUser", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            if (x.ownerId != me.id) {
                throw new Call.Fail(403, "只有圈主可以移除成员");
            }
            x.members.remove(c.i("to_user_id", "remove_user_id", "iRemove_user_id", "uid"));
            return Json.o("status", 1);
        });
        s.on(C + "circles/sign", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            if (!x.members.contains(me.id)) {
                return Json.o("status", 2, "msg", "请先加入圈子");
            }
            boolean first = x.signs.computeIfAbsent(State.today(), d -> new java.util.LinkedHashSet<>()).add(me.id);
            return Json.o("status", first ? 1 : 2, "msg", first ? "签到成功" : "今天已签到");
        });
        // SendCircleDynamicReq (sContent, sUrl = pictures) > SendCircleDynamicRep (status 1 / 2 no right)
        s.on(C + "circles/sendCircleDynamic", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            if (!x.members.contains(me.id)) {
                return Json.o("status", 2, "msg", "请先加入圈子");
            }
            String text = c.s("sContent", "content").trim();
            List<String> pics = new ArrayList<>();
            for (String part : c.s("sUrl", "pics").split(",")) {
                if (!part.trim().isEmpty()) {
                    pics.add(part.split("\\|")[0]);
                }
            }
            if (text.isEmpty() && pics.isEmpty()) {
                return Json.o("status", 3, "msg", "发布内容不能为空");
            }
            State.Post p = new State.Post();
            p.id = c.st.newId();
            p.kind = 2;
            p.circleId = x.id;
            p.authorId = me.id;
            p.text = text;
            p.pics = pics;
            c.st.posts.put(p.id, p);
            return Json.o("status", 1, "msg", "发布成功");
        });
        s.on(C + "circle_comment/add", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            String text = c.s("comment_content", "content", "comment", "sContent").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "评论内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = c.i("to_user_id", "iTo_user_id");
            k.text = text;
            p.comments.add(k);
            c.st.notify(k.toUserId > 0 ? k.toUserId : p.authorId, me.id, 1, text, p);
            return Json.o("status", 1, "comment_id", k.id, "id", k.id);
        });
        s.on(C + "circle_comment/delete", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            if (!p.comments.removeIf(k -> k.id == c.i("comment_id", "iComment_id", "id") && (k.authorId == me.id || p.authorId == me.id))) {
                throw new Call.Fail(404, "评论不存在");
            }
            return Json.o("status", 1);
        });
        s.on(C + "circle_comment/praise", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            if (!p.praises.remove(me.id)) {
                p.praises.add(me.id);
                c.st.notify(p.authorId, me.id, 2, "赞了你的动态", p);
            }
            return Json.o("status", p.praises.contains(me.id) ? 1 : 0, "praise_count", p.praises.size());
        });
        s.on(C + "circles/collect", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            if (!p.collectors.remove(me.id)) {
                p.collectors.add(me.id);
            }
            return Json.o("status", p.collectors.contains(me.id) ? 1 : 0);
        });
        s.on(C + "circles/top", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            State.Circle x = c.st.circles.get(p.circleId);
            if (x == null || x.ownerId != me.id) {
                return Json.o("status", 2, "msg", "只有圈主可以置顶");
            }
            p.top = c.i("isTop") == 1;
            return Json.o("status", 1);
        });
        s.on(C + "circle_report/report", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            c.st.feedbacks.add(me.id + " reported post " + p.id + ": " + c.s("content", "reason", "sContent"));
            return Json.o("status", 1, "msg", "举报成功");
        });
        s.on(C + "circles/delete", c -> {
            State.User me = c.me();
            State.Post p = topicPost(c);
            State.Circle x = c.st.circle(p.circleId);
            if (p.authorId != me.id && (x == null || x.ownerId != me.id)) {
                throw new Call.Fail(403, "只能删除自己发布的内容");
            }
            c.st.posts.remove(p.id);
            return Json.o("status", 1);
        });
        s.on(new String[]{C + "circle_detail_share", C + "circle_subject_detail_share"}, c -> {
            c.me();
            State.Circle x = topicOf(c);
            return Json.o("title", x.name, "content", x.intro, "pic", x.icon, "url", c.base() + "h5/circle?circle_id=" + x.id);
        });
        // CircleMessageReq > CircleMessageRes (an array): replies and praises on the user's topic-circle posts
        s.on(C + "circle_message_remind/lists", c -> {
            State.User me = c.me();
            List<State.BizMsg> list = c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && m.circleId != null
                    && c.st.circles.containsKey(m.circleId) && c.st.circles.get(m.circleId).type == 5)
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            int page = Math.max(1, c.i("iPage"));
            int size = c.i("iPageSize") > 0 ? c.i("iPageSize") : 20;
            List<State.BizMsg> shown = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
            JsonArray out = Json.arr(shown, m -> {
                State.User from = c.st.users.get(m.fromUserId);
                return Json.o("id", String.valueOf(m.id), "from_uid", String.valueOf(m.fromUserId), "to_uid", String.valueOf(m.toUserId),
                        "is_read", m.read ? "1" : "0", "sub_content", m.source, "source_type", String.valueOf(m.type),
                        "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.millis)), "circle_id", m.circleId,
                        "subject_id", String.valueOf(m.postId), "commentator", Views.nick(c.st, from), "comment_content", m.text,
                        "avatar", from == null ? "" : from.avatar, "circled_joined", 1,
                        "from_user", Json.o("user_id", m.fromUserId, "name", Views.nick(c.st, from)));
            });
            shown.forEach(m -> m.read = true);
            return out;
        });
        s.on(C + "circle_message_remind/delete", c -> {
            State.User me = c.me();
            if (!c.st.bizMsgs.removeIf(m -> m.toUserId == me.id && String.valueOf(m.id).equals(c.s("id", "iId", "remind_id")))) {
                throw new Call.Fail(404, "消息不存在");
            }
            return Json.o("status", 1);
        });
        // NearbyPatriarchReq > NearbyPatriarchRep: parents of the user's children's schools, then topic circles
        s.on(C + "nearby/cNearbyParents", c -> {
            State.User me = c.me();
            java.util.Set<Integer> schools = new java.util.HashSet<>();
            for (State.Child k : c.st.childrenOf(me)) {
                if (k.classId != 0) {
                    schools.add(c.st.classOf(k).schoolId);
                }
            }
            JsonArray out = new JsonArray();
            for (State.User u : c.st.users.values()) {
                if (u != me && u.type == 1 && c.st.childrenOf(u).stream().anyMatch(k -> k.classId != 0 && schools.contains(c.st.classOf(k).schoolId))) {
                    out.add(Json.o("dataType", "parents", "user_id", u.id, "name", Views.nick(c.st, u), "username", u.name,
                            "head", u.avatar, "sex", u.sex, "distance", "", "signature", u.signature));
                }
            }
            for (State.Circle x : topics(c)) {
                out.add(Json.o("dataType", "circle", "circle_id", State.num(x.id), "circle_name", x.name, "circle_logo", x.icon,
                        "user_count", x.members.size()));
            }
            return Json.o("list", out, "nextPage", 0, "totalPage", 1);
        });
        s.on("api/diary/journal/friend_journal", c -> {
            State.User me = c.me();
            java.util.Set<String> circles = new java.util.HashSet<>();
            for (State.Friend f : c.st.friendsOf(me)) {
                for (State.Child k : c.st.childrenOf(c.st.users.get(f.friendId))) {
                    circles.add("CHILD_" + k.id);
                }
            }
            List<State.Post> list = c.st.posts.values().stream().filter(p -> circles.contains(p.circleId) && !p.secret)
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            int page = Math.max(1, c.i("page"));
            List<State.Post> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            return Json.o("statuses", Json.arr(shown, p -> DiaryRoutes.diary(c, p, me)), "total_number", list.size());
        });
        s.on(C + "growth_share/cShareGrowth", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.Member m = ch == null ? null : c.st.member(ch.id, me.id);
            return Json.o("status", 1, "content", ch == null ? "" : ch.name + "的成长记录", "user_name", ch == null ? me.name : ch.name,
                    "call", m == null ? "" : m.call, "url", ch == null ? "" : ch.avatar, "pics", "");
        });
        // the friends' topic-circle posts (GetFriendCircleReq > CircleDetailsRep)
        s.on(C + "fri_circle/cGetFriCircleList", c -> {
            State.User me = c.me();
            java.util.Set<Integer> friends = c.st.friendsOf(me).stream().map(f -> f.friendId).collect(Collectors.toSet());
            List<State.Post> list = c.st.posts.values().stream().filter(p -> p.kind == 2 && friends.contains(p.authorId))
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            return Json.o("statuses", Json.arr(c.page(list, 20), p -> condition(c, c.st.circles.get(p.circleId), p, me)));
        });
        s.on(C + "paradise_list/MyCollection", c -> {
            State.User me = c.me();
            List<State.Post> mine = c.st.posts.values().stream().filter(p -> p.collectors.contains(me.id)).collect(Collectors.toList());
            return Json.o("list", Json.arr(c.page(mine, 20), p -> DiaryRoutes.diary(c, p, me)));
        });
        s.on(C + "paradise_list/RecommendToFriend", c -> {
            State.User me = c.me();
            return Json.o("title", "推荐给好友", "content", Views.nick(c.st, me) + "邀请你一起记录宝宝成长",
                    "url", c.base() + "h5/invite_friend?user_id=" + me.id, "pic", "");
        });
        s.on(C + "paradise_list/GetNickname", c -> {
            State.User me = c.me();
            return Json.o("nickname", me.name, "avatar", me.avatar, "sex", me.sex);
        });
        s.on(C + "nearby/cNearbySchool", c -> {
            c.me();
            return Json.o("list", Json.arr(new ArrayList<>(c.st.schools.values()), sc -> Json.o("school_id", sc.id, "name", sc.name,
                    "school_name", sc.name, "address", sc.address, "logo", sc.logo, "intro", sc.intro, "distance", "")));
        });

        // ---- what the school has not set up: answered from the state, which has none of it ----
        s.on(S + "school_bus/detail", c -> {
            school(c);
            throw new Call.Fail(404, "园所未开通校车服务");
        });
        s.on(S + "live/stream_list", c -> {
            State.User me = c.me();
            List<State.Stream> live = c.st.streams.values().stream().filter(x -> !x.ended).collect(Collectors.toList());
            return Json.o("data", Json.o("wisdomnumber", me.beans, "livePermission", 1, "streamList", Json.arr(c.page(live, 20), x -> {
                State.User host = c.st.users.get(x.hostId);
                return Json.o("id", x.id, "title", x.title, "roomTitle", x.title, "liveCover", x.cover, "status", "living",
                        "joinNum", x.viewers.size(), "praiseNum", x.praises, "name", host.name, "headSculptureUrl", host.avatar,
                        "stream", "live-" + x.id, "wisdomQuantity", x.price, "payModule", x.price > 0 ? 1 : 0, "createTimeStr", x.time);
            })));
        });
        // AccountInfoRequest > AccountInfoResult: the child's school's online tuition
        s.on("finance/account/info", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.School sc = ch == null || ch.classId == 0 ? null : c.st.schoolOf(c.st.classOf(ch));
            return Json.o("data", Json.o("financeType", sc == null ? 0 : sc.financeType, "status", 0,
                    "familyNoOpenUrl", c.base() + "h5/tuition_not_open"));
        });
        // PaytuitionRequest > PaytuitionResult: the bills of the child (babyId), newest first
        s.on(new String[]{"finance/tuition/list", "finance/tuition/pay_list"}, c -> {
            State.User me = c.me();
            int child = c.i("babyId") > 0 ? c.i("babyId") : SchoolRoutes.current(c, me).id;
            List<State.Fee> mine = c.st.fees.values().stream().filter(f -> f.childId == child && c.st.member(child, me.id) != null)
                    .collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            return Json.o("data", Json.o("list", Json.arr(c.page(mine, 10), f -> Json.o("feeId", f.id, "name", f.name,
                    "money", f.total(), "payStatus", f.paid ? 1 : 0, "createTime", f.time))));
        });
        // PaytuitionfeeDetailRequest > PaytuitionfeeDetailResult
        s.on("finance/tuition/fee_detail", c -> {
            State.User me = c.me();
            State.Fee f = c.st.fees.get(c.i("feeId"));
            if (f == null || c.st.member(f.childId, me.id) == null) {
                throw new Call.Fail(404, "账单不存在");
            }
            JsonArray items = new JsonArray();
            f.items.forEach((k, v) -> items.add(Json.o("name", k, "money", v)));
            return Json.o("data", Json.o("payStatus", f.paid ? 1 : 0, "items", items, "babyName", c.st.children.get(f.childId).name,
                    "money", f.total()));
        });
        // GEGetAccountRequest > GEGetAccountResult: the parent has opened no wallet / bank account here
        s.on("finance/account/get", c -> {
            State.User me = c.me();
            return Json.o("data", Json.o("financeAccount", "", "bankCard", "", "mobile", me.mobile));
        });

        // ---- h5 pages ----
        s.on(new String[]{"api/h5/school_intro", "h5/school_intro"}, c -> {
            State.School sc = c.st.schools.get(c.i("school_id"));
            if (sc == null && c.user() != null) {
                State.Child ch = SchoolRoutes.current(c, c.user());
                sc = ch == null ? null : c.st.schoolOf(c.st.classOf(ch));
            }
            return sc == null ? new BackendServer.Html("园所介绍", "暂无园所信息") : new BackendServer.Html(sc.name, sc.intro + "<br>" + sc.address);
        });
        s.on("api/h5/system_notice", c -> new BackendServer.Html("系统通知", String.join("<br>",
                c.st.sysMsgs.stream().map(m -> m.title + "：" + m.content).collect(Collectors.toList()))));
        s.on("api/h5/member_agreement", c -> new BackendServer.Html("会员协议", String.join("<br>",
                c.st.products.stream().filter(p -> p.kind.equals("vip")).map(p -> p.title + "：" + p.price + "元")
                        .collect(Collectors.toList()))));
        s.on("api/h5/help", c -> new BackendServer.Html("帮助中心", "如有问题请联系在线客服。"));
        s.on(new String[]{"api/h5/pay/result", "api/h5/pay/result/success", "api/h5/pay/result/failure"}, c -> {
            State.Order o = c.st.orders.values().stream().filter(x -> x.orderNo.equals(c.s("order"))).findFirst().orElse(null);
            return new BackendServer.Html("支付结果", o == null ? "订单不存在" : o.paid ? "支付成功" : "订单未支付");
        });
        s.on("h5/article", c -> {
            State.Article a = c.st.articles.get(c.i("id"));
            State.Post p = c.st.posts.get(c.i("id"));
            if (a != null && !c.has("circle_id")) {
                return new BackendServer.Html(a.title, a.content);
            }
            return p == null ? new BackendServer.Html("内容", "内容不存在或已删除") : new BackendServer.Html("动态", p.text);
        });
        s.on("h5/notice", c -> {
            State.Notice n = c.st.notices.get(c.i("id"));
            return n == null ? new BackendServer.Html("通知", "通知不存在") : new BackendServer.Html(n.title, n.content);
        });
        s.on("h5/meiqia", c -> new BackendServer.Html("在线客服", "客服工作时间 9:00-18:00"));
        s.on("h5/circle", c -> {
            State.Circle x = c.st.circle(c.s("circle_id"));
            return x == null ? new BackendServer.Html("圈子", "圈子不存在") : new BackendServer.Html(x.name, x.intro);
        });
        s.on("h5/child", c -> {
            State.Child k = c.st.children.get(c.i("child_id"));
            return k == null ? new BackendServer.Html("宝宝", "宝宝不存在")
                    : new BackendServer.Html(k.name, "生日：" + k.birthday + "<br>日记：" + c.st.postsIn("CHILD_" + k.id).size() + "篇");
        });
        s.on(new String[]{"h5/invite", "h5/invite_friend"}, c -> {
            State.Child k = c.st.children.get(c.i("child_id"));
            State.User u = c.st.users.get(c.i("user_id"));
            return new BackendServer.Html("邀请", k != null ? "邀请你成为" + k.name + "的家人，下载并登录即可加入"
                    : u != null ? Views.nick(c.st, u) + "邀请你一起记录宝宝成长" : "邀请已失效");
        });
        s.on("h5/activity", c -> {
            State.Activity a = c.st.activities.get(c.i("id"));
            return a == null ? new BackendServer.Html("活动", "活动不存在")
                    : new BackendServer.Html(a.title, a.address + "<br>" + a.start + "<br>" + a.price + "元");
        });
        s.on("h5/vip", c -> new BackendServer.Html("会员中心", String.join("<br>", c.st.products.stream()
                .filter(p -> p.kind.equals("vip")).map(p -> p.title + "：" + p.price + "元").collect(Collectors.toList()))));
        s.on(new String[]{"h5/pay/alipay", "h5/pay/result"}, c -> {
            State.Order o = c.st.orders.values().stream().filter(x -> x.orderNo.equals(c.s("order"))).findFirst().orElse(null);
            return new BackendServer.Html("支付", o == null ? "订单不存在" : o.title + " " + o.price + "元：" + (o.paid ? "已支付" : "未支付"));
        });
        s.on("h5/tuition_not_open", c -> new BackendServer.Html("学费", "园所尚未开通在线缴费"));
        s.on(new String[]{"h5/survey_history", "h5/survey_info"}, c -> new BackendServer.Html("成长测评", "暂无测评"));
    }

    private static State.School school(Call c) {
        State.User me = c.me();
        State.School sc = c.st.schools.get(c.i("school_id", "schoolId"));
        if (sc == null) {
            State.Child ch = SchoolRoutes.current(c, me);
            sc = ch == null ? null : c.st.schoolOf(c.st.classOf(ch));
        }
        if (sc == null && !me.classIds.isEmpty()) {
            sc = c.st.schools.get(c.st.classes.get(me.classIds.get(0)).schoolId);
        }
        if (sc == null) {
            throw new Call.Fail(10030, "宝宝还没有加入幼儿园");
        }
        return sc;
    }

    private static List<State.Circle> topics(Call c) {
        return c.st.circles.values().stream().filter(x -> x.type == 5).collect(Collectors.toList());
    }

    private static State.Circle topicOf(Call c) {
        State.Circle x = c.st.circles.get(String.valueOf(c.i("iCircle_id", "circle_id", "id", "cid")));
        if (x == null || x.type != 5) {
            throw new Call.Fail(404, "圈子不存在");
        }
        return x;
    }

    private static State.Post topicPost(Call c) {
        State.Post p = c.st.posts.get(c.i("iSubject_id", "subject_id", "status_id", "dynamic_id", "id", "mongo_timeline_id"));
        if (p == null) {
            throw new Call.Fail(404, "动态不存在或已删除");
        }
        return p;
    }

    /** MyCircleTabRes.CircleItem */
    private static JsonObject topic(Call c, State.Circle x, State.User me) {
        List<State.Post> posts = c.st.postsIn(x.id);
        return Json.o("circle_id", x.id, "circle_name", x.name, "create_uid", String.valueOf(x.ownerId),
                "user_count", String.valueOf(x.members.size()), "category_id", x.category, "is_delete", "0", "circle_logo", x.icon,
                "signature", x.intro, "circle_type", "1", "create_time", x.created, "subject_count", String.valueOf(posts.size()),
                "reply_count", String.valueOf(posts.stream().mapToInt(p -> p.comments.size()).sum()),
                "praise_count", String.valueOf(posts.stream().mapToInt(p -> p.praises.size()).sum()), "user_id", me.id,
                "day_sunject_count", posts.stream().filter(p -> p.time.startsWith(State.today())).count(), "isofficial", 0);
    }

    /** CircleDetailsRep.Condition / CircleSubjectDetailRep.Condition */
    private static JsonObject condition(Call c, State.Circle x, State.Post p, State.User me) {
        State.User a = c.st.users.get(p.authorId);
        JsonObject from = Json.o("user_id", a.id, "name", Views.nick(c.st, a), "nickname", a.name, "avatar", a.avatar, "sex", a.sex);
        return Json.o("id", p.id, "user_id", a.id, "subject_id", p.id, "circle_id", State.num(p.circleId), "circle_name", x == null ? "" : x.name,
                "content", p.text, "date", p.time, "create_time", p.time, "name", Views.nick(c.st, a), "avatar", a.avatar, "from_user", from,
                "pics", Json.arr(p.pics, u -> Json.o("thumb_pic", u, "original_pic", u, "orig_pic", u)),
                "praise_count", p.praises.size(), "comment_count", p.comments.size(), "is_praise", p.praises.contains(me.id) ? 1 : 0,
                "is_collect", p.collectors.contains(me.id) ? 1 : 0, "collect_count", p.collectors.size(), "is_Top", p.top ? 1 : 0,
                "is_circle_lord", x != null && x.ownerId == me.id ? 1 : 2,
                "comment_list", Json.arr(p.comments, k -> {
                    State.User ku = c.st.users.get(k.authorId);
                    State.User to = c.st.users.get(k.toUserId);
                    return Json.o("comment_id", k.id, "user_id", ku.id, "user_name", Views.nick(c.st, ku),
                            "to_user_name", to == null ? "" : Views.nick(c.st, to), "comment_content", k.text, "datetime", k.time,
                            "from_user", Json.o("user_id", ku.id, "name", Views.nick(c.st, ku), "avatar", ku.avatar));
                }));
    }
}
