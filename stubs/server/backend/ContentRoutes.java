// Stand-in of the app's backend: school pages (teachers, news, week plan, recipes), QR sign-in at the
// gate, learning content, topic (interest) circles, what the school hasn't set up (tuition, smart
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
            return Json.o("teachers", Json.arr(teachers, u -> Json.o("name", u.name, "url", u.photo.isEmpty() ? u.avatar : c.base() + "files/" + u.photo)));
        });
        s.on(S + "school/news", c -> {
            State.School sc = school(c);
            List<State.Notice> news = c.st.notices.values().stream().filter(n -> n.schoolId == sc.id && n.classId == 0)
                    .collect(Collectors.toList());
            return Json.o("news", Json.arr(c.page(news, 20), n -> Json.o("id", n.id, "title", n.title, "create_time", n.time,
                    "pic", n.pics.isEmpty() ? "" : n.pics.get(0), "url", c.base() + "h5/notice?id=" + n.id)));
        });
        // SchoolStudentOpusRequest > SchoolStudentOpusResult (works): the school's kids' works, newest first
        s.on(S + "school/student_opus", c -> {
            State.School sc = school(c);
            List<State.Work> works = c.st.works.stream().filter(w -> w.schoolId == sc.id)
                    .sorted((a, b) -> b.time.compareTo(a.time)).collect(Collectors.toList());
            return Json.o("works", Json.arr(c.page(works, 20), w -> Json.o("id", w.id, "user_id", w.userId,
                    "url", c.base() + (w.pic.isEmpty() ? "h5/opus?id=" + w.id : "files/" + w.pic))));
        });
        // DeleteOpusRequest: only the one who uploaded a work takes it down
        s.on(S + "school/student_opus/delete", c -> {
            State.User me = c.me();
            if (!c.st.works.removeIf(w -> w.id == c.i("id") && w.userId == me.id)) {
                throw new Call.Fail(403, "只能删除自己上传的作品");
            }
            return Json.o("code", 1, "msg", "删除成功");
        });
        s.on("h5/opus", c -> {
            State.Work w = c.st.works.stream().filter(x -> x.id == c.i("id")).findFirst().orElse(null);
            return w == null ? new BackendServer.Html("幼儿作品", "作品不存在") : new BackendServer.Html(w.title, w.title + "<br>" + w.time);
        });
        // CookBooksRequest (type 0 this week, 1 next week) > WeekPlayResult: Monday to Friday of the class's plan
        s.on(S + "week_plan/list", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            int classId = c.i("class_id") > 0 ? c.i("class_id") : ch == null ? 0 : ch.classId;
            if (!c.st.classes.containsKey(classId) || !c.st.circlesOf(me).contains(c.st.circle("CLASS_" + classId))) {
                throw new Call.Fail(403, "你不在该班级");
            }
            State.WeekPlan plan = c.st.weekPlans.stream().filter(w -> w.classId == classId && w.week == c.i("type"))
                    .findFirst().orElse(null);
            java.time.LocalDate monday = java.time.LocalDate.now().plusWeeks(c.i("type"))
                    .with(java.time.DayOfWeek.MONDAY);
            String[] names = {"周一", "周二", "周三", "周四", "周五"};
            JsonArray days = new JsonArray();
            for (int i = 0; i < 5; i++) {
                String text = plan == null || plan.days.size() <= i ? "" : plan.days.get(i);
                days.add(Json.o("id", i + 1, "type", 0, "pic", "", "days", names[i] + " " + monday.plusDays(i).toString().substring(5),
                        "content", text.isEmpty() ? "[]" : Json.arr(List.of(text), t -> Json.o("details", t)).toString()));
            }
            return Json.o("list", days);
        });
        // CookRequest > CookLineResult: the school's menus of the week around recipe_time
        s.on(S + "cook/line", c -> {
            State.School sc = school(c);
            java.time.LocalDate day = c.has("recipe_time") ? java.time.LocalDate.parse(c.s("recipe_time")) : java.time.LocalDate.now();
            java.time.LocalDate monday = day.with(java.time.DayOfWeek.MONDAY);
            List<State.Recipe> week = c.st.recipes.stream().filter(r -> r.schoolId == sc.id
                    && !java.time.LocalDate.parse(r.date).isBefore(monday) && java.time.LocalDate.parse(r.date).isBefore(monday.plusDays(7)))
                    .sorted((a, b) -> a.date.compareTo(b.date)).collect(Collectors.toList());
            return Json.o("recipes", Json.arr(week, r -> {
                JsonArray meals = new JsonArray();
                r.meals.forEach((meal, dishes) -> meals.add(Json.o("meal", meal, "dishs", Json.arr(dishes, d -> Json.o("name", d)))));
                return Json.o("id", r.id, "mongo_timeline_id", String.valueOf(r.id), "type", 8, "recipe_time", r.date,
                        "date", r.date, "content", r.note, "recipe", meals);
            }));
        });
        // TimeLineRequest > TimeLineResult (statuses): the teachers' reviews of the caller's current child
        s.on(S + "timeline/review_list", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            List<State.Post> list = ch == null ? List.of() : c.st.reviews.stream().filter(p -> p.circleId.equals("CHILD_" + ch.id))
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            return Json.o("statuses", Json.arr(c.page(list, 20), p -> DiaryRoutes.condition(c, p, me)));
        });
        // CommentPostRequest > CommentPostResult: a parent's comment on a teacher's review (or on a timeline entry)
        s.on(S + "timeline/comment/add", c -> {
            State.User me = c.me();
            int id = c.i("status_id", "mongo_timeline_id");
            State.Post p = c.st.reviews.stream().filter(x -> x.id == id).findFirst().orElse(c.st.posts.get(id));
            if (p == null) {
                throw new Call.Fail(404, "内容不存在或已删除");
            }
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
            return Json.o("id", k.id);
        });
        // MasterMailBoxReplyListRequest (obj_id) > MasterMailBoxReplyListResult: the letter (its writer unless anonymous)
        // and its replies; MasterMailBoxReplyRequest adds a reply, MasterMailBoxReplyDeleteRequest (obj_id: the reply) takes one's own back
        s.on(new String[]{S + "mailbox/reply_list", S + "mailbox/reply", S + "mailbox/reply_delete"}, c -> {
            State.User me = c.me();
            int school = school(c).id;
            boolean delete = c.path.endsWith("reply_delete");
            State.Mail m = c.st.mails.stream().filter(x -> x.schoolId == school && (x.userId == me.id || me.type != 1)
                    && (delete ? x.replies.stream().anyMatch(r -> r.id == c.i("obj_id")) : x.id == c.i("obj_id"))).findFirst()
                    .orElseThrow(() -> new Call.Fail(11101, "此信箱已删除"));
            if (delete) {
                m.replies.removeIf(r -> r.id == c.i("obj_id") && r.authorId == me.id);
                return Json.o("msg", "删除成功");
            } else if (c.path.endsWith("reply")) {
                State.Comment r = new State.Comment();
                r.id = c.st.newId();
                r.authorId = me.id;
                r.text = c.need("content", "回复内容");
                m.replies.add(r);
                return Json.o("msg", "回复成功");
            }
            State.User writer = c.st.users.get(m.userId);
            return Json.o("content", m.content, "create_time", m.time, "total_number", m.replies.size(),
                    "user", m.anonymous ? null : Json.o("user_id", writer.id, "type", writer.type, "name", writer.name, "call", ""),
                    "mails", Json.arr(c.page(m.replies, 20), r -> Json.o("id", r.id, "content", r.text, "user", Json.o("user_id", r.authorId,
                            "type", c.st.users.get(r.authorId).type, "name", c.st.users.get(r.authorId).name, "call", ""))));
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
        // GovernmentAffairsReuqest > GovernmentAffairsResult: the school's government notices, a page of the newest, oldest first
        s.on(S + "notice/government_affairs", c -> {
            State.User me = c.me();
            List<State.GovNotice> all = govNotices(c, me);
            int size = c.i("pageSize") > 0 ? c.i("pageSize") : 10;
            int page = Math.max(1, c.i("curPage"));
            List<State.GovNotice> shown = all.subList(Math.max(0, all.size() - page * size), Math.max(0, all.size() - (page - 1) * size));
            return Json.o("data", Json.arr(shown, n -> Json.o("noticeId", n.id, "noticType", n.type, "readStatus", n.readers.contains(me.id) ? 1 : 0,
                    "accessory", n.accessory.isEmpty() ? "" : c.base() + n.accessory, "title", n.title, "create_time", n.time)));
        });
        s.on(S + "notice/government_affairs_read", c -> {
            State.User me = c.me();
            JsonElement ids = c.get("noticeIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    State.GovNotice n = c.st.govNotices.get(id.getAsInt());
                    if (n != null) {
                        n.readers.add(me.id);
                    }
                }
            }
            return new JsonObject();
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
                // punchCard: the child may still scan today (4 scans a day)
                return Json.o("childId", k.id, "childName", k.name, "avatar", k.avatar, "punchCard", todays.size() < 4,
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

        // ---- learning content: the children's area, its categories (StudyCat) and lessons (Article kind 1 audio, 2 video) ----
        // ChildrenAreaResult: one section with the two menus (宝宝听听 / 宝宝看看) and their albums
        s.on("java/v1/ugc/growUp/getLookInfo", c -> {
            c.me();
            List<State.StudyCat> menus = cats(c, 1);
            List<State.StudyCat> albums = c.st.studyCats.stream().filter(k -> menus.stream().anyMatch(m -> m.id == k.parentId))
                    .collect(Collectors.toList());
            JsonObject section = Json.o("titleInfo", Json.o("linkName", "儿童专区", "linkPhoto", ""),
                    "menulist", Json.arr(menus, m -> Json.o("parentId", m.parentId, "catId", menus.indexOf(m) + 1, "catName", m.name,
                            "catType", m.type)),
                    "list", Json.arr(albums, k -> Json.o("catType", k.type, "catImage", k.pic, "parentId", k.parentId, "catId", k.id,
                            "catName", k.name, "catDesc", k.desc)));
            return Json.o("data", Json.o("resourceInfo", List.of(section)));
        });
        // LearningCategoryRequest (parent_id) > LearningCategoryResult
        s.on(S + "study/category", c -> {
            c.me();
            return Json.o("result", Json.arr(c.page(cats(c, c.i("parent_id")), 20), k -> Json.o("cat_id", k.id, "cat_type", k.type,
                    "cat_img", k.pic, "cat_desc", k.desc, "parent_id", k.parentId, "cat_name", k.name, "type", k.type)));
        });
        // StudyListRequest (cat_id) > StudyListResult: the album's lessons
        s.on(S + "study/list", c -> {
            c.me();
            int cat = c.i("cat_id");
            List<State.Article> list = c.st.articles.values().stream().filter(a -> a.kind != 0 && a.category == cat).collect(Collectors.toList());
            return Json.o("result", Json.arr(c.page(list, 50), a -> Json.o("study_id", a.id, "study_name", a.title, "type", a.kind,
                    "v_url", a.kind == 1 ? c.base() + a.media : "", "uuid", a.kind == 2 ? "u" + a.id : "", "vu", a.kind == 2 ? a.media : "")));
        });
        // StudyDetailRequest > StudyInfoResult (the lesson's album, plays and source) / StudyDetailBean
        s.on(S + "study/info", c -> {
            c.me();
            State.Article a = lesson(c);
            State.StudyCat k = c.st.studyCats.stream().filter(x -> x.id == a.category).findFirst().orElse(null);
            return Json.o("result", Json.o("cat_name", k == null ? "" : k.name, "cat_desc", k == null ? "" : k.desc,
                    "down_count", String.valueOf(a.plays), "source_name", a.source, "source_url", a.source.isEmpty() ? "" : c.base() + "h5/article?id=" + a.id));
        });
        s.on(S + "study/detail", c -> {
            c.me();
            State.Article a = lesson(c);
            return Json.o("study_id", a.id, "study_name", a.title, "v_url", c.base() + a.media, "uuid", "u" + a.id, "vu", a.media);
        });
        // a lesson played: UpdateDwonCountResult
        s.on(S + "study/down_count", c -> {
            c.me();
            State.Article a = lesson(c);
            a.plays++;
            return Json.o("result", Json.o("down_count", String.valueOf(a.plays)));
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
        // GetCircleCategoryReq > GetCircleCategoryRes (data: id, category_name)
        s.on(C + "create_circle/getCircleCategory", c -> Json.o("data", List.of(Json.o("id", "1", "category_name", "育儿"),
                Json.o("id", "2", "category_name", "亲子活动"), Json.o("id", "3", "category_name", "兴趣"))));
        // GetDefaultGraphicRes: the logo a new circle shows and keeps unless one is uploaded
        s.on(C + "create_circle/getCircleDefaultGraphic", c -> {
            String logo = c.st.circleLogo.isEmpty() ? "" : c.base() + "files/" + c.st.circleLogo;
            return Json.o("data", Json.o("circle_logo", logo, "default_logo", logo));
        });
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
            x.icon = c.has("circle_logo") || c.st.circleLogo.isEmpty() ? c.s("circle_logo") : c.base() + "files/" + c.st.circleLogo;   // none sent: the default
            x.category = c.s("category_id");
            x.access = c.i("circle_type") == 2 ? 2 : 1;
            x.ownerId = me.id;
            x.members.add(me.id);
            c.st.circles.put(x.id, x);
            return Json.o("code", 0, "data", Json.o("circle_id", State.num(x.id), "circle_name", x.name, "create_uid", me.id,
                    "category_id", State.num(x.category), "circle_logo", x.icon, "signature", x.intro, "circle_type", c.i("circle_type"),
                    "provinceid", c.i("provinceid"), "cityid", c.i("cityid"), "vip_number", State.num(x.id), "user_id", me.id));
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
            return Json.o("circle_id", State.num(x.id), "status", 1);
        });
        // CircleDetailsReq > CircleDetailsRep: the circle's head and its posts
        // CircleInfoReq > CircleInfoRep: the circle's card (category, intro, members)
        s.on(C + "create_circle/getCircleInfo", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            String[] categories = {"", "育儿", "亲子活动", "兴趣"};
            int cat = State.num(x.category.isEmpty() ? "0" : x.category);
            return Json.o("circle_id", State.num(x.id), "circle_logo", x.icon, "isofficial", 0, "category_id", cat,
                    "category_name", cat > 0 && cat < categories.length ? categories[cat] : "", "signature", x.intro,
                    "is_circle_lord", x.ownerId == me.id ? 1 : x.members.contains(me.id) ? 2 : 3, "user_count", x.members.size(),
                    "vip_number", State.num(x.id), "province", "", "city", "", "circle_type", x.access);
        });
        s.on(C + "circle_detail", c -> {
            State.User me = c.me();
            State.Circle x = topicOf(c);
            List<State.Post> posts = new ArrayList<>(c.st.postsIn(x.id));
            posts.sort((a, b) -> Boolean.compare(b.top, a.top));
            int size = c.i("iOffset") > 0 ? c.i("iOffset") : 20;
            int start = (Math.max(1, c.i("iPageStart")) - 1) * size;   // iPageStart: the page, from 1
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
        // CircleCommentAddReq: iMix_id is the post (iFlag 1) or the comment answered (iFlag 2) > CommentInfo
        s.on(C + "circle_comment/add", c -> {
            State.User me = c.me();
            int mix = c.i("iMix_id");
            State.Post p = mix == 0 ? topicPost(c) : c.i("iFlag") == 2 ? c.st.posts.values().stream()
                    .filter(x -> x.comments.stream().anyMatch(k -> k.id == mix)).findFirst().orElse(null) : c.st.posts.get(mix);
            if (p == null) {
                throw new Call.Fail(404, "动态不存在或已删除");
            }
            State.Comment answered = c.i("iFlag") != 2 ? null : p.comments.stream().filter(k -> k.id == mix).findFirst().orElse(null);
            String text = c.s("comment_content", "content", "comment", "sContent").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "评论内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = answered != null ? answered.authorId : c.i("to_user_id", "iTo_user_id");
            k.text = text;
            p.comments.add(k);
            c.st.notify(k.toUserId > 0 ? k.toUserId : p.authorId, me.id, 1, text, p);
            State.User to = c.st.users.get(k.toUserId);
            return Json.o("status", 1, "comment_id", String.valueOf(k.id), "id", k.id, "user_id", String.valueOf(me.id),
                    "user_name", Views.nick(c.st, me), "comment_content", k.text, "datetime", k.time, "subject_id", p.id,
                    "circle_id", State.num(p.circleId), "reply_id", c.i("iFlag") == 2 ? mix : 0,
                    "to_user_name", to == null ? "" : Views.nick(c.st, to),
                    "from_user", Json.o("user_id", me.id, "name", Views.nick(c.st, me), "nickname", me.name, "avatar", me.avatar));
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
            return Json.o("list", Json.arr(c.page(list, 20), p -> condition(c, c.st.circles.get(p.circleId), p, me)));
        });
        s.on(C + "paradise_list/MyCollection", c -> {
            State.User me = c.me();
            List<State.Post> mine = c.st.posts.values().stream().filter(p -> p.collectors.contains(me.id)).collect(Collectors.toList());
            // CollectionRep.CCollection.circle_id is a number (0 for a class, school or growth circle)
            return Json.o("list", Json.arr(c.page(mine, 20), p -> Json.put(DiaryRoutes.diary(c, p, me), "circle_id", State.num(p.circleId))));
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
        // NearbyPatriarchReq (lat, lng, page, size) > NearbyKindergartenRep: the schools within 50 km, nearest first
        s.on(C + "nearby/cNearbySchool", c -> {
            c.me();
            if (!c.has("lat") || !c.has("lng")) {
                throw new Call.Fail(400, "定位失败");
            }
            double lat = Double.parseDouble(c.s("lat"));
            double lng = Double.parseDouble(c.s("lng"));
            List<State.School> near = c.st.schools.values().stream().filter(sc -> km(lat, lng, sc) <= 50)
                    .sorted((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b))).collect(Collectors.toList());
            int page = Math.max(1, c.i("page"));
            int size = c.i("size") > 0 ? c.i("size") : 20;
            int total = Math.max(1, (near.size() + size - 1) / size);
            return Json.o("list", Json.arr(c.page(near, 20), sc -> Json.o("name", sc.name, "pic", sc.logo,
                    "distance", String.format("%.1fkm", km(lat, lng, sc)), "district", sc.city + " " + sc.address,
                    "comment_level", "0", "comment_count", 0, "is_vip", 0,
                    "url", c.base() + "h5/school_intro?school_id=" + sc.id, "share_url", c.base() + "h5/school_intro?school_id=" + sc.id,
                    "share_pic", sc.logo, "share_content", sc.intro)), "nextPage", page + 1, "totalPage", total);
        });

        // ---- what the school has not set up: answered from the state, which has none of it ----
        s.on(S + "live/stream_list", c -> {
            State.User me = c.me();
            List<State.Stream> live = c.st.streams.values().stream().filter(x -> !x.ended).collect(Collectors.toList());
            return Json.o("data", Json.o("wisdomnumber", me.beans, "livePermission", 1, "streamList", Json.arr(c.page(live, 20), x -> {
                State.User host = c.st.users.get(x.hostId);
                return Json.o("id", x.id, "title", x.title, "roomTitle", x.title, "liveCover", x.cover, "status", "connected",
                        "joinNum", x.viewers.size(), "praiseNum", x.praises, "name", host.name, "headSculptureUrl", host.avatar,
                        "stream", MiscRoutes.pili(c, x), "liveRtmpUrl", MiscRoutes.rtmp(c, x), "chatRoomInfo", MiscRoutes.chatRoom(x), "wisdomQuantity", x.price, "payModule", x.price > 0 ? 1 : 0, "createTimeStr", x.time);
            })));
        });
        // AccountInfoRequest > AccountInfoResult: the child's school's online tuition
        s.on("finance/account/info", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.School sc = ch == null || ch.classId == 0 ? null : c.st.schoolOf(c.st.classOf(ch));
            return Json.o("data", Json.o("financeType", sc == null ? 0 : sc.financeType, "status", sc == null ? 0 : sc.financeStatus,
                    "familyNoOpenUrl", c.base() + "h5/tuition_not_open"));
        });
        // PaytuitionRequest > PaytuitionResult: the bills of the child (babyId), newest first
        s.on(new String[]{"finance/tuition/list", "finance/tuition/pay_list"}, c -> {
            State.User me = c.me();
            int child = c.i("babyId") > 0 ? c.i("babyId") : SchoolRoutes.current(c, me).id;
            List<State.Fee> mine = c.st.fees.values().stream().filter(f -> f.childId == child && c.st.member(child, me.id) != null)
                    .collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            // GeTuitionResult also reads the totals paid and owed, and each bill's child and class (payType 1 online)
            State.Child kid = c.st.children.get(child);
            State.Klass k = kid == null ? null : c.st.classOf(kid);
            List<State.Fee> paid = mine.stream().filter(f -> f.paid).collect(Collectors.toList());
            return Json.o("data", Json.o("count", mine.size(), "receiveAmount", paid.size(), "owedAmount", mine.size() - paid.size(),
                    "receiveMoney", paid.stream().mapToDouble(f -> Double.parseDouble(f.total())).sum(),
                    "owedMoney", mine.stream().filter(f -> !f.paid).mapToDouble(f -> Double.parseDouble(f.total())).sum(),
                    "list", Json.arr(c.page(mine, 10), f -> Json.o("feeId", f.id, "name", f.name,
                    "money", f.total(), "payStatus", f.paid ? 1 : 0, "createTime", f.time, "payType", 1,
                    "babyName", kid == null ? "" : kid.name, "className", k == null ? "" : k.name))));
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
        // GeTuitionDetailRequest > GeTuitionDetailResult: a bill of an Alipay school (type 3); its payment is an
        // order at Alipay (aliUrlParams opens the Alipay app with it), paid only when a test marks the order paid
        s.on("finance/tuition/detail", c -> {
            State.User me = c.me();
            State.Fee f = c.st.fees.get(c.i("feeId"));
            if (f == null || c.st.member(f.childId, me.id) == null) {
                throw new Call.Fail(404, "账单不存在");
            }
            State.Child kid = c.st.children.get(f.childId);
            State.Klass k = c.st.classOf(kid);
            State.School sc = k == null ? null : c.st.schoolOf(k);
            boolean synced = sc != null && sc.financeType == 3;
            State.Order o = c.st.orders.values().stream().filter(x -> x.product.equals("tuition") && x.productId == f.id).findFirst()
                    .orElseGet(() -> MiscRoutes.newOrder(c, me, "tuition", f.id, f.name, Double.parseDouble(f.total()), 1));
            JsonArray items = new JsonArray();
            f.items.forEach((n, v) -> items.add(Json.o("itemStatus", f.paid ? 2 : 0, "itemDatetime", f.time, "itemType", n + " " + v + "元")));
            String pay = c.base() + "h5/pay/alipay?order=" + o.orderNo;
            return Json.o("data", Json.o("feeId", String.valueOf(f.id), "createTime", f.time, "money", f.total(), "serial", o.orderNo,
                    "orderNo", o.orderNo, "payStatus", f.paid ? 1 : 0, "babyName", kid.name, "className", k == null ? "" : k.name,
                    "parentName", me.name, "phone", me.mobile, "schoolNo", sc == null ? "" : String.valueOf(sc.id),
                    "studentNo", String.valueOf(kid.id), "itemName", f.name, "itemType", "学费", "url", kid.avatar,
                    "aliStatus", synced ? 1 : 0, "aliStatusMsg", synced ? "" : "当前账单未同步到支付宝",
                    "aliUrl", synced ? pay : "", "aliUrlParams", synced ? java.net.URLEncoder.encode("alipays://platformapi/startapp?appId=20000067&url="
                            + java.net.URLEncoder.encode(pay, java.nio.charset.StandardCharsets.UTF_8), java.nio.charset.StandardCharsets.UTF_8) : "",
                    "items", items));
        });
        // GEGetAccountRequest > GEGetAccountResult: the parent has opened no wallet / bank account here
        s.on("finance/account/get", c -> {
            State.User me = c.me();
            return Json.o("data", Json.o("financeAccount", "", "bankCard", me.bankCard, "mobile", me.mobile));
        });
        // GetProtocolResult: the bank's contract and the app's service agreement
        s.on("finance/account/protocol", c -> Json.o("data", Json.o("shProtocol", c.base() + "h5/sh_protocol",
                "zhsProtocol", c.base() + "h5/service_protocol")));
        // GetNoteCodeRequest (type 3: the bank's reserved mobile) > GetNoteCodeResult: result 1 sent
        s.on("finance/account/note_code", c -> {
            c.me();
            JsonObject sent = (JsonObject) AccountRoutes.sendSms(c);
            return sent.has("msg") ? Json.o("data", Json.o("result", 0, "message", sent.get("msg").getAsString()))
                    : Json.o("data", Json.o("result", 1, "message", "验证码已发送"));
        });
        // GePostAccountRequest > GePostAccountResult: the card is bound (result 1) when the code sent to its mobile matches
        s.on("finance/account/post", c -> {
            State.User me = c.me();
            String mobile = c.s("mobile").trim();
            String problem = !c.s("idCard").trim().matches("\\d{17}[\\dXx]") ? "身份证号码有误"
                    : !c.s("bankCard").replace(" ", "").matches("\\d{16,19}") ? "银行卡号有误"
                    : AccountRoutes.checkCode(c.st, mobile, c.s("code"), true);
            if (problem != null) {
                return Json.o("data", Json.o("result", 0, "message", problem.replaceFirst("^\\d+ ", "")));
            }
            me.bankCard = c.s("bankCard").replace(" ", "");
            return Json.o("data", Json.o("result", 1, "message", "绑定成功"));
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
        // the list, or one message by its id (h5/system_notice/<id>)
        s.on("api/h5/system_notice", c -> new BackendServer.Html("系统通知", String.join("<br>",
                c.st.sysMsgs.stream().filter(m -> !c.has("id") || String.valueOf(m.id).equals(c.s("id")))
                        .map(m -> m.title + "：" + m.content).collect(Collectors.toList()))));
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
        // the growth diary shares it as api/ + a relative path
        s.on(new String[]{"h5/child", "api/h5/child"}, c -> {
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
        s.on("h5/survey_history", c -> {
            List<State.SurveyStart> mine = c.st.surveyStarts.stream().filter(v -> v.userId == c.i("userId")).collect(Collectors.toList());
            return new BackendServer.Html("历史评估", mine.isEmpty() ? "暂无测评" : String.join("<br>",
                    mine.stream().map(v -> v.name + " " + v.birthday).collect(Collectors.toList())));
        });
        // a survey's page: first the child's data (the page's JS calls completeTestInfo), then the questions
        s.on("h5/survey_info", c -> {
            State.SurveyStart v = c.st.surveyStarts.stream().filter(x -> x.id == c.i("start")).findFirst().orElse(null);
            if (v != null) {
                return new BackendServer.Html("成长测评", v.name + "：身高" + v.height + "cm，体重" + v.weight + "kg，头围" + v.headGirth + "cm");
            }
            State.Survey sv = c.st.surveys.stream().filter(x -> x.id == c.i("surveyId")).findFirst().orElse(null);
            return new BackendServer.Html("成长测评", sv == null ? "测评不存在" : sv.name + "：请先填写宝宝信息");
        });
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

    /** The government notices to the schools of the user's children (a teacher's classes), oldest first. */
    static List<State.GovNotice> govNotices(Call c, State.User me) {
        java.util.Set<Integer> schools = new java.util.HashSet<>();
        c.st.childrenOf(me).stream().filter(k -> k.classId != 0).forEach(k -> schools.add(c.st.classOf(k).schoolId));
        me.classIds.forEach(k -> schools.add(c.st.classes.get(k).schoolId));
        return c.st.govNotices.values().stream().filter(n -> schools.contains(n.schoolId))
                .sorted((a, b) -> a.time.compareTo(b.time)).collect(Collectors.toList());
    }

    private static List<State.StudyCat> cats(Call c, int parent) {
        return c.st.studyCats.stream().filter(k -> k.parentId == parent).collect(Collectors.toList());
    }

    private static State.Article lesson(Call c) {
        State.Article a = c.st.articles.get(c.i("study_id", "id"));
        if (a == null || a.kind == 0) {
            throw new Call.Fail(404, "内容不存在");
        }
        return a;
    }

    /** Distance from (lat, lng) to the school, km. */
    private static double km(double lat, double lng, State.School sc) {
        double dLat = Math.toRadians(sc.lat - lat);
        double dLng = Math.toRadians(sc.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(sc.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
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
        JsonObject o = Json.o("id", p.id, "user_id", a.id, "subject_id", p.id, "circle_id", State.num(p.circleId), "circle_name", x == null ? "" : x.name,
                "content", p.text, "date", p.time, "create_time", p.time, "name", Views.nick(c.st, a), "avatar", a.avatar, "from_user", from,
                "video_name", p.video == null ? "" : p.video, "bucket", "", "domain", "",
                "pics", Json.arr(p.pics, u -> Json.o("thumb_pic", u, "original_pic", u, "orig_pic", u)),
                "praise_count", p.praises.size(), "comment_count", p.comments.size(), "is_praise", p.praises.contains(me.id) ? 1 : 0,
                "is_collect", p.collectors.contains(me.id) ? 1 : 0, "collect_count", p.collectors.size(), "is_Top", p.top ? 1 : 0,
                "is_circle_lord", x != null && x.ownerId == me.id ? 1 : 2,
                "comment_list", Json.arr(p.comments, k -> topicComment(c, p, k, me)),
                "hot_comment_list", Json.arr(p.comments.stream().filter(k -> !k.praises.isEmpty())
                        .sorted((k1, k2) -> k2.praises.size() - k1.praises.size()).limit(3).collect(Collectors.toList()),
                        k -> topicComment(c, p, k, me)));
        if (p.video != null) {
            Views.video(p.video, "video_name").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        return o;
    }

    /** CircleSubjectDetailRep.CommentInfo */
    private static JsonObject topicComment(Call c, State.Post p, State.Comment k, State.User me) {
        State.User ku = c.st.users.get(k.authorId);
        State.User to = c.st.users.get(k.toUserId);
        return Json.o("comment_id", k.id, "user_id", ku.id, "user_name", Views.nick(c.st, ku),
                "to_user_name", to == null ? "" : Views.nick(c.st, to), "comment_content", k.text, "datetime", k.time,
                "subject_id", p.id, "praise_count", k.praises.size(), "is_praise", k.praises.contains(me.id) ? 1 : 0,
                "from_user", Json.o("user_id", ku.id, "name", Views.nick(c.st, ku), "nickname", ku.name, "avatar", ku.avatar));
    }
}
