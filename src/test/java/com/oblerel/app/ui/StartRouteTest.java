/*
 * Checks where the app goes at start. The splash screen waits for a version reply and a delay,
 * then opens the guide on first boot; on later starts it opens the login screen, or the device
 * page when a user is cached. Boot state is set through SPUtils and MMKV before each activity is
 * built. The routes are read from the Intents that Robolectric records instead of starting them.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.munk.app.R;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.ui.activity.SplashActivity;
import com.oblerel.app.ui.activity.WelComeActivity;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts at the splash screen and routes to the guide, the login or the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    /** Starts the splash screen and returns the screen it opens once the version reply and the delay are over. */
    private static Intent splashRoute(boolean firstBoot) {
        // first_boot decides whether the guide is shown, and clearing PATCH_version lets the wait
        // below see the version reply arrive.
        SPUtils.getInstance().put("first_boot", firstBoot);
        MMKV.defaultMMKV().putString("PATCH_version", null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the version reply", () -> MMKV.defaultMMKV().decodeString("PATCH_version") != null);
        // The reply alone starts nothing; the splash finishes and routes only after 2000 ms of
        // advanced time.
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(2000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideWhoseSkipLeadsToLogin() {
        Intent guideIntent = splashRoute(true);
        assertEquals(WelComeActivity.class.getName(), guideIntent.getComponent().getClassName());

        WelComeActivity guide = Robolectric.buildActivity(WelComeActivity.class, guideIntent).setup().get();
        // Opening the guide clears first_boot, so later starts skip it.
        assertFalse(SPUtils.getInstance().getBoolean("first_boot", true));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The guide has four pages, and skipping from the first one opens the login screen and
        // finishes the guide.
        assertEquals(4, pager.getAdapter().getCount());
        guide.findViewById(R.id.bt_skip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGuideStartButtonOnTheLastPageOpensTheMainPageForACachedUser() {
        loggedInUser();
        WelComeActivity guide = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Once the move to the last page (index 3) has settled, the skip button is gone and the
        // start button routes according to the cached user.
        pager.setCurrentItem(3);
        advance(1000);
        assertEquals(View.GONE, guide.findViewById(R.id.bt_skip).getVisibility());
        guide.findViewById(R.id.btStart).performClick();
        assertEquals(DeviceActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartsOpenLoginWithoutAUserAndTheMainPageWithOne() {
        // Without a cached user, a later start opens login. After loggedInUser, the same route
        // opens the device page and also signs EMClient in as the user's HxUsername.
        assertEquals(LoginActivity.class.getName(), splashRoute(false).getComponent().getClassName());

        User user = loggedInUser();
        assertEquals(DeviceActivity.class.getName(), splashRoute(false).getComponent().getClassName());
        waitFor("the chat login", () -> user.getHxUsername().equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void mainActivityShowsItsLoadingStepsAndRoutesTheSameWay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity shows its finished loading text at once and, after 1000 ms, routes the same
        // way the splash screen does.
        assertEquals("初始化完成", ((TextView) main.findViewById(R.id.txtivew_loading)).getText().toString());
        advance(1000);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loggedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(1000);
        assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
