// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the groups of the logged-in
// user (the chat part fills them in).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private final List<EMGroup> groups = new ArrayList<>();

    /**
     * Loads the stored groups into memory; this service keeps them in memory already.
     */
    public void loadAllGroups() {
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return new ArrayList<>(groups);
    }
}
