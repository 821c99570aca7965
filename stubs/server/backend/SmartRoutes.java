// Stand-in of the app's backend: the smart watch / band calls over HTTP (my devices, checking a
// device's cid, the children a parent can bind it to). A watch exists once the state holds it.
package backend;

import com.google.gson.JsonArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SmartRoutes {

    private SmartRoutes() {
    }

    static final String S = "api/service/v3/";

    /** The watch of the call's cid, bound to a child of the caller's family. */
    static State.Watch mine(Call c) {
        State.User me = c.me();
        State.Watch w = c.st.watches.get(c.s("cid"));
        if (w == null || c.st.member(w.childId, me.id) == null) {
            throw new Call.Fail(30004, "设备不存在");
        }
        return w;
    }

    static State.Toy toyOf(Call c, State.Child ch) {
        return ch == null ? null : c.st.toys.values().stream().filter(t -> t.childId == ch.id).findFirst().orElse(null);
    }

    static void register(BackendServer s) {
        // GetMyWatchDeviceResult: the watches bound to the caller's children
        s.on(S + "watch/my_devices", c -> {
            State.User me = c.me();
            JsonArray list = new JsonArray();
            for (State.Watch w : c.st.watches.values()) {
                State.Child ch = c.st.children.get(w.childId);
                if (ch != null && c.st.member(ch.id, me.id) != null) {
                    list.add(Json.o("cid", w.cid, "childId", ch.id, "childName", ch.name, "avatar", ch.avatar, "sex", ch.sex,
                            "watchAvatar", "watch1"));
                }
            }
            return Json.o("code", "0", "data", list);
        });
        // ValidCidRequest > ValidCidResult: result 0 unknown device; isBind 1 when a child has it
        s.on(S + "watch/validate_cid", c -> {
            c.me();
            State.Watch w = c.st.watches.get(c.s("cid").trim());
            if (w == null) {
                return Json.o("code", "0", "data", Json.o("result", 0, "msg", "设备编号不存在"));
            }
            State.Child ch = c.st.children.get(w.childId);
            State.User admin = c.st.users.get(w.adminId);
            return Json.o("code", "0", "data", Json.o("result", 1, "isBind", ch == null ? 0 : 1, "openId", "open-" + w.cid,
                    "childId", ch == null ? 0 : ch.id, "childName", ch == null ? "" : ch.name, "avatar", ch == null ? "" : ch.avatar,
                    "userMobile", admin == null ? "" : admin.mobile));
        });
        // GetChildListRequest > GetChildListResult: the caller's children to bind a device to
        s.on(S + "child/list", c -> {
            State.User me = c.me();
            return Json.o("code", "0", "data", Json.o("childs", Json.arr(c.st.childrenOf(me), ch -> Json.o("childId", ch.id,
                    "childName", ch.name, "avatar", ch.avatar, "sex", ch.sex, "call", c.st.member(ch.id, me.id).call))));
        });
        // GetChildInfoRequest > GetChildInfoResult: the child a device is being bound to (no height / weight kept)
        s.on(S + "child/info", c -> {
            State.User me = c.me();
            State.Child ch = c.st.children.get(c.i("childId"));
            if (ch == null || c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(404, "孩子不存在");
            }
            return Json.o("code", "0", "data", Json.o("childId", ch.id, "childName", ch.name, "avatar", ch.avatar,
                    "sex", String.valueOf(ch.sex)));
        });
        // BindSuccessRequest > SynDataResult: the watch the caller added on the watch server is the child's now
        s.on(S + "watch/bind_success", c -> {
            State.User me = c.me();
            State.Watch w = c.st.watches.get(c.s("cid"));
            State.Child ch = c.st.children.get(c.i("childId"));
            if (w == null || ch == null || c.st.member(ch.id, me.id) == null || w.adminId != me.id
                    || !c.s("terminalId").equals(w.terminalId)) {
                throw new Call.Fail(30001, "绑定失败");
            }
            w.childId = ch.id;
            return Json.o("code", "000", "data", Json.o("result", 1));
        });
        // ChildDataSaveRequest: the child's height / weight of today, as a growth record
        s.on(S + "child/save", c -> {
            State.User me = c.me();
            State.Child ch = c.st.children.get(c.i("childId"));
            if (ch == null || c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(404, "孩子不存在");
            }
            State.Growth g = new State.Growth();
            g.id = c.st.newId();
            g.date = State.today();
            g.height = c.i("stature");
            g.weight = c.i("weight");
            ch.growth.removeIf(x -> x.date.equals(g.date));
            ch.growth.add(g);
            return Json.o("code", "000", "data", Json.o("result", 1));
        });
        // GetWhiteListRequest > GetWhiteListResult: the numbers the watch takes calls from
        s.on(S + "watch/white_list", c -> {
            State.Watch w = mine(c);
            return Json.o("code", "0", "data", Json.arr(w.phones, p -> {
                State.User u = c.st.userByMobile(p.number);
                boolean follower = u != null && w.watchers.contains(u.id);
                return Json.o("mobile", p.number, "call", p.name, "isManager", p.manager ? 1 : follower ? 2 : 0, "phoneId", p.id,
                        "avatar", u == null ? "" : u.avatar);
            }));
        });
        // SaveWhiteListRequest: the app reports a number it added on the watch server (phoneId) or a follower (isManager 2)
        s.on(S + "watch/white_list/save", c -> {
            State.Watch w = mine(c);
            for (State.WatchPhone p : w.phones) {
                if (p.number.equals(c.s("mobile"))) {
                    p.name = c.s("call");
                    return Json.o("code", "000", "data", Json.o("result", 1));
                }
            }
            throw new Call.Fail(30002, "手表上没有该号码");
        });
        // DeleWhileListRequest: the app reports a number it took off the watch
        s.on(S + "watch/white_list/delete", c -> {
            State.Watch w = mine(c);
            w.phones.removeIf(p -> !p.manager && p.number.equals(c.s("mobile")));
            return Json.o("code", "000", "data", Json.o("result", 1));
        });
        // IsBindRequest > SynDataResult: result 1 while the watch is still bound to the caller's child
        s.on(S + "watch/is_bind", c -> {
            State.User me = c.me();
            State.Watch w = c.st.watches.get(c.s("cid"));
            boolean bound = w != null && w.childId != 0 && c.st.member(w.childId, me.id) != null;
            return Json.o("code", "000", "data", Json.o("result", bound ? 1 : 0));
        });
        // GetWhiteListRequest > GetParentListResult: the child's family; status 1 once the number is on the watch
        s.on(S + "watch/parent_list", c -> {
            State.Watch w = mine(c);
            JsonArray list = new JsonArray();
            for (State.Member m : c.st.members) {
                State.User u = c.st.users.get(m.userId);
                if (m.childId == w.childId && u != null) {
                    boolean listed = w.phones.stream().anyMatch(p -> p.number.equals(u.mobile));
                    list.add(Json.o("userId", u.id, "mobile", u.mobile, "call", m.call, "avatar", u.avatar, "status", listed ? 1 : 0));
                }
            }
            return Json.o("code", "0", "data", list);
        });
        // GetHomePageInfoRequest > GetHomePageInfoResult (isBind "0": an attendance card is bound)
        s.on(S + "watch/home_page", c -> {
            State.User me = c.me();
            State.Watch w = mine(c);
            State.Card card = c.st.cards.get(w.cardNo);
            return Json.o("code", "0", "data", Json.o("isBind", card != null && card.childId == w.childId ? "0" : "1", "mobile", w.mobile,
                    "stepCount", String.valueOf(w.steps), "stepCounterUrl", c.base() + "h5/steps?cid=" + w.cid, "cardNo", w.cardNo,
                    "loginUserId", "w" + me.id, "userKey", c.server.watch().keyFor(me), "terminalId", w.terminalId));
        });
        // GetWatchManageInfoRequest > GetWatchManageInfoResult
        s.on(S + "watch/manage_info", c -> {
            State.User me = c.me();
            State.Watch w = mine(c);
            return Json.o("code", "0", "data", Json.o("isManager", w.adminId == me.id ? 1 : 0, "mobile", w.mobile,
                    "loginUserId", "w" + me.id, "userKey", c.server.watch().keyFor(me), "terminalId", w.terminalId,
                    "stepCounterUrl", c.base() + "h5/steps?cid=" + w.cid, "buyUrl", c.base() + "h5/watch_shop"));
        });
        // ResetRequest: after the watch's factory reset the child no longer has it
        s.on(S + "watch/reset", c -> {
            State.User me = c.me();
            State.Watch w = mine(c);
            if (w.adminId != me.id) {
                throw new Call.Fail(30003, "只有管理员可以恢复出厂设置");
            }
            w.childId = 0;
            w.adminId = 0;
            return Json.o("code", "000", "data", Json.o("result", 1));
        });
        // LessonSilenceListRequest > LessonSilenceListResult: the watch's class-time silence periods
        s.on(S + "watch/lesson_silence/list", c -> {
            State.Watch w = mine(c);
            return Json.o("code", "0", "data", Json.arr(w.silences, x -> Json.o("timeId", Integer.parseInt(x.id.substring(1)),
                    "startTime", x.begin, "endTime", x.end, "repeatDay", String.valueOf(x.week), "status", x.open ? 1 : 0,
                    "silenceId", x.id)));
        });
        // AddOrUpdateSilenceRequest: the app reports a period it saved on the watch (silenceId)
        s.on(S + "watch/lesson_silence/save", c -> {
            State.Watch w = mine(c);
            for (State.Silence x : w.silences) {
                if (x.id.equals(c.s("silenceId"))) {
                    x.begin = c.s("startTime");
                    x.end = c.s("endTime");
                    x.week = c.i("repeatDay");
                    return Json.o("code", "000", "data", Json.o("result", 1));
                }
            }
            throw new Call.Fail(30005, "手表上没有该时段");
        });
        // DeleAndDisableSilenceRequest: after the watch's own change; type 2 drops the period (timeId), 0/1 switch it off/on
        s.on(S + "watch/lesson_silence/delete", c -> {
            State.Watch w = mine(c);
            String id = "s" + c.i("timeId");
            if (c.i("type") == 2) {
                w.silences.removeIf(x -> x.id.equals(id));
                return Json.o("code", "000", "data", Json.o("result", 1));
            }
            for (State.Silence x : w.silences) {
                if (x.id.equals(id)) {
                    x.open = c.i("type") == 1;
                    return Json.o("code", "000", "data", Json.o("result", 1));
                }
            }
            throw new Call.Fail(30005, "手表上没有该时段");
        });
        // GetCardInfoRequest > GetCardInfoResult: the attendance card built into the watch, bound to the child or not
        s.on(S + "card/info", c -> {   // GetCardInfoRequest carries no caller: the watch and its child
            State.Watch w = c.st.watches.get(c.s("cid"));
            State.Child ch = w == null ? null : c.st.children.get(w.childId);
            if (ch == null || ch.id != c.i("childId")) {
                throw new Call.Fail(30004, "设备不存在");
            }
            State.Card k = c.st.cards.get(w.cardNo);
            State.Klass klass = c.st.classOf(ch);
            State.School school = klass == null ? null : c.st.schoolOf(klass);
            return Json.o("code", "0", "data", Json.o("cardNo", w.cardNo, "isBind", k != null && k.childId == ch.id ? 1 : 0,
                    "childName", ch.name, "avatar", ch.avatar, "classId", ch.classId, "className", klass == null ? "" : klass.name,
                    "schoolId", school == null ? 0 : school.id, "schoolName", school == null ? "" : school.name));
        });
        // ErrorLogReportRequest: kept in the log only
        s.on(S + "watch/error_log", c -> Json.o("code", "000"));
        // ---- smart toy (gateway childrobot/smartfunny): the current child's toy, found by the deviceNo of its QR code ----
        String T = "java/childrobot/smartfunny/v1/";
        // SmartBindStatusRequest > SmartBindStatusResult: whether the current child has a toy
        s.on(T + "child/validateBind", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.Toy t = toyOf(c, ch);
            return Json.o("data", Json.o("isBind", t != null, "imKey", t == null ? "" : "toy_" + t.deviceNo,
                    "deviceDetailUrl", t == null ? "" : c.base() + "h5/toy?deviceNo=" + t.deviceNo,
                    "childName", ch == null ? "" : ch.name, "childHead", ch == null ? "" : ch.avatar));
        });
        // SmartNetRequest > SmartBindStatusResult: the scanned toy; isBind when a child already has it
        s.on(T + "device/validateBind", c -> {
            State.User me = c.me();
            State.Toy t = c.st.toys.get(c.s("deviceNo"));
            if (t == null) {
                throw new Call.Fail(404, "设备不存在，请核对设备编号");
            }
            State.Child ch = SchoolRoutes.current(c, me);
            return Json.o("data", Json.o("isBind", t.childId != 0, "deviceName", t.name, "deviceHead", t.avatar,
                    "childName", ch == null ? "" : ch.name, "childHead", ch == null ? "" : ch.avatar));
        });
        // SmartBindRequest > SmartBindResult: binds the toy to the child
        s.on(T + "device/bind", c -> {
            State.User me = c.me();
            State.Toy t = c.st.toys.get(c.s("deviceNo"));
            State.Child ch = c.st.children.get(c.i("bindChildId"));
            if (t == null) {
                throw new Call.Fail(404, "设备不存在，请核对设备编号");
            }
            if (ch == null || c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "只能为自己的孩子绑定");
            }
            if (t.childId != 0) {
                throw new Call.Fail(409, "该设备已被绑定");
            }
            t.childId = ch.id;
            t.userId = me.id;
            return Json.o("data", t.deviceNo);
        });
        // SmartChildInfoRequest > SmartChildInfoResult: the child and the toy's functions (1 talk, 2-4 pages)
        s.on(T + "child/get", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            return Json.o("data", Json.o("childName", ch == null ? "" : ch.name, "childImg", ch == null ? "" : ch.avatar,
                    "buyCMDUrl", c.base() + "h5/toy_shop", "menus", List.of(
                            Json.o("menuId", 1, "menuName", "对讲", "menuImg", "", "menuUrl", ""),
                            Json.o("menuId", 2, "menuName", "播放记录", "menuImg", "", "menuUrl", c.base() + "h5/toy_history"))));
        });
        // AlbumListRequest > SmartAlbumResult: the toy's albums by classify
        s.on(T + "home/getList", c -> {
            State.User me = c.me();
            State.Toy t = toyOf(c, SchoolRoutes.current(c, me));
            Map<String, JsonArray> byClassify = new LinkedHashMap<>();
            if (t != null) {
                for (State.ToyAlbum a : t.albums) {
                    byClassify.computeIfAbsent(a.classify, k -> new JsonArray()).add(Json.o("resourceName", a.name,
                            "resourceCoverUrl", "", "albumDetailUrl", c.base() + "h5/toy_album?name=" + a.name));
                }
            }
            JsonArray classifys = new JsonArray();
            byClassify.forEach((k, v) -> classifys.add(Json.o("classifyName", k, "classifyIconUrl", "", "albums", v)));
            return Json.o("data", Json.o("classifys", classifys));
        });
        // SmartNetRequest > SmartNetResult: whether the child's toy is online
        s.on(T + "device/validateConnectNetWork", c -> {
            State.User me = c.me();
            State.Toy t = toyOf(c, SchoolRoutes.current(c, me));
            return Json.o("data", Json.o("isConnet", t != null && t.online ? 1 : 0));
        });
        // IsParentRequest > IsParentResult: whether the caller is in the child's family
        s.on(S + "user/is_parent", c -> {
            State.User me = c.me();
            boolean parent = c.has("childId") ? c.st.member(c.i("childId"), me.id) != null : me.type == 1;
            return Json.o("is_parent", me.type == 1 ? 1 : 0, "code", "0", "data", Json.o("isParent", parent ? 1 : 0));
        });
    }
}
