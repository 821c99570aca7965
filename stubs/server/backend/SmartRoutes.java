// Stand-in of the app's backend: the smart watch / band calls over HTTP (my devices, checking a
// device's cid, the children a parent can bind it to). A watch exists once the state holds it.
package backend;

import com.google.gson.JsonArray;

final class SmartRoutes {

    private SmartRoutes() {
    }

    static final String S = "api/service/v3/";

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
        // IsParentRequest > IsParentResult: whether the caller is in the child's family
        s.on(S + "user/is_parent", c -> {
            State.User me = c.me();
            boolean parent = c.has("childId") ? c.st.member(c.i("childId"), me.id) != null : me.type == 1;
            return Json.o("is_parent", me.type == 1 ? 1 : 0, "code", "0", "data", Json.o("isParent", parent ? 1 : 0));
        });
    }
}
