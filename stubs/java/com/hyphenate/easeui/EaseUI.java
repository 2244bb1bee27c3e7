// Stand-in for EaseUI 3.x (Hyphenate's chat UI module, not served): its singleton, which starts
// the chat SDK and holds the user profile provider and the avatar options.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private volatile EaseUserProfileProvider userProvider;
    private volatile EaseAvatarOptions avatarOptions;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * Starts the chat SDK with the options; true when it is ready.
     */
    public boolean init(Context context, EMOptions options) {
        EMClient.getInstance().init(context, options);
        // Always true in this stub, with no guard against a second call; EaseUI returns false when
        // called outside the app's main process.
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }
}
