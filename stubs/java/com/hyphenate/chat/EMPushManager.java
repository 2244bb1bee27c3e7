// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): offline push, which has no
// push service to reach here.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    private volatile boolean offlinePushEnabled;

    /**
     * Only sets a local flag in this stub; the SDK's call goes to its server and throws on
     * failure.
     */
    public void enableOfflinePush() throws HyphenateException {
        offlinePushEnabled = true;
    }
}
