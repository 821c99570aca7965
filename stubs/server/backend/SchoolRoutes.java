// Stand-in of the app's backend: the school side of the class circle (function tiles, sign-in,
// ranking, notices, attendance, leave, attendance cards, medicine requests). Answers shaped as
// CircleFunctionResult, SignInResult, GardenNoticeListPullResult, AttendanceDayResult, LeaveListResult, ...
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class SchoolRoutes {

    private SchoolRoutes() {
    }

    static final String S = "api/service/v3/";

    static void register(BackendServer s) {
        // ---- class circle header ----
        s.on("api/service/v2/configure/entry", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            JsonArray out = new JsonArray();
            if (ch != null && ch.classId != 0) {
                List<State.Tile> tiles = c.st.tiles;
                boolean whole = c.i("is_whole") == 1;
                int shown = whole ? tiles.size() : Math.min(tiles.size(), 7);
                for (State.Tile t : tiles.subList(0, shown)) {
                    out.add(tile(c, me, ch, t));
                }
                if (!whole && tiles.size() > shown) {
                    out.add(Json.o("type", 18, "title", "更多", "icon", "", "url", "", "is_web", 0, "redDotData", redTag(c, me, ch, "more")));
                }
            }
            return Json.o("data", out);
        });
        s.on(S + "message/red_tag/query", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            JsonArray out = new JsonArray();
            for (String id : c.s("menuids").split(",")) {
                if (!id.isEmpty()) {
                    out.add(redTag(c, me, ch, id));
                }
            }
            return Json.o("data", out);
        });
        s.on(S + "message/red_tag/report", c -> {
            c.me();
            return new JsonObject();
        });
        s.on(S + "circle/sign", c -> {
            State.User me = c.me();
            String today = State.today();
            if (me.signDates.contains(today)) {
                return Json.o("status", 2, "score", 0, "prompt_language", "今天已经签到过了", "sign_time", untilMidnight());
            }
            me.signDates.add(today);
            int streak = streak(me);
            int score = Math.min(streak, 7);
            me.score += score;
            return Json.o("status", 1, "score", score, "prompt_language", "签到成功，连续签到" + streak + "天，获得" + score + "积分",
                    "button", "知道了", "type", 1, "sign_time", untilMidnight());
        });
        s.on("api/circle/paradise_list/OpeninGofTheMember", c -> {
            State.User me = c.me();
            boolean signed = me.signDates.contains(State.today());
            return Json.o("is_sign", signed ? 1 : 0, "sign_time", signed ? untilMidnight() : 0, "days", streak(me),
                    "is_mbere", c.st.isVip(me) ? 1 : 0, "task", 0, "task_total", 0);
        });
        // ClassStarRequest / RankingRequest > RankingResult: the class's children by their families' sign-in points
        s.on(new String[]{S + "ranking/class_star", S + "ranking/class_star_browse"}, c -> {
            State.User me = c.me();
            State.Child mine = current(c, me);
            int classId = c.i("class_id") > 0 ? c.i("class_id") : mine == null ? 0 : mine.classId;
            List<State.Child> kids = new ArrayList<>(c.st.childrenIn(classId));
            kids.sort((a, b) -> points(c, b) - points(c, a));
            JsonArray list = new JsonArray();
            int myRank = 0;
            for (int i = 0; i < kids.size(); i++) {
                list.add(Json.o("raking", i + 1, "head", kids.get(i).avatar, "name", kids.get(i).name));
                if (mine != null && kids.get(i).id == mine.id) {
                    myRank = i + 1;
                }
            }
            int diff = myRank > 1 ? points(c, kids.get(myRank - 2)) - points(c, mine) : 0;
            return Json.o("list", list, "current_raking", myRank, "score_diff", diff,
                    "avatar", mine == null ? "" : mine.avatar, "child_month_score", mine == null ? 0 : points(c, mine));
        });
        // ---- the principal's mailbox: MailBoxSendRequest, MailBoxListRequest > MailBoxListResult (mails) ----
        s.on(S + "mailbox/send", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            String text = c.s("content").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "内容不能为空");
            }
            if (ch == null || ch.classId == 0) {
                throw new Call.Fail(403, "孩子还没有加入幼儿园");
            }
            State.Mail m = new State.Mail();
            m.id = c.st.newId();
            m.userId = me.id;
            m.schoolId = c.st.schoolOf(c.st.classOf(ch)).id;
            m.content = text;
            m.anonymous = c.i("is_anonymous") == 1;
            c.st.mails.add(0, m);
            return new JsonObject();
        });
        s.on(S + "mailbox/list", c -> {
            State.User me = c.me();
            List<State.Mail> mine = c.st.mails.stream().filter(m -> m.userId == me.id).collect(Collectors.toList());
            return Json.o("mails", Json.arr(c.page(mine, 20), m -> Json.o("id", m.id, "content", m.content, "create_time", m.time,
                    "reply_count", m.replies.size(), "user", Json.o("user_id", me.id, "type", me.type, "name", m.anonymous ? "匿名" : me.name, "call", ""))));
        });
        s.on("java/service/v3/user/first/login/class", c -> {
            State.Child ch = c.st.children.get(c.i("childId"));
            if (ch == null || ch.classId == 0) {
                return Json.o("code", 200, "data", Json.o("hasAlert", 0));
            }
            State.Klass k = c.st.classOf(ch);
            int alert = ch.welcomed ? 0 : 1;
            ch.welcomed = true;
            return Json.o("code", 200, "data", Json.o("schoolName", c.st.schoolOf(k).name, "className", k.name,
                    "childName", ch.name, "hasAlert", alert));
        });

        // ---- notices ----
        s.on(new String[]{S + "notice/pull_list", S + "notice/list", S + "notice/detail", S + "notice/push_list"}, c -> {
            State.User me = c.me();
            int id = c.i("noticeId");
            List<State.Notice> list;
            if (id > 0) {
                State.Notice n = notice(c);
                if (!visible(c, me, n)) {
                    throw new Call.Fail(403, "无权查看该通知");
                }
                n.readers.add(me.id);
                list = List.of(n);
            } else if (c.path.endsWith("push_list")) {
                list = c.st.notices.values().stream().filter(n -> n.authorId == me.id).collect(Collectors.toList());
            } else {
                list = c.st.notices.values().stream().filter(n -> visible(c, me, n)).collect(Collectors.toList());
            }
            list = new ArrayList<>(list);
            list.sort((a, b) -> b.time.compareTo(a.time));
            int page = Math.max(1, c.i("curPage"));
            List<State.Notice> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            return Json.o("data", Json.o("items", Json.arr(shown, n -> noticeView(c, n, me))));
        });
        s.on(S + "notice/comment_list", c -> {
            State.User me = c.me();
            State.Notice n = notice(c);
            List<State.Comment> list = new ArrayList<>(n.comments);
            java.util.Collections.reverse(list);
            return Json.o("data", Json.o("items", Json.arr(c.page(list, 20), k -> {
                State.User u = c.st.users.get(k.authorId);
                State.User to = c.st.users.get(k.toUserId);
                return Json.o("commentId", k.id, "noticeId", n.id, "userId", u.id, "userName", Views.nick(c.st, u),
                        "avatar", u.avatar, "type", u.type, "sex", u.sex, "context", k.text,
                        "repName", to == null ? "" : Views.nick(c.st, to), "dateTime", k.time);
            })));
        });
        s.on(S + "notice/like_list", c -> {
            c.me();
            State.Notice n = notice(c);
            return Json.o("data", Json.o("items", Json.arr(c.page(new ArrayList<>(n.likes), 20), id -> {
                State.User u = c.st.users.get(id);
                return Json.o("commentId", 0, "noticeId", n.id, "userId", u.id, "userName", Views.nick(c.st, u),
                        "avatar", u.avatar, "type", u.type, "sex", u.sex);
            })));
        });
        s.on(S + "notice/comment_add", c -> {
            State.User me = c.me();
            State.Notice n = notice(c);
            String text = c.s("context").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "评论内容不能为空");
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.toUserId = c.i("repUserId");
            k.text = text;
            n.comments.add(k);
            return Json.o("data", Json.o("commentId", k.id, "status", 1));
        });
        s.on(S + "notice/comment_delete", c -> {
            State.User me = c.me();
            State.Notice n = notice(c);
            boolean removed = n.comments.removeIf(k -> k.id == c.i("commentId") && (k.authorId == me.id || n.authorId == me.id));
            if (!removed) {
                throw new Call.Fail(404, "评论不存在或无权删除");
            }
            return Json.o("data", Json.o("status", 1));
        });
        s.on(new String[]{S + "notice/praise", S + "notice/praise_cancel"}, c -> {
            State.User me = c.me();
            State.Notice n = notice(c);
            if (c.path.endsWith("cancel")) {
                n.likes.remove(me.id);
            } else {
                n.likes.add(me.id);
            }
            return new JsonObject();
        });
        s.on(S + "notice/delete", c -> {
            State.User me = c.me();
            State.Notice n = notice(c);
            if (n.authorId != me.id) {
                throw new Call.Fail(403, "只能删除自己发布的通知");
            }
            c.st.notices.remove(n.id);
            return new JsonObject();
        });

        // ---- attendance ----
        s.on(S + "attendance/month", c -> {
            State.Child ch = person(c);
            YearMonth ym = YearMonth.parse(c.s("date").substring(0, 7));
            JsonArray days = new JsonArray();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                LocalDate day = ym.atDay(d);
                int state = dayState(c, ch, day);
                if (state > 0) {
                    days.add(Json.o("date", day.toString(), "state", state));
                }
            }
            return attendance(Json.o("calendars", days));
        });
        s.on(new String[]{S + "attendance/day", S + "attendance/day_temperature"}, c -> {
            State.Child ch = person(c);
            String day = c.s("date");
            List<State.Punch> list = punches(c, ch, day);
            JsonArray all = new JsonArray();
            JsonArray temps = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject o = punchView(c, ch, list.get(i), i + 1);
                all.add(o);
                if (!list.get(i).temperature.isEmpty()) {
                    temps.add(o);
                }
            }
            return attendance(Json.o("status", list.isEmpty() ? 0 : 1, "data", all, "temperatures", temps));
        });
        s.on(S + "attendance/punch_detail", c -> {
            State.Child ch = person(c);
            return attendance(Json.o("punchDates", Json.arr(punches(c, ch, c.s("date")), p -> Json.o("cardId", cardOf(c, ch),
                    "time", p.date + " " + p.time, "machineType", 1, "machineId", "gate-1", "pic", p.pic, "thumbnail", p.pic))));
        });
        s.on(new String[]{S + "attendance/rate", S + "attendance/rate_stats"}, c -> {
            State.Child ch = person(c);
            // the status call sends no date: the current month
            YearMonth ym = c.s("date").length() < 7 ? YearMonth.now() : YearMonth.parse(c.s("date").substring(0, 7));
            int present = 0, abnormal = 0, absent = 0;
            double leave = 0;
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                int st = dayState(c, ch, ym.atDay(d));
                if (st == 1) {
                    present++;
                } else if (st == 4) {
                    present++;
                    abnormal++;
                } else if (st == 5) {
                    absent++;
                } else if (st == 8) {
                    leave++;
                }
            }
            JsonObject data = Json.o("hasCard", c.st.cards.values().stream().anyMatch(k -> k.childId == ch.id),
                    "hasPickUp", c.st.pickers.stream().anyMatch(p -> p.childId == ch.id), "attendanceDays", present,
                    "abnormalNum", abnormal, "noAttendanceDays", absent, "leaveDays", leave);
            return attendance(data);
        });
        s.on(new String[]{S + "attendance/rate_check", S + "attendance/rate_clear"}, c -> {
            State.User me = c.me();
            State.Child mine = current(c, me);
            int classId = c.i("classId") > 0 ? c.i("classId") : mine == null ? 0 : mine.classId;
            String day = c.has("date") ? c.s("date") : State.today();
            List<State.Child> kids = c.st.childrenIn(classId);
            List<State.Child> came = kids.stream().filter(k -> !punches(c, k, day).isEmpty()).collect(Collectors.toList());
            long onLeave = kids.stream().filter(k -> onLeave(c, k, LocalDate.parse(day))).count();
            JsonArray missing = Json.arr(kids.stream().filter(k -> !came.contains(k)).collect(Collectors.toList()),
                    k -> Json.o("personId", k.id, "personName", k.name, "avatar", k.avatar));
            return attendance(Json.o("exist", !kids.isEmpty(), "classId", classId, "attendanceNum", came.size(),
                    "attendanceRate", kids.isEmpty() ? "0%" : (came.size() * 100 / kids.size()) + "%", "leaveNum", onLeave,
                    "noAttendanceNum", kids.size() - came.size(), "totalChild", kids.size(),
                    "fullAttendance", !kids.isEmpty() && came.size() == kids.size(), "noAttendancePersons", missing));
        });
        // ParentPickListRequest > ParentPickListResult: the people who may pick the child up
        s.on(S + "family/pick_list", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            if (ch == null) {
                throw new Call.Fail(10020, "孩子不存在");
            }
            // four places: the empty ones come as blank rows (id -1) the parent fills in
            JsonArray rows = Json.arr(c.st.pickers.stream().filter(p -> p.childId == ch.id).collect(Collectors.toList()),
                    p -> Json.o("id", p.id, "call", p.call, "pic", p.pic, "isClick", false));
            while (rows.size() < 4) {
                rows.add(Json.o("id", -1, "call", "亲属", "pic", "", "isClick", false));
            }
            return Json.o("list", rows);
        });
        // ParentEditRelationRequest > ParentEditRelationResult (code 1): add or change a pick-up person
        s.on(S + "family/edit_relation", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            String call = c.s("call").trim();
            if (ch == null || call.isEmpty()) {
                return Json.o("code", 0, "message", "请填写接送人称呼");
            }
            State.Picker p = c.st.pickers.stream().filter(x -> x.id == c.i("id") && x.childId == ch.id).findFirst().orElse(null);
            if (p == null) {
                p = new State.Picker();
                p.id = c.st.newId();
                p.childId = ch.id;
                c.st.pickers.add(p);
            }
            p.call = call;
            p.pic = c.s("pic");
            return Json.o("code", 1, "data", Json.o("data", Json.o("id", p.id)));
        });
        s.on(S + "family/delete_relation", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            boolean removed = ch != null && c.st.pickers.removeIf(x -> x.id == c.i("id") && x.childId == ch.id);
            return removed ? Json.o("code", 1) : Json.o("code", 0, "message", "接送人不存在");
        });
        // GeNoAttendanceListRequest > GeNoAttendanceListResult: the month's absent days and leaves
        s.on(S + "attendance/absence_list", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            if (ch == null) {
                throw new Call.Fail(10020, "孩子不存在");
            }
            YearMonth ym = YearMonth.parse((c.has("current_date") ? c.s("current_date") : State.today()).substring(0, 7));
            JsonArray absent = new JsonArray();
            int present = 0, school = 0;
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                int st = dayState(c, ch, ym.atDay(d));
                if (st != 0) {
                    school++;
                }
                if (st == 1 || st == 4) {
                    present++;
                } else if (st == 5 || st == 8) {
                    absent.add(Json.o("create_date", ym.atDay(d).toString(), "state", st, "if_leave", st == 8 ? 1 : 0,
                            "remark", st == 8 ? "请假" : "缺勤"));
                }
            }
            JsonArray leaves = Json.arr(leavesOf(c, ch), l -> Json.o("create_date", l.start.substring(0, 10), "leave_time",
                    l.start + " ~ " + l.end, "remark", l.reason, "if_leave", 1, "state", l.status));
            // the card log: the month's last three swipes, newest first (the rest under "more")
            List<State.Punch> swipes = c.st.punches.stream().filter(p -> p.childId == ch.id && p.date.startsWith(ym.toString()))
                    .sorted((x, y) -> (y.date + y.time).compareTo(x.date + x.time)).limit(3).collect(Collectors.toList());
            return Json.o("month_rate", school == 0 ? "0%" : (present * 100 / school) + "%", "non_punch_card_detail", absent,
                    "leave_info_list", leaves, "card_log", Json.arr(swipes, SchoolRoutes::swipeView));
        });

        // ---- leave ----
        s.on(S + "leave/reasons", c -> {
            JsonArray types = new JsonArray();
            for (int i = 0; i < c.st.leaveTypes.size(); i++) {
                types.add(Json.o("id", i + 1, "type", c.st.leaveTypes.get(i)));
            }
            JsonArray reasons = new JsonArray();
            for (int i = 0; i < c.st.leaveReasons.size(); i++) {
                reasons.add(Json.o("id", i + 1, "reason", c.st.leaveReasons.get(i)));
            }
            return Json.o("data", Json.o("leaveTypeList", types, "leaveReasonList", reasons));
        });
        s.on(S + "leave/apply", c -> {
            State.User me = c.me();
            State.Child ch = c.st.children.get(c.i("personId"));
            if (ch == null || c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "只能为自己的孩子请假");
            }
            String start = c.need("startTime", "开始时间");
            String end = c.need("endTime", "结束时间");
            if (end.compareTo(start) < 0) {
                throw new Call.Fail(400, "结束时间不能早于开始时间");
            }
            int type = c.i("leaveType");
            if (type < 1 || type > c.st.leaveTypes.size()) {
                throw new Call.Fail(400, "请选择请假类型");
            }
            State.Leave l = new State.Leave();
            l.id = c.st.newId();
            l.childId = ch.id;
            l.userId = me.id;
            l.start = start;
            l.end = end;
            l.reasonType = type;
            l.reason = c.s("leaveReason");
            c.st.leaves.put(l.id, l);
            return Json.o("data", String.valueOf(l.id));
        });
        s.on(new String[]{S + "leave/child_list", S + "leave/list"}, c -> {
            State.User me = c.me();
            List<State.Leave> list;
            if (c.i("personId") > 0 && c.st.children.containsKey(c.i("personId"))) {
                list = leavesOf(c, c.st.children.get(c.i("personId")));
            } else {
                list = c.st.leaves.values().stream().filter(l -> l.userId == me.id
                        || me.classIds.contains(c.st.children.get(l.childId).classId)).collect(Collectors.toList());
            }
            int size = c.i("pageSize") > 0 ? c.i("pageSize") : 20;
            int page = Math.max(1, c.i("curPage"));
            List<State.Leave> shown = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
            return Json.o("ret", true, "data", Json.o("curPage", page, "count", list.size(), "pageSize", size,
                    "pageCount", (list.size() + size - 1) / size, "items", Json.arr(shown, l -> leaveView(c, l))));
        });
        s.on(S + "leave/detail", c -> {
            c.me();
            State.Leave l = c.st.leaves.get(c.i("id"));
            if (l == null) {
                throw new Call.Fail(404, "假条不存在");
            }
            JsonObject o = leaveView(c, l);
            State.Member m = c.st.member(l.childId, l.userId);
            o.addProperty("applicantCall", m == null ? "" : m.call);
            o.addProperty("reviewerName", l.reviewerId == 0 ? "" : c.st.users.get(l.reviewerId).name);
            return Json.o("ret", true, "data", o);
        });
        s.on(S + "leave/review", c -> {
            State.User me = c.me();
            State.Leave l = c.st.leaves.get(c.i("id"));
            if (l == null || !me.classIds.contains(c.st.children.get(l.childId).classId)) {
                throw new Call.Fail(403, "无权审批该假条");
            }
            l.status = c.i("leaveStatus", "status") == 3 ? 2 : 1; // AskLeaveDetailAct sends 2 agree, 3 refuse
            l.reviewerId = me.id;
            l.remark = c.s("remark");
            return Json.o("data", String.valueOf(l.id));
        });
        // AskLeaveRequest: a one-day leave from the absence page
        s.on(S + "leave/ask", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            String day = c.need("leave_date", "请假日期").substring(0, 10);
            State.Leave l = new State.Leave();
            l.id = c.st.newId();
            l.childId = ch.id;
            l.userId = me.id;
            l.start = day + " 00:00";
            l.end = day + " 23:59";
            l.reasonType = 2;
            l.reason = c.s("leave_info");
            c.st.leaves.put(l.id, l);
            return new JsonObject();
        });

        // ---- attendance cards ----
        s.on(S + "card/list", c -> {
            int person = c.i("personId");
            List<State.Card> mine = c.st.cards.values().stream().filter(k -> k.childId == person).collect(Collectors.toList());
            State.Child ch = c.st.children.get(person);
            String name = ch == null ? "" : ch.name;
            return Json.o("data", Json.o(
                    "bindList", Json.arr(mine.stream().filter(k -> k.status == 1).collect(Collectors.toList()),
                            k -> Json.o("cardNo", k.cardNo, "personName", name, "schoolId", c.i("schoolId"))),
                    "loseList", Json.arr(mine.stream().filter(k -> k.status == 2).collect(Collectors.toList()),
                            k -> Json.o("cardNo", k.cardNo, "personName", name, "schoolId", c.i("schoolId")))));
        });
        s.on(S + "card/bind", c -> {
            State.User me = c.me();
            String no = c.need("cardNo", "卡号").toUpperCase();
            State.Child ch = c.st.children.get(c.i("personId", "childId"));   // childId: a watch's card (AttendCardFrg)
            if (ch == null || c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "只能为自己的孩子绑卡");
            }
            if (!no.matches("[0-9A-F]{8,10}")) {
                throw new Call.Fail(400, "卡号格式不正确");
            }
            State.Card k = c.st.cards.get(no);
            if (k != null) {
                throw new Call.Fail(409, k.childId == ch.id ? "该卡已绑定" : "该卡已被他人绑定");
            }
            k = new State.Card();
            k.cardNo = no;
            k.childId = ch.id;
            k.userId = me.id;
            c.st.cards.put(no, k);
            return Json.o("msg", "绑定成功");
        });
        s.on(S + "card/unbind", c -> {
            State.Card k = card(c);
            c.st.cards.remove(k.cardNo);
            return new JsonObject();
        });
        s.on(S + "card/loss_or_recover", c -> {
            State.Card k = card(c);
            k.status = c.i("operatorType") == 2 ? 1 : 2;
            return new JsonObject();
        });

        // ---- school bus: SchoolBusDetailRequest > SchoolBusDetailResult, SchoolBusListResult, positions, riders ----
        s.on(S + "school_bus/detail", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            State.Bus bus = ch == null ? null : c.st.buses.values().stream().filter(x -> x.riders.containsKey(ch.id)).findFirst().orElse(null);
            if (bus == null) {
                throw new Call.Fail(404, "孩子未乘坐校车");
            }
            return Json.o("code", "000", "data", busView(c, bus, ch));
        });
        s.on(S + "school_bus/list", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            int school = ch == null || ch.classId == 0 ? c.i("schoolId") : c.st.classOf(ch).schoolId;
            return Json.o("code", "000", "data", Json.arr(c.st.buses.values().stream().filter(x -> x.schoolId == school)
                    .collect(Collectors.toList()), x -> busView(c, x, null)));
        });
        s.on(S + "school_bus/position", c -> {
            c.me();
            State.Bus bus = c.st.buses.get(c.s("alias"));
            if (bus == null) {
                throw new Call.Fail(404, "校车不存在");
            }
            return Json.o("code", "000", "data", bus.running ? Json.o("latitude", String.valueOf(bus.lat), "longitude", String.valueOf(bus.lon)) : null);
        });
        s.on(S + "school_bus/children", c -> {
            c.me();
            State.Bus bus = c.st.buses.get(c.s("alias"));
            if (bus == null) {
                throw new Call.Fail(404, "校车不存在");
            }
            return Json.o("code", "000", "data", Json.arr(new ArrayList<>(bus.riders.keySet()), id -> Json.o("childId", id,
                    "childName", c.st.children.get(id).name, "avatar", c.st.children.get(id).avatar, "status", bus.riders.get(id))));
        });
        s.on(S + "school_bus/machine_ids", c -> Json.o("code", "000", "data", Json.arr(c.st.buses.values().stream()
                .filter(x -> x.schoolId == c.i("schoolId")).collect(Collectors.toList()), x -> x.alias)));

        // ---- medicine ----
        s.on(S + "feed_medicine/list", c -> {
            State.User me = c.me();
            List<State.Medicine> list = c.st.medicines.values().stream()
                    .filter(m -> m.userId == me.id || c.st.member(m.childId, me.id) != null
                            || me.classIds.contains(c.st.children.get(m.childId).classId))
                    .sorted((a, b) -> b.created.compareTo(a.created)).collect(Collectors.toList());
            int size = c.i("page_size") > 0 ? c.i("page_size") : 20;
            int page = Math.max(1, c.i("page_no"));
            List<State.Medicine> shown = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
            return Json.o("data", Json.o("feeds", Json.arr(shown, m -> Json.o("feed_medicine_id", m.id,
                    "full_name", applicant(c, m), "feed_time", m.feedTime, "content", m.content, "is_new", !m.readBy.contains(me.id)))));
        });
        s.on(S + "feed_medicine/add", c -> {
            State.User me = c.me();
            State.Child ch = current(c, me);
            if (ch == null || ch.classId == 0) {
                throw new Call.Fail(403, "孩子未入园");
            }
            String content = c.s("content").trim();
            if (content.isEmpty()) {
                throw new Call.Fail(400, "请填写喂药说明");
            }
            State.Medicine m = new State.Medicine();
            m.id = c.st.newId();
            m.childId = ch.id;
            m.userId = me.id;
            m.content = content;
            m.feedTime = c.need("feed_time", "喂药时间");
            m.pics = CircleRoutes.pics(c.get("pics"));
            m.readBy.add(me.id);
            c.st.medicines.put(m.id, m);
            return new JsonObject();
        });
        s.on(S + "feed_medicine/detail", c -> {
            State.User me = c.me();
            State.Medicine m = medicine(c);
            m.readBy.add(me.id);
            return Json.o("data", Json.o("feeds", Json.o("full_name", applicant(c, m), "feed_time", m.feedTime,
                    "content", m.content, "pics", Json.arr(m.pics, u -> Json.o("url", u, "thumb", u)))));
        });
        s.on(S + "feed_medicine/reply_list", c -> {
            c.me();
            State.Medicine m = medicine(c);
            return Json.o("data", Json.o("replies", Json.arr(m.replies, r -> replyView(c, r))));
        });
        s.on(S + "feed_medicine/add_reply", c -> {
            State.User me = c.me();
            State.Medicine m = medicine(c);
            String text = c.s("content").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "回复内容不能为空");
            }
            State.Comment r = new State.Comment();
            r.id = c.st.newId();
            r.authorId = me.id;
            r.text = text;
            m.replies.add(r);
            return Json.o("data", replyView(c, r));
        });
    }

    // ---- helpers ----

    static State.Child current(Call c, State.User me) {
        State.Child ch = c.st.children.get(c.i("curr.child_id", "child_id", "childId"));
        if (ch != null && c.st.member(ch.id, me.id) != null) {
            return ch;
        }
        List<State.Child> kids = c.st.childrenOf(me);
        return kids.stream().filter(k -> k.id == me.currentChildId).findFirst().orElse(kids.isEmpty() ? null : kids.get(0));
    }

    private static JsonObject tile(Call c, State.User me, State.Child ch, State.Tile t) {
        JsonObject o = Json.o("type", t.type, "title", t.title, "icon", t.icon, "url", t.url, "is_web", t.url.isEmpty() ? 0 : 1,
                "point", "", "number", 0);
        // every menu item carries its red tag (the app reads one per item)
        o.add("redDotData", redTag(c, me, ch, t.type == 3 ? "notice" : "menu" + t.type));
        State.Camera k = c.st.schoolOf(c.st.classOf(ch)).camera;
        if (t.type == 16 && k != null) {   // ReturnVideo: the plugin, and the school's camera account at this server
            java.net.URI at = java.net.URI.create(c.base());
            o.add("return_video", Json.o("playerInfo", Json.o("lowestVersion", k.lowestVersion, "downloadUrl", c.base() + "files/" + k.packageName + ".apk"),
                    "accountInfo", Json.o("packageName", k.packageName, "activityName", k.activityName, "planId", 1, "status", 1,
                            "videoAccount", k.account, "videoPwd", k.password, "serverIp", at.getHost(), "serverPort", at.getPort())));
        }
        return o;
    }

    /** RedTagBean: "notice" counts the child's unread notices; other menus have none. */
    private static JsonObject redTag(Call c, State.User me, State.Child ch, String menuId) {
        long n = "notice".equals(menuId) && ch != null ? c.st.notices.values().stream()
                .filter(x -> visible(c, me, x) && !x.readers.contains(me.id)).count() : 0;
        return Json.o("menuId", menuId, "status", n > 0 ? 1 : 0, "dotType", "1", "dotNum", n, "menuType", 1);
    }

    static long untilMidnight() {
        LocalDateTime now = LocalDateTime.now();
        return java.time.Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
    }

    static int streak(State.User u) {
        int n = 0;
        LocalDate d = LocalDate.now();
        while (u.signDates.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private static int points(Call c, State.Child ch) {
        return c.st.familyOf(ch).stream().mapToInt(m -> c.st.users.get(m.userId).score).sum();
    }

    static boolean visible(Call c, State.User u, State.Notice n) {
        if (n.authorId == u.id || u.classIds.contains(n.classId)) {
            return true;
        }
        for (State.Child ch : c.st.childrenOf(u)) {
            State.Klass k = c.st.classOf(ch);
            if (k != null && k.schoolId == n.schoolId && (n.classId == 0 || n.classId == k.id)) {
                return true;
            }
        }
        for (Integer k : u.classIds) {
            if (n.classId == 0 && c.st.classes.get(k).schoolId == n.schoolId) {
                return true;
            }
        }
        return false;
    }

    private static State.Notice notice(Call c) {
        State.Notice n = c.st.notices.get(c.i("noticeId"));
        if (n == null) {
            throw new Call.Fail(404, "通知不存在或已删除");
        }
        return n;
    }

    /** GardenNoticeListPullResult.NoticeMsgDetail */
    private static JsonObject noticeView(Call c, State.Notice n, State.User me) {
        State.User a = c.st.users.get(n.authorId);
        List<State.Klass> range = n.classId == 0
                ? c.st.classes.values().stream().filter(k -> k.schoolId == n.schoolId).collect(Collectors.toList())
                : List.of(c.st.classes.get(n.classId));
        int audience = 0;
        for (State.Klass k : range) {
            for (State.Child ch : c.st.childrenIn(k.id)) {
                audience += c.st.familyOf(ch).size();
            }
        }
        String[] pics = n.pics.toArray(new String[0]);
        return Json.o("noticeId", n.id, "author", Json.o("id", a.id, "nick", a.name, "type", a.type == 1 ? 1 : 0,
                        "avatar", a.avatar, "sex", a.sex, "is_vip", 0),
                "classList", Json.arr(range, k -> Json.o("classId", k.id, "className", k.name)),
                "comments_num", n.comments.size(), "content", Json.o("text", n.title + "\n" + n.content, "bigPics", pics, "smallPics", pics),
                "pics", Json.arr(n.pics, u -> Json.o("url", u, "thumb", u)),
                "canDel", n.authorId == me.id ? 1 : 0, "isMine", n.authorId == me.id ? 1 : 0, "create_time", n.time,
                "isRead", n.readers.contains(me.id) ? 1 : 0, "readSum", n.readers.size(),
                "noReadSum", Math.max(0, audience - n.readers.size()), "praised", n.likes.contains(me.id) ? 1 : 0,
                "praises_num", n.likes.size(), "strRange", n.classId == 0 ? "全园" : range.get(0).name);
    }

    /** The child the attendance call is about (personId), who must be one the caller may see. */
    private static State.Child person(Call c) {
        State.Child ch = c.st.children.get(c.i("personId"));
        if (ch == null) {
            throw new Call.Fail(10020, "孩子不存在");
        }
        return ch;
    }

    private static JsonObject attendance(JsonObject data) {
        return Json.o("code", "000", "ret", true, "msg", "", "currentTime", State.now(), "data", data);
    }

    static List<State.Punch> punches(Call c, State.Child ch, String day) {
        return c.st.punches.stream().filter(p -> p.childId == ch.id && p.date.equals(day))
                .sorted((a, b) -> a.time.compareTo(b.time)).collect(Collectors.toList());
    }

    /** 1 正常, 4 未打卡 (one swipe only), 5 缺勤, 8 请假; 0 = no school day (weekend, future, before entering). */
    static int dayState(Call c, State.Child ch, LocalDate day) {
        List<State.Punch> list = punches(c, ch, day.toString());
        if (!list.isEmpty()) {
            return list.size() >= 2 ? 1 : day.equals(LocalDate.now()) ? 1 : 4;
        }
        if (onLeave(c, ch, day)) {
            return 8;
        }
        boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        if (weekend || !day.isBefore(LocalDate.now()) || ch.classId == 0) {
            return 0;
        }
        String first = c.st.punches.stream().filter(p -> p.childId == ch.id).map(p -> p.date).min(String::compareTo).orElse(null);
        return first != null && day.toString().compareTo(first) > 0 ? 5 : 0;
    }

    static boolean onLeave(Call c, State.Child ch, LocalDate day) {
        String d = day.toString();
        return c.st.leaves.values().stream().anyMatch(l -> l.childId == ch.id && l.status != 2
                && l.start.substring(0, 10).compareTo(d) <= 0 && l.end.substring(0, 10).compareTo(d) >= 0);
    }

    private static JsonObject punchView(Call c, State.Child ch, State.Punch p, int sort) {
        State.Member picker = c.st.member(ch.id, p.pickerId);
        return Json.o("createTime", p.date + " " + p.time, "time", p.time, "state", 1, "timeState", p.type, "sort", sort,
                "pic", p.pic, "thumbnail", p.pic, "cardId", cardOf(c, ch), "temperature", p.temperature,
                "personId", String.valueOf(ch.id), "userName", ch.name, "persionName", picker == null ? "" : ch.name + picker.call,
                "machineId", "gate-1");
    }

    /** NoAttendanceInfo of one swipe (card log rows). */
    private static JsonObject swipeView(State.Punch p) {
        return Json.o("create_date", p.date + " " + p.time + ":00", "remark", p.type == 1 ? "入园" : "离园", "if_leave", 0, "state", 0);
    }

    private static String cardOf(Call c, State.Child ch) {
        return c.st.cards.values().stream().filter(k -> k.childId == ch.id && k.status == 1).map(k -> k.cardNo).findFirst().orElse("");
    }

    private static List<State.Leave> leavesOf(Call c, State.Child ch) {
        return c.st.leaves.values().stream().filter(l -> l.childId == ch.id).sorted((a, b) -> b.time.compareTo(a.time))
                .collect(Collectors.toList());
    }

    private static JsonObject leaveView(Call c, State.Leave l) {
        State.Child ch = c.st.children.get(l.childId);
        String[] status = {"待审核", "已通过", "未通过"};
        long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(l.start.substring(0, 10)),
                LocalDate.parse(l.end.substring(0, 10))) + 1;
        State.Klass k = c.st.classOf(ch);
        return Json.o("id", l.id, "userType", 1, "applicant", l.userId, "personId", ch.id, "personName", ch.name,
                "avatar", ch.avatar, "classId", ch.classId, "schoolId", k == null ? 0 : k.schoolId, "startTime", l.start,
                "endTime", l.end, "leaveDay", String.valueOf(days), "leaveTime", days + "天", "leaveReason", l.reason,
                "remark", l.remark == null ? "" : l.remark, "createTime", l.time, "updateTime", l.time, "reviewer", l.reviewerId,
                "leaveStatus", l.status, "leaveStatusName", status[l.status], "leaveType", l.reasonType,
                "leaveTypeName", l.reasonType >= 1 && l.reasonType <= c.st.leaveTypes.size() ? c.st.leaveTypes.get(l.reasonType - 1) : "");
    }

    private static State.Card card(Call c) {
        State.User me = c.me();
        State.Watch w = c.has("cardNo") ? null : c.st.watches.get(c.s("cid"));   // a watch's card goes by the watch
        State.Card k = c.st.cards.get((w == null ? c.s("cardNo") : w.cardNo).toUpperCase());
        if (k == null) {
            throw new Call.Fail(404, "卡号不存在");
        }
        if (c.st.member(k.childId, me.id) == null) {
            throw new Call.Fail(403, "无权操作该卡");
        }
        return k;
    }

    /** SchoolBusData; the child's state on it when a child is given. */
    private static JsonObject busView(Call c, State.Bus bus, State.Child ch) {
        State.User t = c.st.users.get(bus.teacherId);
        return Json.o("alias", bus.alias, "name", bus.name, "licensePlate", bus.plate, "operationDay", bus.days,
                "operationTime", bus.hours, "inTime", bus.running ? 1 : 0, "teacherName", t == null ? "" : t.name,
                "teacherPic", t == null ? "" : t.avatar, "mobile", t == null ? "" : t.mobile,
                "status", ch == null ? 0 : bus.riders.get(ch.id), "childName", ch == null ? "" : ch.name);
    }

    private static State.Medicine medicine(Call c) {
        State.Medicine m = c.st.medicines.get(c.i("feed_medicine_id"));
        if (m == null) {
            throw new Call.Fail(404, "喂药申请不存在");
        }
        return m;
    }

    private static String applicant(Call c, State.Medicine m) {
        State.Member mem = c.st.member(m.childId, m.userId);
        return c.st.children.get(m.childId).name + (mem == null ? "" : mem.call);
    }

    private static JsonObject replyView(Call c, State.Comment r) {
        State.User u = c.st.users.get(r.authorId);
        return Json.o("user_avatar", u.avatar, "user_name", Views.nick(c.st, u), "content", r.text,
                "create_time", r.millis);
    }
}
