// Stand-in for the Hyphenate IM service (com.hyphenate.chat): the process-wide in-memory store behind EMClient, so that
// accounts logged in one after the other in this process can chat. Accounts are made at their first login. Groups are
// made on the server side (the app's backend) through createGroup; chat rooms are made when first joined.
package com.hyphenate.chat;

import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EMServer {
    private static final HashMap<String, String> passwords = new HashMap<String, String>();
    private static final HashMap<String, LinkedHashMap<String, EMConversation>> conversations = new HashMap<String, LinkedHashMap<String, EMConversation>>();
    private static final LinkedHashMap<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final HashMap<String, EMChatRoom> rooms = new HashMap<String, EMChatRoom>();
    // Messages that came while their receiver was not logged in here; handed over at the receiver's next login.
    private static final HashMap<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();

    private EMServer() {
    }

    public static synchronized void createGroup(String groupId, String groupName, List<String> members) {
        EMGroup g = new EMGroup(groupId, groupName);
        g.members.addAll(members);
        groups.put(groupId, g);
    }

    public static void destroyGroup(String groupId) {
        EMGroup g;
        synchronized (EMServer.class) {
            g = groups.remove(groupId);
        }
        String me = EMClient.getInstance().getCurrentUser();
        if (g != null && me != null && g.members.contains(me)) {
            EMClient.getInstance().groupManager().notifyDestroyed(g);
        }
    }

    // The server side mutes (or unmutes) members of a group; a logged-in member's listeners hear of it.
    public static void muteGroupMembers(String groupId, List<String> members, boolean muted) {
        EMGroup g;
        synchronized (EMServer.class) {
            g = groups.get(groupId);
        }
        String me = EMClient.getInstance().getCurrentUser();
        if (g != null && me != null && g.members.contains(me)) {
            EMClient.getInstance().groupManager().notifyMute(g, members, muted);
        }
    }

    // Sends a message as the given account (the server side speaking for another user).
    public static void sendMessage(String from, EMMessage message) {
        message.from = from;
        deliver(message);
    }

    // The messages another account holds in one conversation (the server side looking in), oldest first.
    public static List<EMMessage> messagesOf(String user, String conversationId) {
        EMConversation c = conversation(user, conversationId, null, false);
        return c == null ? new ArrayList<EMMessage>() : c.getAllMessages();
    }

    // 0, or EMError.USER_AUTHENTICATION_FAILED for a wrong password.
    static synchronized int login(String user, String password) {
        String known = passwords.get(user);
        if (known == null) {
            passwords.put(user, password);
            return 0;
        }
        return known.equals(password) ? 0 : EMError.USER_AUTHENTICATION_FAILED;
    }

    static synchronized LinkedHashMap<String, EMConversation> conversationsOf(String user) {
        LinkedHashMap<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    static synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        LinkedHashMap<String, EMConversation> map = conversationsOf(user);
        EMConversation c = map.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type);
            map.put(id, c);
        }
        return c;
    }

    static synchronized EMMessage findMessage(String user, String msgId) {
        if (user == null) {
            return null;
        }
        for (EMConversation c : conversationsOf(user).values()) {
            EMMessage m = c.find(msgId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    static synchronized List<EMMessage> takeOffline(String user) {
        List<EMMessage> list = offline.remove(user);
        return list == null ? new ArrayList<EMMessage>() : list;
    }

    private static synchronized void keepOffline(String user, EMMessage m) {
        List<EMMessage> list = offline.get(user);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            offline.put(user, list);
        }
        list.add(m);
    }

    static synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup g : groups.values()) {
            if (g.members.contains(user)) {
                list.add(g);
            }
        }
        return list;
    }

    static synchronized EMChatRoom joinRoom(String roomId, String user) {
        EMChatRoom room = rooms.get(roomId);
        if (room == null) {
            room = new EMChatRoom(roomId);
            rooms.put(roomId, room);
        }
        if (!room.members.contains(user)) {
            room.members.add(user);
        }
        return room;
    }

    static synchronized void leaveRooms(String user, String roomId) {
        for (EMChatRoom room : rooms.values()) {
            if (roomId == null || room.id.equals(roomId)) {
                room.members.remove(user);
            }
        }
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat
                : chatType == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
    }

    private static synchronized List<String> receiversOf(EMMessage m) {
        List<String> list = new ArrayList<String>();
        Collection<String> members = null;
        if (m.chatType == EMMessage.ChatType.Chat) {
            list.add(m.to);
            return list;
        } else if (m.chatType == EMMessage.ChatType.GroupChat) {
            EMGroup g = groups.get(m.to);
            members = g != null ? g.members : null;
        } else {
            EMChatRoom r = rooms.get(m.to);
            members = r != null ? r.members : null;
        }
        if (members != null) {
            for (String u : members) {
                if (!u.equals(m.from)) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    // Stores the sender's copy, then a copy for each receiver; the logged-in user's listeners hear of theirs.
    static void deliver(EMMessage m) {
        EMConversation.EMConversationType type = typeOf(m.chatType);
        boolean cmd = m.type == EMMessage.Type.CMD;
        m.owner = m.from;
        if (!cmd) {
            conversation(m.from, m.to, type, true).add(m);
        }
        String me = EMClient.getInstance().getCurrentUser();
        EMMessage mine = null;
        for (String r : receiversOf(m)) {
            EMMessage copy = m.copyForReceiver(r);
            if (!cmd) {
                conversation(r, m.chatType == EMMessage.ChatType.Chat ? m.from : m.to, type, true).add(copy);
            }
            if (r.equals(me)) {
                mine = copy;
            } else if (!cmd) {
                keepOffline(r, copy);
            }
        }
        if (mine != null) {
            EMClient.getInstance().chatManager().notifyReceived(mine);
        }
    }

    // Removes the message from every account; the logged-in user's listeners hear of their copy.
    static void recall(EMMessage m) {
        String me = EMClient.getInstance().getCurrentUser();
        EMMessage mine = null;
        synchronized (EMServer.class) {
            for (String user : conversations.keySet()) {
                for (EMConversation c : conversations.get(user).values()) {
                    EMMessage found = c.find(m.msgId);
                    if (found != null) {
                        c.removeMessage(m.msgId);
                        if (user.equals(me) && found.direct == EMMessage.Direct.RECEIVE) {
                            mine = found;
                        }
                    }
                }
            }
        }
        if (mine != null) {
            EMClient.getInstance().chatManager().notifyRecalled(mine);
        }
    }
}
