// Stand-in for the Hyphenate chat SDK: a chat group with the members the app's backend keeps.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** A group: its id and the users who take part in it. */
public class EMGroup {

    private final String groupId;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
