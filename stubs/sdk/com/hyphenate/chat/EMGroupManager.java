// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupManager): the logged-in account's groups in EMServer.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager() {
    }

    public void loadAllGroups() {
        // kept in memory already
    }

    public List<EMGroup> getAllGroups() {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? new ArrayList<EMGroup>() : EMServer.groupsOf(me);
    }

    public EMGroup getGroup(String groupId) {
        for (EMGroup g : getAllGroups()) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    public void asyncGetJoinedGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        callback.onSuccess(getAllGroups());
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    void notifyMute(EMGroup group, List<String> members, boolean muted) {
        for (EMGroupChangeListener l : listeners) {
            if (muted) {
                l.onMuteListAdded(group.groupId, members, Long.MAX_VALUE);
            } else {
                l.onMuteListRemoved(group.groupId, members);
            }
        }
    }

    void notifyDestroyed(EMGroup group) {
        for (EMGroupChangeListener l : listeners) {
            l.onGroupDestroyed(group.groupId, group.groupName);
        }
    }
}
