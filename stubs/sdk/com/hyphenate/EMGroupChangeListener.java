// Stand-in for the Hyphenate IM SDK (com.hyphenate): changes of the user's groups (a group made by the server side went away,
// members muted or unmuted by the server side).
package com.hyphenate;

public interface EMGroupChangeListener {
    void onGroupDestroyed(String groupId, String groupName);

    void onMuteListAdded(String groupId, java.util.List<String> mutes, long muteExpire);

    void onMuteListRemoved(String groupId, java.util.List<String> mutes);
}
