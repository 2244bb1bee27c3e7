// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the conversations of the chat
// service, kept per user for the process; the calls answer for the logged-in user. A message sent
// lands in the sender's conversation and, unread, in each recipient's: the peer of a single chat,
// the other members of a group, the other users who hold the chat room's conversation.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    /**
     * Loads the stored conversations into memory; this service keeps them in memory already.
     */
    public void loadAllConversations() {
    }

    /**
     * The logged-in user's conversations by id (a map to lock while iterating); empty when nobody
     * is logged in.
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? Collections.synchronizedMap(new LinkedHashMap<>()) : conversationsOf(user);
    }

    /**
     * The logged-in user's conversation with this id, or null.
     */
    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    /**
     * The logged-in user's conversation with this id, made with the type when there is none and
     * createIfNotExists is set.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        return createIfNotExists ? conversation(user, id, type) : getConversation(id);
    }

    /**
     * The number of unread messages in the logged-in user's conversations.
     */
    public int getUnreadMessageCount() {
        Map<String, EMConversation> all = getAllConversations();
        int count = 0;
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * Sends the logged-in user's message; nothing is sent when nobody is logged in or the message
     * is not theirs.
     */
    public void sendMessage(EMMessage message) {
        // Delivery is synchronous and only into the conversations held in this process's memory.
        // The SDK sends the message to its server in the background and reports success or failure
        // through the message's status callback, which this class has no means to set. A message
        // from nobody, or from someone other than the logged-in user, is dropped here without any
        // report.
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null || !from.equals(message.getFrom())) {
            return;
        }
        switch (message.chatType) {
            case GroupChat:
                EMGroup group = EMClient.getInstance().groupManager().group(message.to);
                if (group == null || !group.getMembers().contains(from)) {
                    return;
                }
                conversation(from, message.to, EMConversation.EMConversationType.GroupChat).add(message);
                for (String member : group.getMembers()) {
                    if (!member.equals(from)) {
                        conversation(member, message.to, EMConversation.EMConversationType.GroupChat).add(message.received());
                    }
                }
                break;
            case ChatRoom:
                conversation(from, message.to, EMConversation.EMConversationType.ChatRoom).add(message);
                for (String user : usersInRoom(message.to)) {
                    if (!user.equals(from)) {
                        conversation(user, message.to, EMConversation.EMConversationType.ChatRoom).add(message.received());
                    }
                }
                break;
            default:
                conversation(from, message.to, EMConversation.EMConversationType.Chat).add(message);
                if (EMClient.getInstance().hasAccount(message.to) && !message.to.equals(from)) {
                    conversation(message.to, from, EMConversation.EMConversationType.Chat).add(message.received());
                }
                break;
        }
    }

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, u -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> all = conversationsOf(user);
        synchronized (all) {
            return all.computeIfAbsent(id, i -> new EMConversation(i, type));
        }
    }

    private synchronized List<String> usersInRoom(String roomId) {
        List<String> users = new ArrayList<>();
        for (Map.Entry<String, Map<String, EMConversation>> e : conversations.entrySet()) {
            EMConversation conversation = e.getValue().get(roomId);
            if (conversation != null && conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                users.add(e.getKey());
            }
        }
        return users;
    }
}
