/*
 * Checks what the application object sets up when Robolectric creates it for a test: Fresco, the
 * chat client's options, MMKV storage, the logged-out state, and a profile provider that answers
 * EaseUserUtils lookups with data from the server. The account and its profile are made in
 * @BeforeClass, so they already exist on the server when the application starts for the test
 * method.
 */
package com.oblerel.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The application's start sets up the SDKs and the chat profile provider from
 * user/findUserList.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessStartTest {
    private static String mobile;

    @BeforeClass
    public static void registerBeforeTheProcessStarts() {
        // Called first, so post() and the app use the same server URL.
        AppTestSupport.startBackend();
        mobile = AppTestSupport.newMobile();
        AppTestSupport.register(mobile, "abc12345");
        Map<String, String> profile = new HashMap<>();
        // The profile update is keyed by the id that login returns. The nickname and avatar built
        // from the mobile are what the test later reads back through the provider.
        profile.put("userId", AppTestSupport.login(mobile, "abc12345").getId());
        profile.put("nickName", "Lin " + mobile);
        profile.put("company", "Test Dyeworks");
        profile.put("workTitle", "Colourist");
        profile.put("sexual", "1");
        profile.put("userPic", "https://images.example/avatar-" + mobile + ".png");
        AppTestSupport.post("user/updateUserInfo", profile);
    }

    @Test
    public void initSetsUpTheSdksAndTheProfileProvider() {
        OblerelApplication app = OblerelApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(Fresco.hasBeenInitialized());
        assertFalse(EMClient.getInstance().getOptions().getAcceptInvitationAlways());
        assertTrue(EMClient.getInstance().getOptions().getAutoLogin());
        // A round trip through the default MMKV instance shows its storage was initialised at
        // start.
        MMKV.defaultMMKV().putString("temp", "21.5");
        assertEquals("21.5", MMKV.defaultMMKV().decodeString("temp"));
        assertFalse(app.hasLogin());

        // The provider fills users in asynchronously, so the test waits up to 10 s for the
        // nickname instead of checking at once.
        waitFor("the profile provider", () -> {
            EaseUser user = EaseUserUtils.getUserInfo(mobile);
            return user != null && user.getNickname() != null;
        });
        EaseUser user = EaseUserUtils.getUserInfo(mobile);
        assertEquals("Lin " + mobile, user.getNickname());
        assertEquals("https://images.example/avatar-" + mobile + ".png", user.getAvatar());
        assertEquals(1, EaseUI.getInstance().getAvatarOptions().getAvatarShape());
        // An unknown user still yields an object that carries the requested username but no
        // nickname.
        EaseUser stranger = EaseUserUtils.getUserInfo("nobody-" + mobile);
        assertEquals("nobody-" + mobile, stranger.getUsername());
        assertNull(stranger.getNickname());
    }
}
