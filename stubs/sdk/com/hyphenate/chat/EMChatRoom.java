// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): a chat room and the users in it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {
    final String id;
    final List<String> members = new ArrayList<String>();

    EMChatRoom(String id) {
        this.id = id;
    }
}
