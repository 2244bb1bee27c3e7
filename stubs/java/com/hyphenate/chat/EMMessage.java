// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): a chat message. Each user who
// holds the message keeps an own copy of it (same id), with an own unread flag.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong ids = new AtomicLong(700000000000000000L);
    private static final AtomicLong lastTime = new AtomicLong();

    private final String msgId;
    private final String from;
    final String to;
    private final EMMessageBody body;
    private final long msgTime;
    ChatType chatType = ChatType.Chat;
    volatile boolean unread;

    private EMMessage(String msgId, String from, String to, EMMessageBody body, long msgTime) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
    }

    /**
     * A text message from the logged-in user to a user, group or chat room (by id; the chat type
     * tells which).
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        // Times only grow, so messages of one process sort in the order they were made.
        long time = lastTime.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        return new EMMessage(String.valueOf(ids.incrementAndGet()), EMClient.getInstance().getCurrentUser(),
                username, new EMTextMessageBody(content), time);
    }

    /**
     * The copy of this message that a recipient holds, unread.
     */
    EMMessage received() {
        EMMessage copy = new EMMessage(msgId, from, to, body, msgTime);
        copy.chatType = chatType;
        copy.unread = true;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
