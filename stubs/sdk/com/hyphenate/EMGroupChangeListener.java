// Stand-in for the Hyphenate IM SDK (com.hyphenate): changes of the user's groups (a group made by the server side went away).
package com.hyphenate;

public interface EMGroupChangeListener {
    void onGroupDestroyed(String groupId, String groupName);
}
