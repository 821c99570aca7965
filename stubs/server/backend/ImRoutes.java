// Stand-in of the app's backend: IM groups and chat events (the chat itself runs in the IM SDK stand-in),
// the message tab's system messages, and friends (requests, remarks, special care). Answers shaped as
// IMGroupListResult, GroupMemListResult, MessageAisleResult, MyFriendsRep, SearchFriendRep, ...
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

final class ImRoutes {

    private ImRoutes() {
    }

    static final String S = "api/service/v3/";
    static final String F = "api/circle/friend_operation/";

    static void register(BackendServer s) {
        // ---- IM ----
        s.on(S + "im/group_list", c -> {
            State.User me = c.me();
            JsonArray classGroups = new JsonArray();
            JsonArray ids = new JsonArray();
            for (State.Group g : c.st.groupsOf(me)) {
                State.Klass k = c.st.classes.get(g.classId);
                classGroups.add(Json.o("group_name", g.name, "class_pic", k == null ? "" : k.pic, "im_title", g.name,
                        "group_type", 2, "im_group_id", g.id, "obj_id", g.classId, "class_group_switch", 0,
                        "pers_to_teacher_switch", 0, "pers_to_pers_switch", 0, "school_group_switch", 0, "teacher_switch", 0));
                ids.add(g.id);
            }
            long invites = c.st.invites.stream().filter(i -> i.status == 0 && i.mobile.equals(me.mobile)).count();
            long entrances = c.st.entrances.stream().filter(e -> e.fromSchool && e.status == 0
                    && (e.userId == me.id || c.st.member(e.childId, me.id) != null)).count();
            State.SysMsg last = sysMsgs(c, me).stream().findFirst().orElse(null);
            // the app reads a switch of 1 as "closed by the school" (group muted, private chat refused); none is closed here
            JsonObject out = Json.o("school_group_switch", 0, "class_group_switch", 0, "pers_to_teacher_switch", 0,
                    "pers_to_pers_switch", 0, "teacher_switch", 0, "school_group", new JsonArray(), "class_group", classGroups,
                    "im_group_in_db", ids, "user_message_count", invites + entrances,
                    "sectary_list", Json.o("group_name", "小秘书", "headurl", "", "title", "小秘书",
                            "content", last == null ? "" : last.content, "send_time", last == null ? "" : last.time));
            List<State.GovNotice> gov = ContentRoutes.govNotices(c, me);
            if (!gov.isEmpty()) {
                State.GovNotice g = gov.get(gov.size() - 1);
                out.add("gov_notice", Json.o("group_name", "政务通知", "headurl", "", "title", "政务通知", "content", g.title,
                        "send_time", g.time));
            }
            if (invites > 0) {
                out.add("invite_message", Json.o("count", invites, "title", "家庭邀请", "im_title", "家庭邀请",
                        "content", "你有" + invites + "条家人邀请", "group_name", "家庭邀请", "headurl", ""));
            }
            // the parent-child service entry (message menu type 7): the latest activity on offer
            State.Activity offer = c.st.activities.values().stream().reduce((a, b) -> b).orElse(null);
            if (offer != null) {
                out.add("parent_child_service", Json.o("type", 7, "number", 0, "group_name", "亲子服务", "headurl", "",
                        "content", offer.title, "send_time", offer.start, "jump_url", ""));
            }
            if (entrances > 0) {
                out.add("enter_list", Json.o("count", entrances, "title", "入园邀请", "im_title", "入园邀请",
                        "content", "你有" + entrances + "条入园邀请", "group_name", "入园邀请", "headurl", ""));
            }
            return out;
        });
        // FrgZHSSectary: the secretary's messages, a page of 20
        s.on(S + "message/secretary_list", c -> {
            State.User me = c.me();
            List<State.SysMsg> list = sysMsgs(c, me);
            int page = Math.max(1, c.i("page"));
            List<State.SysMsg> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            return Json.o("items", Json.arr(shown, m -> Json.o("id", m.id, "title", m.title, "content", m.content, "pic", "",
                    "create_time", m.time)));
        });
        s.on(S + "im/message_aisle", c -> {
            State.User me = c.me();
            List<State.SysMsg> list = sysMsgs(c, me);
            int page = Math.max(1, c.i("pageNo", "page", "curPage"));
            List<State.SysMsg> shown = list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20));
            return Json.o("data", Json.arr(shown, m -> Json.o("informationId", m.id, "title", m.title, "pushContent", m.content,
                    "content", m.content, "sendtime", m.time, "imageUrl", "", "linkUrl", "")));
        });
        s.on(S + "im/message_popup_succeed", c -> {
            c.me();
            return new JsonObject();
        });
        s.on(S + "im/config", c -> {
            c.me();
            // enable = log in to the IM service only when im/unread_msg says so; this stand-in can't see the IM
            // service's messages, so the app logs in at once
            return Json.o("data", Json.o("enable", false));
        });
        s.on(new String[]{S + "im/enter_chat", S + "im/close_chat", S + "im/send_msg"}, c -> {
            State.User me = c.me();
            String to = c.s("receiver_id");
            boolean group = c.st.groups.containsKey(to) || to.startsWith("class");
            boolean user = c.st.users.containsKey(State.num(to.replaceFirst("^hyww_", "")));
            if (!group && !user) {
                throw new Call.Fail(404, "会话不存在");
            }
            if (group && c.path.endsWith("send_msg")) {
                State.Group g = c.st.groups.get(to);
                if (g != null && g.muted.contains(me.id)) {
                    throw new Call.Fail(403, "你已被禁言");
                }
            }
            return new JsonObject();
        });
        s.on(S + "im/unread_msg", c -> {
            State.User me = c.me();
            return Json.o("data", Json.o("exists", !sysMsgs(c, me).isEmpty()
                    && c.st.bizMsgs.stream().anyMatch(m -> m.toUserId == me.id && !m.read)));
        });
        s.on(S + "im/group_no_disturbing", c -> {
            State.User me = c.me();
            State.Group g = group(c, c.s("group_id"), me);
            if ("true".equals(c.s("enabled"))) {
                g.noDisturb.add(me.id);
            } else {
                g.noDisturb.remove(me.id);
            }
            return new JsonObject();
        });
        s.on(S + "im/group_members", c -> {
            State.User me = c.me();
            State.Group g = group(c, c.s("groupId"), me);
            JsonArray leaders = new JsonArray();
            JsonArray families = new JsonArray();
            for (Integer id : g.members) {
                State.User u = c.st.users.get(id);
                JsonObject o = Json.o("userId", u.id, "username", Views.nick(c.st, u), "avatar", u.avatar, "imName", u.hx(),
                        "groupId", g.id, "classId", g.classId, "status", g.muted.contains(u.id) ? 1 : 0);
                (u.type == 1 ? families : leaders).add(o);
            }
            return Json.o("data", Json.o("leaderList", leaders, "childFamilyList", families));
        });
        s.on(new String[]{S + "im/mute", S + "im/unmute"}, c -> {
            State.User me = c.me();
            State.Group g = group(c, c.s("groupId"), me);
            if (!me.classIds.contains(g.classId)) {
                return Json.o("data", Json.o("status", 0, "errMsg", "只有老师可以禁言"));
            }
            String hx = c.s("username");
            State.User target = c.st.users.values().stream().filter(u -> u.hx().equals(hx)).findFirst().orElse(null);
            if (target == null || !g.members.contains(target.id)) {
                return Json.o("data", Json.o("status", 0, "errMsg", "该成员不在群内"));
            }
            boolean mute = !(c.path.endsWith("unmute") || c.i("mute") == 0 && c.has("mute"));
            if (mute) {
                g.muted.add(target.id);
            } else {
                g.muted.remove(target.id);
            }
            // the school's server mutes the member on the IM service too
            com.hyphenate.chat.EMServer.muteGroupMembers(g.id, java.util.Collections.singletonList(hx), mute);
            return Json.o("data", Json.o("status", 1));
        });
        s.on(S + "im/user_unregistered", c -> {
            c.me();
            return new JsonObject();
        });
        s.on(S + "message/unread_number", c -> {
            State.User me = c.me();
            return Json.o("number", c.st.bizMsgs.stream().filter(m -> m.toUserId == me.id && !m.read).count());
        });

        // ---- friends ----
        s.on(F + "getFriendList", c -> {
            State.User me = c.me();
            List<State.Friend> list = c.st.friendsOf(me);
            long requests = c.st.friends.stream().filter(f -> f.friendId == me.id && f.status == 0).count();
            JsonArray classes = new JsonArray();
            for (State.Child ch : c.st.childrenOf(me)) {
                State.Klass k = c.st.classOf(ch);
                if (k != null) {
                    classes.add(Json.o("class_id", k.id, "class_name", k.name, "name", ch.name, "icon", k.pic));
                }
            }
            return Json.o("friendList", Json.arr(list, f -> friendRow(c, f)),
                    "newFriendMenu", Json.o("menu", "新的朋友", "icon", "", "count", requests),
                    "favoriteFriendMenu", Json.o("menu", "特别关心", "icon", "", "count", list.stream().filter(f -> f.favorite).count()),
                    "classList", classes,
                    "shareInvition", Json.o("title", "邀请好友", "content", "一起记录孩子的成长", "logo", "",
                            "url", c.base() + "h5/invite_friend?user_id=" + me.id));
        });
        s.on(F + "find", c -> {
            State.User me = c.me();
            String key = c.s("keywords").trim();
            if (key.isEmpty()) {
                throw new Call.Fail(400, "请输入手机号或昵称");
            }
            List<State.User> found = c.st.users.values().stream().filter(u -> u != me
                    && (key.equals(u.mobile) || u.name.contains(key))).collect(Collectors.toList());
            return Json.o("friend_count", String.valueOf(found.size()), "userList", Json.arr(found, u -> Json.o("user_id", u.id,
                    "nickname", Views.nick(c.st, u), "small_img", u.avatar, "sex", String.valueOf(u.sex),
                    "is_friend", c.st.friendship(me.id, u.id) != null && c.st.friendship(me.id, u.id).status == 1 ? 1 : 0)));
        });
        // ApplyAddFriendReq: a friend request, accepted on the other side
        s.on(F + "inviteMobileTorvetiaUser", c -> {
            State.User me = c.me();
            State.User to = c.st.users.get(c.i("to_uid"));
            if (to == null || to == me) {
                throw new Call.Fail(404, "用户不存在");
            }
            State.Friend f = c.st.friendship(me.id, to.id);
            if (f != null && f.status == 1) {
                throw new Call.Fail(409, "你们已经是好友了");
            }
            if (f == null) {
                f = new State.Friend();
                f.userId = me.id;
                f.friendId = to.id;
                c.st.friends.add(f);
            }
            f.message = c.s("follow_desc");
            f.time = State.now();
            return new JsonObject();
        });
        s.on(F + "getInvitedFriendsList", c -> {
            State.User me = c.me();
            List<State.Friend> reqs = c.st.friends.stream().filter(f -> f.friendId == me.id && f.status == 0).collect(Collectors.toList());
            return Json.o("friend_count", String.valueOf(reqs.size()), "invite_list", Json.arr(reqs, f -> {
                State.User u = c.st.users.get(f.userId);
                return Json.o("circle_follow_id", f.userId, "uid", u.id, "nickname", Views.nick(c.st, u), "sex", String.valueOf(u.sex),
                        "small_img", u.avatar, "big_img", u.avatar, "is_friend", "0", "follow_desc", f.message);
            }));
        });
        s.on(F + "acceptOrRefuseFriendInvition", c -> {
            State.User me = c.me();
            State.Friend f = c.st.friendship(c.i("from_user_id"), me.id);
            if (f == null || f.status != 0) {
                throw new Call.Fail(404, "好友申请不存在");
            }
            if (c.i("is_friend") == 1) {
                f.status = 1;
                State.Friend back = c.st.friendship(me.id, f.userId);
                if (back == null) {
                    back = new State.Friend();
                    back.userId = me.id;
                    back.friendId = f.userId;
                    c.st.friends.add(back);
                }
                back.status = 1;
            } else {
                c.st.friends.remove(f);
            }
            return new JsonObject();
        });
        s.on(F + "removeInventor", c -> {
            State.User me = c.me();
            boolean removed = c.st.friends.removeIf(f -> f.friendId == me.id && f.userId == c.i("from_user_id", "uid", "to_user_id") && f.status == 0);
            if (!removed) {
                throw new Call.Fail(404, "好友申请不存在");
            }
            return new JsonObject();
        });
        s.on(F + "setFriendRemarks", c -> {
            State.User me = c.me();
            State.Friend f = friend(c, me, c.i("to_user_id"));
            f.remark = c.s("follow_remarks");
            return Json.o("user_id", me.id, "to_user_id", f.friendId, "follow_remarks", f.remark);
        });
        s.on(F + "setOrCancelFavorite", c -> {
            State.User me = c.me();
            State.Friend f = friend(c, me, c.i("to_user_id"));
            f.favorite = c.i("favorite") == 1;
            return new JsonObject();
        });
        s.on(F + "listFavorite", c -> {
            State.User me = c.me();
            return Json.o("favorite_list", Json.arr(c.st.friendsOf(me).stream().filter(f -> f.favorite).collect(Collectors.toList()), f -> {
                State.User u = c.st.users.get(f.friendId);
                return Json.o("to_uid", u.id, "nickname", Views.nick(c.st, u), "small_img", u.avatar, "big_img", u.avatar,
                        "child_relation", relation(c, u), "circle_follow_id", u.id, "follow_remarks", f.remark);
            }));
        });
        s.on("api/circle/friend_circle/del_user_follow", c -> {
            State.User me = c.me();
            int other = c.i("from_uid");
            boolean removed = c.st.friends.removeIf(f -> f.userId == me.id && f.friendId == other || f.userId == other && f.friendId == me.id);
            if (!removed) {
                throw new Call.Fail(404, "不是好友");
            }
            return new JsonObject();
        });
    }

    /** System messages for everyone or for the user, newest first. */
    static List<State.SysMsg> sysMsgs(Call c, State.User me) {
        return c.st.sysMsgs.stream().filter(m -> m.toUserId == 0 || m.toUserId == me.id)
                .sorted((a, b) -> b.time.compareTo(a.time)).collect(Collectors.toList());
    }

    private static State.Group group(Call c, String id, State.User me) {
        State.Group g = c.st.groupsOf(me).stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (g == null) {
            throw new Call.Fail(404, "群组不存在或你不在群中");
        }
        return g;
    }

    private static State.Friend friend(Call c, State.User me, int other) {
        State.Friend f = c.st.friendship(me.id, other);
        if (f == null || f.status != 1) {
            throw new Call.Fail(404, "不是好友");
        }
        return f;
    }

    private static String relation(Call c, State.User u) {
        String n = Views.nick(c.st, u);
        return n.equals(u.name) ? "" : n;
    }

    private static JsonObject friendRow(Call c, State.Friend f) {
        State.User u = c.st.users.get(f.friendId);
        return Json.o("circle_follow_id", u.id, "user_id", u.id, "small_img", u.avatar, "big_img", u.avatar,
                "nickname", u.name, "child_relation", relation(c, u), "is_friend", "1", "favorite", f.favorite ? "1" : "0",
                "follow_remarks", f.remark);
    }
}
