// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the groups of the chat service,
// kept for the process; the calls answer for the logged-in user, who sees the groups they are a
// member of. Invited users join at once (the app accepts group invitations automatically).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(110000000000000L);

    /**
     * Loads the stored groups into memory; this service keeps them in memory already.
     */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        // Answers from memory with the same list as getAllGroups; the SDK fetches this list from
        // its server.
        return getAllGroups();
    }

    /**
     * The logged-in user's groups.
     */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        String user = EMClient.getInstance().getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * The logged-in user's group with this id, or null.
     */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.getMembers().contains(EMClient.getInstance().getCurrentUser()) ? group : null;
    }

    synchronized EMGroup group(String groupId) {
        return groups.get(groupId);
    }

    /**
     * A new group owned by the logged-in user, with the members (accounts of the service).
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        // desc and reason are dropped; the SDK keeps the description on the group and sends the
        // reason with the invitations.
        EMGroup group = new EMGroup(String.valueOf(ids.incrementAndGet()), groupName, owner, option);
        join(group, allMembers);
        groups.put(group.getGroupId(), group);
        return group;
    }

    /**
     * Adds users to a group of the logged-in user, as its style allows.
     */
    public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        if (!group.getMembers().contains(user)) {
            throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of the group");
        }
        if (group.options.style == EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite && !user.equals(group.getOwner())) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner may invite");
        }
        // options.inviteNeedConfirm and reason are ignored, so invitees always join at once, where
        // the SDK sends an invitation that they must accept.
        join(group, beInvitedUsernames);
    }

    private static void join(EMGroup group, String[] users) throws HyphenateException {
        List<String> members = group.getMembers();
        for (String user : users) {
            if (!EMClient.getInstance().hasAccount(user)) {
                throw new HyphenateException(EMClient.USER_NOT_FOUND, "user not found: " + user);
            }
            if (!members.contains(user)) {
                members.add(user);
            }
        }
        if (members.size() > group.options.maxUsers) {
            throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "the group is full");
        }
        for (String user : members) {
            group.addMember(user);
        }
    }
}
