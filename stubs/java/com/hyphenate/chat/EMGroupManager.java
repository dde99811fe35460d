// Stand-in for the Hyphenate chat SDK: group lookups, answered from the groups kept in this process.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups by id. A group comes into being when a user first opens or writes to its conversation,
 * and that user becomes a member (the app's own server keeps the real membership).
 */
public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    EMGroupManager() {
    }

    /** The stored group, or null when no one has used it yet. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.ERROR_NO_SUCH_GROUP, "no such group: " + groupId);
        }
        return group;
    }

    /** Adds the user to the group, creating the group when it is new. */
    synchronized EMGroup join(String groupId, String user) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        synchronized (group) {
            if (!group.members.contains(user)) {
                group.members.add(user);
            }
        }
        return group;
    }
}
