// Stand-in for the Hyphenate chat SDK: push settings, kept per user in this process.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The groups each user has muted (no push notifications). */
public class EMPushManager {

    private final Map<String, List<String>> noPushGroups = new HashMap<String, List<String>>();

    EMPushManager() {
    }

    /** The settings already live in this process; only a logged-in user can read them. */
    public void getPushConfigsFromServer() throws HyphenateException {
        EMClient.getInstance().requireUser();
    }

    /** Mutes (noPush true) or unmutes the given groups for the current user. */
    public synchronized void updatePushServiceForGroup(List<String> groupIds, boolean noPush) throws HyphenateException {
        String user = EMClient.getInstance().requireUser();
        List<String> muted = noPushGroups.get(user);
        if (muted == null) {
            muted = new ArrayList<String>();
            noPushGroups.put(user, muted);
        }
        muted.removeAll(groupIds);
        if (noPush) {
            muted.addAll(groupIds);
        }
    }

    /** The current user's muted groups, or null when none were ever set. */
    public synchronized List<String> getNoPushGroups() {
        List<String> muted = noPushGroups.get(EMClient.getInstance().getCurrentUser());
        return muted == null ? null : new ArrayList<String>(muted);
    }
}
