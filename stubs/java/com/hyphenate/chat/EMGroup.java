// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): a chat group of the chat
// service, with its owner and members (the owner among them).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    final EMGroupOptions options;
    private final Set<String> members = new LinkedHashSet<>();

    EMGroup(String groupId, String groupName, String owner, EMGroupOptions options) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.options = options;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    String getOwner() {
        return owner;
    }

    synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized void addMember(String member) {
        members.add(member);
    }
}
