/*
 * Sets up the app and holds state shared across it. onCreate stores the instance and its Resources
 * in statics and then starts the utility, image, chat and key-value libraries, so getInstance and
 * resources return null until it has run. initIM configures the chat SDK, then fetches the user
 * list over HTTP; on success it installs a profile provider that maps each chat username to an
 * avatar and nickname from that list. Login state and the current user come from serialized cache
 * entries. getResources pins the font scale, and an activity list lets callers finish tracked
 * screens one at a time or all together.
 */
package com.oblerel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bean.model.UserListInfoBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OblerelApplication extends Application {
    private static OblerelApplication mOblerelApplication;
    public boolean isVoiceCalling;
    public boolean isVideoCalling;
    private List<Activity> oList;
    private static Resources mResourceInstance;

    public static OblerelApplication getInstance() {
        return mOblerelApplication;
    }

    public static Resources resources() {
        return mResourceInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        oList = new ArrayList<Activity>();
        mOblerelApplication = this;
        // This goes through the getResources override below, so the stored instance already has
        // its font scale fixed at 1.0.
        mResourceInstance = mOblerelApplication.getResources();
        Utils.init(mOblerelApplication);
        Fresco.initialize(mOblerelApplication);
        initIM(mOblerelApplication);
        // MMKV.initialize returns its root directory, which is only printed here.
        String mmkv = MMKV.initialize(mOblerelApplication);
        System.out.println("mmkv root: " + mmkv);

    }

    public void initIM(Context context) {
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        options.setAutoTransferMessageAttachments(true);
        options.setAutoDownloadThumbnail(true);
        options.setAutoAcceptGroupInvitation(true);
        options.setAutoLogin(true);
        // Debug mode and PreferenceManager are set up only when EaseUI init returns true; the
        // user-list request below is sent either way.
        if (EaseUI.getInstance().init(context, options)) {
            EMClient.getInstance().setDebugMode(true);
            //初始化PreferenceManager
            PreferenceManager.init(context);
        }
        // The request sends an empty parameter map. No profile provider is set by this code until
        // the response arrives, and none is set if the request fails, because fail ignores the
        // error.
        HttpClientUtil.postParamMsg("user/findUserList", new HashMap<>(), new JsonResponse() {
            @Override
            public void success(final String response) {
                try {
                    final UserListInfoBean userListInfoBean = UserListInfoBean.parse(response);
                    // The provider captures the list parsed from this one response, so later
                    // changes on the server do not reach it.
                    EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                        @Override
                        public EaseUser getUser(String username) {
                            return getUserInfo(username, userListInfoBean);//获取用户信息
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
            }
        });
    }

    //获取用户信息
    private EaseUser getUserInfo(String username, UserListInfoBean bean) {
        // Each lookup also resets the global avatar options to shape 1 before building the user.
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
        EaseUser user = new EaseUser(username);
        // The loop does not break, so if several entries share the username, the last one wins.
        // Entries with an empty chat username are skipped. A username with no match still returns
        // a user that has only the username set.
        for (int i = 0; i < bean.getData().size(); i++) {
            if (TextUtils.isEmpty(bean.getData().get(i).getHxUsername())) {
                continue;
            }
            if (bean.getData().get(i).getHxUsername().equals(username)) {
                user.setAvatar(bean.getData().get(i).getAvatar());
                user.setNickname(bean.getData().get(i).getNickName());
            }
        }
        return user;
    }

    public boolean hasLogin() {
        final String userName = getUserId_2();
        // True only when a cached user with a non-empty id exists.
        return !TextUtils.isEmpty(userName) ? true : false;
    }

    public String getUserId_2() {
        // Reads the serialized user cached under "user_info"; returns null when nothing is cached.
        User userDto = (User) CacheUtils.getInstance().getSerializable("user_info");
        if (null == userDto) return null;
        return userDto.getId();
    }

    public User getUser_2() {
        return (User) CacheUtils.getInstance().getSerializable("user_info");
    }

    /**
     * Kept under a separate cache key from the login user read by getUser_2.
     */
    public User getHxUser() {
        return (User) CacheUtils.getInstance().getSerializable("hx_user_info");
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any system font scale is forced back to 1.0. For example, 1.3 becomes 1.0 and the
        // configuration is reapplied. A scale already at 1.0 returns the Resources without
        // updating them.
        if (config.fontScale != 1.0f)
            config.fontScale = 1.0f;
        else
            return res;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void addActivity_(Activity a) {
        // Adding the same activity twice leaves a single entry.
        if (!oList.contains(a))
            oList.add(a);
    }

    public void removeActivity_(Activity a) {
        // Only tracked activities are removed and finished; an untracked activity is left running.
        if (oList.contains(a)) {
            oList.remove(a);
            a.finish();
        }
    }

    public void removeALLActivity_() {
        // Finishes every tracked activity but leaves the entries in the list; only removeActivity_
        // drops them.
        for (Activity a : oList)
            a.finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }
}
