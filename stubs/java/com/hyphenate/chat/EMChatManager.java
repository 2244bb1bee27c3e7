// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the conversations of the
// logged-in user (the chat part fills them in).
package com.hyphenate.chat;

public class EMChatManager {
    /**
     * Loads the stored conversations into memory; this service keeps them in memory already.
     */
    public void loadAllConversations() {
    }
}
