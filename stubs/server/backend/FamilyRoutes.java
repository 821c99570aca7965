// Stand-in of the app's backend: children and families (add / edit a child, family members and their
// invitations, relations) and entering a kindergarten (applications, the school's invitations).
// Answers shaped as ChildrenResult, AddChildInfoResult, FamilyListResultV6, InviteProcessingResult,
// InParkStatusResult, InviteEnterResult, ...
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class FamilyRoutes {

    private FamilyRoutes() {
    }

    /** Relations by subtype, in the order the family page shows its six head slots. */
    static final Map<Integer, String> RELATIONS = new LinkedHashMap<>();

    static {
        RELATIONS.put(2, "爸爸");
        RELATIONS.put(1, "妈妈");
        RELATIONS.put(3, "爷爷");
        RELATIONS.put(4, "奶奶");
        RELATIONS.put(5, "外公");
        RELATIONS.put(6, "外婆");
        RELATIONS.put(7, "其他");
    }

    static final String S = "api/service/v3/";
    static final String J = "java/service/v3/";

    static void register(BackendServer s) {
        // ---- children ----
        s.on(new String[]{S + "child/children", S + "user/children_in_journal", J + "user/child_info"}, c -> {
            State.User me = c.me();
            // ChildrenListRequest.targetUserId: the children of another parent (his home page's diary)
            State.User who = c.st.users.getOrDefault(c.i("targetUserId"), me);
            JsonArray kids = Json.arr(c.st.childrenOf(who), ch -> Views.childOfUser(c, who, ch));
            return Json.o("children", kids, "list", kids, "data", kids);
        });
        // AddChildInfoRequest > AddChildInfoResult: a new child with the caller as its main guardian
        s.on(J + "user/child/add", c -> {
            State.User me = c.me();
            String name = c.s("child.name").trim();
            if (name.isEmpty()) {
                return AccountRoutes.refuse("201", "请填写宝宝姓名");
            }
            int subtype = c.i("child.subtype");
            if (!RELATIONS.containsKey(subtype)) {
                return AccountRoutes.refuse("202", "请选择你和宝宝的关系");
            }
            if (c.st.childrenOf(me).stream().anyMatch(k -> k.name.equals(name))) {
                return AccountRoutes.refuse("203", "已有同名的宝宝");
            }
            State.Child ch = new State.Child();
            ch.id = c.st.newId();
            ch.name = name;
            ch.sex = c.i("child.sex");
            ch.birthday = c.s("child.birth");
            ch.avatar = c.s("child.avatar");
            c.st.children.put(ch.id, ch);
            State.Member m = new State.Member();
            m.childId = ch.id;
            m.userId = me.id;
            m.subtype = subtype;
            m.call = RELATIONS.get(subtype);
            m.admin = true;
            c.st.members.add(m);
            me.currentChildId = ch.id;
            return Json.o("code", "200", "data", Views.childOfUser(c, me, ch));
        });
        // UpdateChildInfoRequest > UserInfo (avatar / birthday of the current child)
        s.on(S + "child/update", c -> {
            State.User me = c.me();
            State.Child ch = mine(c, me, c.child().id);
            if (c.has("avatar")) {
                ch.avatar = c.s("avatar");
            }
            if (c.has("birthday")) {
                ch.birthday = c.s("birthday");
            }
            return Views.userInfo(c, me);
        });
        // ChildInfoReq (data: ChildReq) > ChildRep
        s.on("api/diary/change_child_info/update", c -> {
            State.User me = c.me();
            State.Child ch = mine(c, me, c.i("iChild_id") > 0 ? c.i("iChild_id") : c.child().id);
            String name = c.s("data.sChildName").trim();
            if (c.has("data.sChildName") && name.isEmpty()) {
                throw new Call.Fail(400, "宝宝姓名不能为空");
            }
            if (!name.isEmpty()) {
                ch.name = name;
            }
            if (c.has("data.iSex")) {
                ch.sex = c.i("data.iSex");
            }
            if (c.i("data.iYear") > 0) {
                ch.birthday = String.format("%04d-%02d-%02d", c.i("data.iYear"), Math.max(1, c.i("data.iMonth")), Math.max(1, c.i("data.iDay")));
            }
            if (c.has("data.sPic")) {
                ch.avatar = c.s("data.sPic").split("\\|")[0]; // the uploader's "url|thumb|url"
            }
            State.Member m = c.st.member(ch.id, me.id);
            if (RELATIONS.containsKey(c.i("data.iType_id"))) {
                m.subtype = c.i("data.iType_id");
                m.call = RELATIONS.get(m.subtype);
            }
            // a child entered by its school is complete once its family gave birthday, sex and relation
            ch.toComplete &= ch.birthday.isEmpty() || ch.sex == 0 || m.subtype == 0;
            return Json.o("status", 1, "msg", "修改成功", "avatar", ch.avatar, "child_info", Views.childOfUser(c, me, ch));
        });
        s.on(S + "child/update_name", c -> {
            State.User me = c.me();
            State.Child ch = mine(c, me, c.child().id);
            String name = c.need("name", "宝宝姓名");
            ch.name = name;
            return Json.o("name", name);
        });
        s.on(S + "child/update_phone", c -> {
            State.User me = c.me();
            State.Child ch = mine(c, me, c.child().id);
            ch.phone = c.need("phone", "手机号");
            return new JsonObject();
        });
        // GrowReq > GrowRep: the growth-diary header of a child
        s.on("api/diary/journal/journal_head", c -> {
            State.User me = c.me();
            // another parent's home page asks for his child (child_id, or his current child); self_child_id is the viewer's
            State.User owner = c.i("user_id") > 0 && c.st.users.containsKey(c.i("user_id")) ? c.st.users.get(c.i("user_id")) : me;
            State.Child ch = owner != me ? (c.i("child_id") > 0 ? c.st.children.get(c.i("child_id")) : SchoolRoutes.current(c, owner))
                    : c.st.children.get(c.i("self_child_id"));
            if (ch == null && owner != me) {
                throw new Call.Fail(10020, "该用户还没有宝宝");
            }
            if (ch == null) {
                ch = c.child();
            }
            State.Member m = c.st.member(ch.id, me.id);
            State.Friend fr = c.st.friendship(me.id, owner.id);
            State.Growth last = ch.growth.isEmpty() ? null : ch.growth.get(ch.growth.size() - 1);
            int[] ymd = ymd(ch.birthday);
            JsonObject info = Json.o("child_id", ch.id, "name", ch.name, "avatar", ch.avatar, "birthday", ch.birthday,
                    "sex", ch.sex, "year", ymd[0], "month", ymd[1], "sun", ymd[2], "subtype", m == null ? 0 : m.subtype,
                    "relation", m == null ? "" : m.call, "height", last == null ? "" : String.valueOf(last.height),
                    "weight", last == null ? "" : String.valueOf(last.weight), "is_atschool", ch.classId == 0 ? 0 : 1,
                    "is_member", c.st.isVip(me) ? 1 : 0, "flower", String.valueOf(me.flowers),
                    "share_url", "h5/child?child_id=" + ch.id, // the app puts ApiUrls.BASE_URL before it
                    "is_friend", m != null || (fr != null && fr.status == 1) ? 1 : 0, "is_virtual", 0);
            State.Child kid = ch;
            return Json.o("info", info, "stages", List.of(Json.o("id", 1, "title", "幼儿园")),
                    "family", Json.arr(c.st.familyOf(ch), x -> Json.o("user_id", x.userId, "call", x.call,
                            "avatar", c.st.users.get(x.userId).avatar, "name", kid.name + x.call)));
        });

        // ---- family members & invitations ----
        s.on(new String[]{S + "family/list", S + "user/invitation/members"}, c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            State.Member mine = c.st.member(ch.id, me.id);
            if (mine == null) {
                throw new Call.Fail(403, "不是该宝宝的家人");
            }
            JsonArray list = new JsonArray();
            List<State.Member> fam = c.st.familyOf(ch);
            if (c.path.endsWith("invitation/members")) {
                // the member manager: members only; the main guardian's row can't be unbound (is_invite 0)
                for (State.Member m : fam) {
                    JsonObject row = familySlot(c, ch, m.subtype, m.call, m, null);
                    row.addProperty("is_invite", m.admin ? 0 : 1);
                    list.add(row);
                }
                return Json.o("list", list, "is_admin", mine.admin, "displayButton", mine.admin ? 1 : 0);
            }
            for (Map.Entry<Integer, String> r : RELATIONS.entrySet()) {
                if (r.getKey() == 7) {
                    continue;
                }
                State.Member m = fam.stream().filter(x -> x.subtype == r.getKey()).findFirst().orElse(null);
                State.Invite inv = pendingInvite(c, ch, r.getKey());
                list.add(familySlot(c, ch, r.getKey(), r.getValue(), m, inv));
            }
            for (State.Member m : fam) {
                if (m.subtype == 7) {
                    list.add(familySlot(c, ch, 7, m.call, m, null));
                }
            }
            return Json.o("list", list, "is_admin", mine.admin, "displayButton", mine.admin ? 1 : 0,
                    "need_edit_child", ch.name.isEmpty() ? 1 : 0,
                    "invite_number", c.st.invites.stream().filter(i -> i.childId == ch.id && i.status == 0).count());
        });
        // FamilyListRequest (parent.common.bean) shape: the growth diary header's family row
        s.on(J + "user/family/list", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            State.Member mine = c.st.member(ch.id, me.id);
            JsonArray parents = new JsonArray();
            for (State.Member m : c.st.familyOf(ch)) {
                State.User u = c.st.users.get(m.userId);
                parents.add(Json.o("sex", u.sex, "to_mobile", u.mobile, "call", m.call, "avatar", u.avatar, "subtype", m.subtype,
                        "user_status", 1, "invite_status", 2));
            }
            for (State.Invite i : c.st.invites) {
                if (i.childId == ch.id && i.status == 0) {
                    parents.add(Json.o("to_mobile", i.mobile, "call", i.call, "avatar", "", "subtype", i.subtype,
                            "invite_status", 0, "invite_id", i.id, "user_status", 0));
                }
            }
            boolean admin = mine != null && mine.admin;
            return Json.o("data", Json.o("is_admin", admin, "admin", admin, "parents", parents));
        });
        s.on(new String[]{J + "user/subtypes", S + "invite/choose_relation"}, c -> {
            State.User me = c.me();
            // a parent adding his first child has no family yet: every relation is free
            State.Child ch = c.st.childrenOf(me).isEmpty() ? null : c.child();
            JsonArray data = new JsonArray();
            JsonArray roles = new JsonArray();
            for (Map.Entry<Integer, String> r : RELATIONS.entrySet()) {
                boolean taken = r.getKey() != 7 && ch != null && c.st.familyOf(ch).stream().anyMatch(m -> m.subtype == r.getKey());
                // data: 爸爸 and 妈妈 always first (the relation dialog's two fixed buttons take data[0] and
                // data[1]), then the free ones for its grid
                if (!taken || data.size() < 2) {
                    data.add(Json.o("typeId", r.getKey(), "call", r.getValue()));
                }
                if (!taken) {
                    roles.add(Json.o("id", r.getKey(), "name", r.getValue(), "isSelect", false));
                }
            }
            return Json.o("code", "200", "data", data, "roles", roles);
        });
        // InviteSendRequest: a member invites a mobile as the child's relation (subtype)
        s.on(new String[]{S + "invite/send", S + "invite/family_member", S + "family/invite"}, c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            if (c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "不是该宝宝的家人");
            }
            String mobile = c.s("to_mobile", "toMobile", "mobile").replace(" ", "");
            if (!mobile.matches("1\\d{10}")) {
                throw new Call.Fail(400, "请输入正确的手机号");
            }
            int subtype = c.i("subtype", "subType");
            if (!RELATIONS.containsKey(subtype)) {
                throw new Call.Fail(400, "请选择关系");
            }
            State.User other = c.st.userByMobile(mobile);
            if (other != null && c.st.member(ch.id, other.id) != null) {
                throw new Call.Fail(409, "对方已经是宝宝的家人");
            }
            if (subtype != 7 && c.st.familyOf(ch).stream().anyMatch(m -> m.subtype == subtype)) {
                throw new Call.Fail(409, "宝宝已有" + RELATIONS.get(subtype));
            }
            if (c.st.invites.stream().anyMatch(i -> i.childId == ch.id && i.status == 0 && i.mobile.equals(mobile))) {
                throw new Call.Fail(409, "已邀请过该手机号，等待对方确认");
            }
            // InviteSendRequest > UserInfo.is_new: a registered mobile is invited by the next call
            // (family_member); an unregistered one gets the invitation now, with the SMS text
            if (c.path.endsWith("invite/send") && other != null) {
                return Json.o("is_new", 0);
            }
            State.Invite inv = new State.Invite();
            inv.id = c.st.newId();
            inv.fromUserId = me.id;
            inv.childId = ch.id;
            inv.mobile = mobile;
            inv.subtype = subtype;
            inv.call = RELATIONS.get(subtype);
            c.st.invites.add(inv);
            return Json.o("code", 200, "invite_id", inv.id, "data", Json.o("invite_id", inv.id), "is_new", other == null ? 1 : 0,
                    "my_content", Views.nick(c.st, me) + "邀请你成为" + ch.name + "的" + inv.call + "，下载应用用本手机号登录即可加入");
        });
        // InviteH5LinkRequest > InviteH5LinkResult: the link of a WeChat invitation (the one given, or the
        // pending one of that relation, or a new one)
        s.on(J + "user/invite/h5_link", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            if (c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "不是该宝宝的家人");
            }
            int subtype = c.i("subType");
            if (subtype != 7 && c.st.familyOf(ch).stream().anyMatch(m -> m.subtype == subtype)) {
                throw new Call.Fail(409, "宝宝已有" + RELATIONS.get(subtype));
            }
            State.Invite inv = c.i("invite_id") > 0 ? invite(c) : c.st.invites.stream()
                    .filter(i -> i.childId == ch.id && i.type == 1 && i.status == 0 && i.subtype == subtype).findFirst().orElse(null);
            if (inv == null) {
                inv = new State.Invite();
                inv.id = c.st.newId();
                inv.fromUserId = me.id;
                inv.childId = ch.id;
                inv.mobile = "";
                inv.type = 1;
                inv.subtype = subtype;
                inv.call = RELATIONS.getOrDefault(subtype, "");
                c.st.invites.add(inv);
            }
            inv.status = 0;
            return Json.o("code", "200", "data", Json.o("title", Views.nick(c.st, me) + "邀请你一起关注" + ch.name + "的成长",
                    "content", "加入家庭，查看宝宝在园的点滴", "icon", ch.avatar,
                    "link", c.base() + "h5/invite?child_id=" + ch.id + "&subtype=" + inv.subtype + "&invite_id=" + inv.id));
        });
        s.on(new String[]{S + "user/invite_new/cannel", S + "user/invite_new/again", S + "user/invite_new/reject"}, c -> {
            State.User me = c.me();
            State.Invite inv = invite(c);
            if (c.path.endsWith("reject")) {
                if (!inv.mobile.equals(me.mobile)) {
                    throw new Call.Fail(403, "不是发给你的邀请");
                }
                inv.status = 2;
                return Json.o("code", "200", "data", Json.o("needsSendSms", false));
            }
            if (c.st.member(inv.childId, me.id) == null) {
                throw new Call.Fail(403, "不是该宝宝的家人");
            }
            if (c.path.endsWith("cannel")) {
                inv.status = 3;
                return Json.o("code", "200", "data", Json.o("needsSendSms", false, "to_mobile", inv.mobile));
            }
            inv.status = 0;
            inv.time = State.now();
            boolean registered = c.st.userByMobile(inv.mobile) != null;
            return Json.o("code", "200", "data", Json.o("needsSendSms", !registered, "to_mobile", inv.mobile,
                    "smsMessage", Views.nick(c.st, me) + "邀请你成为" + c.st.children.get(inv.childId).name + "的" + inv.call));
        });
        // UpdateSubtypeRequest: the main guardian changes a member's relation
        s.on(S + "user/edit_user_subtype", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            State.Member mine = c.st.member(ch.id, me.id);
            State.Member m = c.st.member(ch.id, c.i("modified_id"));
            if (m == null) {
                throw new Call.Fail(404, "家庭成员不存在");
            }
            if (m != mine && (mine == null || !mine.admin)) {
                throw new Call.Fail(403, "只有主监护人可以修改");
            }
            int subtype = c.i("subtype");
            if (!RELATIONS.containsKey(subtype)) {
                throw new Call.Fail(400, "请选择关系");
            }
            m.subtype = subtype;
            m.call = RELATIONS.get(subtype);
            return Json.o("code", "200");
        });
        // UserUnbindRequest: the main guardian removes a member (or a member leaves)
        s.on(S + "family/unbind", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            State.Member mine = c.st.member(ch.id, me.id);
            State.Member m = c.st.member(ch.id, c.i("to_user_id"));
            if (m == null) {
                throw new Call.Fail(404, "家庭成员不存在");
            }
            if (m != mine && (mine == null || !mine.admin)) {
                throw new Call.Fail(403, "只有主监护人可以解除关系");
            }
            if (m.admin) {
                throw new Call.Fail(403, "主监护人不能解除关系");
            }
            c.st.members.remove(m);
            return new JsonObject();
        });
        // InviteProcessingRequest > InviteProcessingResult: invitations waiting for the caller
        s.on(J + "user/invite/processings", c -> {
            State.User me = c.me();
            return Json.o("code", "200", "data", Json.arr(c.st.invites.stream().filter(i -> i.status == 0 && i.mobile.equals(me.mobile))
                    .collect(Collectors.toList()), i -> {
                State.Child ch = c.st.children.get(i.childId);
                return Json.o("invite_id", i.id, "inviter_name", Views.nick(c.st, c.st.users.get(i.fromUserId)),
                        "subtype", i.subtype, "subtype_name", i.call, "child_avatar", ch.avatar, "child_name", ch.name);
            }));
        });
        // InviteConfirmRequest > InviteConfirmResult
        s.on(J + "user/invite/confirm", c -> {
            State.User me = c.me();
            State.Invite inv = invite(c);
            if (!inv.mobile.equals(me.mobile) || inv.status != 0) {
                return AccountRoutes.refuse("204", "邀请已失效");
            }
            if (c.i("is_agree") == 1) {
                int subtype = RELATIONS.containsKey(c.i("subType")) ? c.i("subType") : inv.subtype;
                if (subtype != 7 && c.st.familyOf(c.st.children.get(inv.childId)).stream().anyMatch(m -> m.subtype == subtype)) {
                    return AccountRoutes.refuse("205", "宝宝已有" + RELATIONS.get(subtype));
                }
                State.Member m = new State.Member();
                m.childId = inv.childId;
                m.userId = me.id;
                m.subtype = subtype;
                m.call = RELATIONS.get(subtype);
                c.st.members.add(m);
                inv.status = 1;
                if (me.currentChildId == 0) {
                    me.currentChildId = inv.childId;
                }
            } else {
                inv.status = 2;
            }
            return Json.o("code", "200", "has_inviting", c.st.invites.stream().anyMatch(i -> i.status == 0 && i.mobile.equals(me.mobile)) ? 1 : 0);
        });
        s.on(S + "user/refresh_cache", c -> Views.userInfo(c, c.me()));

        // ---- entering a kindergarten ----
        // InParkRequest (mobile = the teacher's) > InParkCkassesResult
        s.on(S + "inpark/classes", c -> {
            c.me();
            State.User teacher = c.st.userByMobile(c.s("mobile"));
            if (teacher == null || teacher.type == 1 || teacher.classIds.isEmpty()) {
                return Json.o("code", 50001, "msg", "未找到该老师，请核对手机号");
            }
            return Json.o("code", 0, "data", Json.o("teacherId", teacher.id, "teacherMobile", teacher.mobile,
                    "classList", Json.arr(teacher.classIds, id -> {
                        State.Klass k = c.st.classes.get(id);
                        return Json.o("classId", k.id, "className", k.name, "schoolId", k.schoolId,
                                "schoolName", c.st.schools.get(k.schoolId).name, "isCheck", 0);
                    })));
        });
        // InParkComfirmRequest: the parent applies for the child to enter a class
        s.on(S + "inpark/confirm", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            if (c.st.member(ch.id, me.id) == null) {
                throw new Call.Fail(403, "不是该宝宝的家人");
            }
            State.Klass k = c.st.classes.get(c.i("classId"));
            if (k == null) {
                throw new Call.Fail(404, "班级不存在");
            }
            if (ch.classId == k.id) {
                throw new Call.Fail(409, "宝宝已在该班级");
            }
            c.st.entrances.removeIf(e -> e.childId == ch.id && e.status == 0 && !e.fromSchool);
            State.Entrance e = new State.Entrance();
            e.id = c.st.newId();
            e.childId = ch.id;
            e.classId = k.id;
            e.userId = me.id;
            e.name = c.s("childName").isEmpty() ? ch.name : c.s("childName");
            e.call = c.s("userCall");
            c.st.entrances.add(e);
            return new JsonObject();
        });
        s.on(S + "inpark/status", c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            State.Entrance e = c.st.entrances.stream().filter(x -> x.childId == ch.id && !x.fromSchool)
                    .reduce((a, b) -> b).orElse(null);
            if (e == null && ch.classId != 0) {
                // in a kindergarten without an application of his own (seeded, invited by the school): passed
                State.Klass k = c.st.classOf(ch);
                return Json.o("code", 0, "data", Json.o("applyId", 0, "status", 1, "childName", ch.name, "className", k.name,
                        "schoolName", c.st.schools.get(k.schoolId).name, "reviewerName", "", "refuseReason", "", "opTime", ""));
            }
            if (e == null) {
                return Json.o("code", 0);
            }
            State.Klass k = c.st.classes.get(e.classId);
            State.User reviewer = c.st.teachersOf(k.id).stream().findFirst().orElse(null);
            return Json.o("code", 0, "data", Json.o("applyId", e.id, "status", e.status, "childName", e.name,
                    "className", k.name, "schoolName", c.st.schools.get(k.schoolId).name,
                    "reviewerName", reviewer == null ? "" : reviewer.name, "refuseReason", e.status == 2 ? "信息不符" : "",
                    "opTime", e.time));
        });
        s.on(S + "inpark/cancel", c -> {
            State.User me = c.me();
            boolean removed = c.st.entrances.removeIf(e -> e.id == c.i("applyId") && e.userId == me.id && e.status == 0);
            if (!removed) {
                throw new Call.Fail(404, "申请不存在或已审核");
            }
            return new JsonObject();
        });
        // NewParadiseReq > MySchoolRep: the child's kindergartens and applications
        s.on(new String[]{S + "inpark/paradise_list"}, c -> {
            State.User me = c.me();
            State.Child ch = c.child();
            JsonArray now = new JsonArray();
            if (ch.classId != 0) {
                State.Klass k = c.st.classOf(ch);
                now.add(Json.o("is_nowschool", 1, "school_id", k.schoolId, "class_id", k.id, "name", ch.name,
                        "school_name", c.st.schools.get(k.schoolId).name, "class_name", k.name, "start_time", "", "end_time", ""));
            }
            JsonArray entr = Json.arr(c.st.entrances.stream().filter(e -> e.childId == ch.id).collect(Collectors.toList()), e -> {
                State.Klass k = c.st.classes.get(e.classId);
                return Json.o("id", e.id, "childName", e.name, "className", k.name, "schoolName", c.st.schools.get(k.schoolId).name,
                        "createTime", e.time, "avatar", ch.avatar, "messageStatus", e.status,
                        "message", e.fromSchool ? "园所邀请入园" : "入园申请");
            });
            // the page lists now_list and then list: the current school once, in list
            return Json.o("now_list", new JsonArray(), "list", now, "entrance_list", entr);
        });
        // CheckPhoneRequest: the child already has a family in the class; the applicant proves the main guardian's mobile
        s.on("java/inschool/v1/apply/checkMainPhone", c -> {
            c.me();
            State.Child found = c.st.childrenIn(c.i("classId")).stream().filter(k -> k.name.equals(c.s("childName")))
                    .filter(k -> c.st.familyOf(k).stream().anyMatch(m -> m.admin && c.s("mobile").equals(c.st.users.get(m.userId).mobile)))
                    .findFirst().orElse(null);
            if (found == null) {
                throw new Call.Fail(50007, "手机号与宝宝主监护人不一致");
            }
            return Json.o("data", Json.o("toChildId", found.id));
        });
        // FollowRequest: the applicant joins that child's family with the chosen relation
        s.on("java/inschool/v1/apply/chooseRelation", c -> {
            State.User me = c.me();
            State.Child ch = c.st.children.get(c.i("toChildId"));
            if (ch == null) {
                throw new Call.Fail(404, "宝宝不存在");
            }
            int subtype = c.i("subType");
            if (!RELATIONS.containsKey(subtype)) {
                throw new Call.Fail(400, "请选择关系");
            }
            if (c.st.member(ch.id, me.id) == null) {
                State.Member m = new State.Member();
                m.childId = ch.id;
                m.userId = me.id;
                m.subtype = subtype;
                m.call = RELATIONS.get(subtype);
                c.st.members.add(m);
            }
            me.currentChildId = ch.id;
            return new JsonObject();
        });
        s.on("api/school/school_finish/delSchoolFinish", c -> {
            State.User me = c.me();
            boolean removed = c.st.entrances.removeIf(e -> e.id == c.i("id", "record_id") && (e.userId == me.id
                    || c.st.member(e.childId, me.id) != null) && e.status != 0);
            if (!removed) {
                throw new Call.Fail(404, "记录不存在");
            }
            return new JsonObject();
        });
        // message centre: the family invitations sent to the caller (InviteAttentionResult)
        s.on(S + "message/invite/list", c -> {
            State.User me = c.me();
            return Json.o("result", Json.arr(c.st.invites.stream().filter(i -> i.mobile.equals(me.mobile) && i.status != 3)
                    .collect(Collectors.toList()), i -> {
                State.Child ch = c.st.children.get(i.childId);
                State.User from = c.st.users.get(i.fromUserId);
                State.Member fm = c.st.member(i.childId, i.fromUserId);
                return Json.o("id", i.id, "inviterChildAvatar", ch.avatar, "inviterChildName", ch.name,
                        "inviterUserRole", fm == null ? "" : fm.call, "inviteeName", me.name, "userRole", i.call, "userRoleId", i.subtype,
                        "messageStatus", i.status, "message", Views.nick(c.st, from) + "邀请你成为" + ch.name + "的" + i.call);
            }));
        });
        s.on(new String[]{S + "message/invite/confirm", S + "message/invite/refuse", S + "message/invite/del",
                J + "message/invite/remove", J + "message/invite/pass"}, c -> {
            State.User me = c.me();
            State.Invite inv = c.st.invites.stream().filter(i -> i.id == c.i("id", "invite_id") && i.mobile.equals(me.mobile))
                    .findFirst().orElse(null);
            if (inv == null) {
                throw new Call.Fail(404, "邀请不存在");
            }
            if (c.path.endsWith("del") || c.path.endsWith("remove")) {
                c.st.invites.remove(inv);
            } else if (c.path.endsWith("refuse")) {
                inv.status = 2;
            } else if (inv.status == 0) {
                int subtype = RELATIONS.containsKey(c.i("userRoleId")) ? c.i("userRoleId") : inv.subtype;
                State.Member m = new State.Member();
                m.childId = inv.childId;
                m.userId = me.id;
                m.subtype = subtype;
                m.call = RELATIONS.get(subtype);
                c.st.members.add(m);
                inv.status = 1;
            }
            return new JsonObject();
        });
        s.on("api/school/school_finish/setSchoolFinish", c -> {
            State.User me = c.me();
            State.Child ch = mine(c, me, c.child().id);
            // ExitKindergartenReq.send_code: the SMS code sent to the parent's own mobile, as a number (its leading zeros dropped)
            String err = AccountRoutes.checkCode(c.st, me.mobile, c.has("send_code") ? String.format("%06d", c.i("send_code")) : "", true);
            if (err != null) {
                return Json.o("error", err.substring(4));
            }
            ch.classId = 0;
            return new JsonObject();
        });
        // InviteEnterRequest > InviteEnterResult: the schools' invitations for the caller's children
        s.on(S + "message/entrance/list", c -> {
            State.User me = c.me();
            return Json.o("result", Json.arr(schoolInvites(c, me), e -> {
                State.Klass k = c.st.classes.get(e.classId);
                return Json.o("id", e.id, "childName", e.name, "className", k.name, "schoolName", c.st.schools.get(k.schoolId).name,
                        "createTime", e.time, "messageStatus", e.status);
            }));
        });
        s.on(new String[]{S + "message/entrance/refuse", S + "message/entrance/del"}, c -> {
            State.User me = c.me();
            State.Entrance e = schoolInvites(c, me).stream().filter(x -> x.id == c.i("id")).findFirst().orElse(null);
            if (e == null) {
                throw new Call.Fail(404, "邀请不存在");
            }
            if (c.path.endsWith("del")) {
                c.st.entrances.remove(e);
            } else {
                e.status = 2;
            }
            return new JsonObject();
        });
        // ConfirmViewRequest > ConfirmViewResult: the invitation and the children it may be for
        s.on(S + "invite/confirm_view", c -> {
            State.User me = c.me();
            State.Entrance e = schoolInvites(c, me).stream().filter(x -> x.id == c.i("id")).findFirst().orElse(null);
            if (e == null) {
                throw new Call.Fail(404, "邀请不存在");
            }
            State.Klass k = c.st.classes.get(e.classId);
            JsonObject o = Json.o("childName", e.name, "className", k.name, "schoolName", c.st.schools.get(k.schoolId).name,
                    "createTime", e.time, "schoolId", k.schoolId, "classId", k.id);
            o.add("existChildren", Json.arr(c.st.childrenOf(me), ch -> Json.o("childId", ch.id, "childName", ch.name,
                    "avatar", ch.avatar, "classId", ch.classId, "exist", ch.classId == k.id, "isCheck", ch.name.equals(e.name) ? 1 : 0,
                    "graduation", false, "needEditChild", false, "newAdd", false, "public", ch.classId == 0)));
            return o;
        });
        // ConfirmRequest > ConfirmResult: accept the invitation for one of the children (or a new one)
        s.on(S + "message/entrance/confirm", FamilyRoutes::confirmEntrance);
    }

    private static Object confirmEntrance(Call c) {
        State.User me = c.me();
        State.Entrance e = schoolInvites(c, me).stream().filter(x -> x.id == c.i("infoId")).findFirst().orElse(null);
        if (e == null || e.status != 0) {
            throw new Call.Fail(404, "邀请不存在或已处理");
        }
        State.Child ch = c.st.children.get(c.i("childId"));
        if (ch == null) {
            ch = new State.Child();
            ch.id = c.st.newId();
            ch.name = e.name;
            c.st.children.put(ch.id, ch);
            State.Member m = new State.Member();
            m.childId = ch.id;
            m.userId = me.id;
            m.subtype = 7;
            m.call = e.call == null || e.call.isEmpty() ? "家长" : e.call;
            m.admin = true;
            c.st.members.add(m);
        } else if (c.st.member(ch.id, me.id) == null) {
            throw new Call.Fail(403, "不是该宝宝的家人");
        }
        ch.classId = e.classId;
        e.status = 1;
        e.childId = ch.id;
        return Json.o("childId", ch.id);
    }

    private static List<State.Entrance> schoolInvites(Call c, State.User me) {
        return c.st.entrances.stream().filter(e -> e.fromSchool && (e.userId == me.id || c.st.member(e.childId, me.id) != null))
                .collect(Collectors.toList());
    }

    private static State.Child mine(Call c, State.User me, int childId) {
        State.Child ch = c.st.children.get(childId);
        if (ch == null || c.st.member(ch.id, me.id) == null) {
            throw new Call.Fail(403, "不是该宝宝的家人");
        }
        return ch;
    }

    private static State.Invite invite(Call c) {
        State.Invite inv = c.st.invites.stream().filter(i -> i.id == c.i("invite_id")).findFirst().orElse(null);
        if (inv == null) {
            throw new Call.Fail(404, "邀请不存在");
        }
        return inv;
    }

    private static State.Invite pendingInvite(Call c, State.Child ch, int subtype) {
        State.Invite last = null;
        for (State.Invite i : c.st.invites) {
            if (i.childId == ch.id && i.subtype == subtype && i.status != 1) {
                last = i;
            }
        }
        return last;
    }

    /** FamilyListResultV6.Family: status "2" member, "0" invited, "3" refused, "5" not invited yet. */
    private static JsonObject familySlot(Call c, State.Child ch, int subtype, String call, State.Member m, State.Invite inv) {
        if (m != null) {
            State.User u = c.st.users.get(m.userId);
            JsonObject info = Views.userInfo(c, u);
            return Json.o("status", "2", "is_invite", 1, "icon", u.avatar, "call", m.call, "gender", u.sex == 1 ? 1 : 0,
                    "to_mobile", u.mobile, "subtype", m.subtype, "invite_type", 0, "invite_id", 0, "user_info", info,
                    "nickname", u.name);
        }
        String status = inv == null || inv.status == 3 ? "5" : inv.status == 0 ? "0" : "3";
        return Json.o("status", status, "is_invite", 1, "icon", "", "call", call, "gender", subtype % 2 == 0 ? 1 : 0,
                "to_mobile", inv == null ? "" : inv.mobile, "subtype", subtype, "invite_type", inv == null ? 0 : inv.type,
                "invite_id", inv == null ? 0 : inv.id, "nickname", "");
    }

    private static int[] ymd(String date) {
        try {
            String[] p = date.split("-");
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
        } catch (RuntimeException e) {
            return new int[]{0, 0, 0};
        }
    }
}
