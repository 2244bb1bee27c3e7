/*
 * Builds MineActivity for users made by the shared test support and checks it from four sides.
 * Each menu entry and the avatar start the expected screen while the page stays open. Log out
 * empties the cached user and the chat login and finishes every open main page. The unread count
 * and red dot follow messages sent over chat, and a profile saved on PersonInfoActivity, picture
 * included, shows after a resume and after a new login; the tests pause and resume controllers
 * because the page picks up changes on resume.
 */
package com.oblerel.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.AboutUsActivity;
import com.oblerel.app.ui.FormulaRecordActivity;
import com.oblerel.app.ui.LaoDuActivity;
import com.oblerel.app.ui.LoginActivity;
import com.oblerel.app.ui.MessageListActivity;
import com.oblerel.app.ui.MineColorStoresActivity;
import com.oblerel.app.ui.MineEquipmentActivity;
import com.oblerel.app.ui.PersonInfoActivity;
import com.oblerel.app.ui.QcRecordActivity;
import com.oblerel.app.ui.SelectCustomerActivity;
import com.oblerel.app.ui.SetParamActivity;
import com.oblerel.app.ui.chat.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.oblerel.app.AppTestSupport.chatAs;
import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.activity.TabBarTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine page: the screens its entries open, log out, the message badge and the saved profile
 * shown on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * A new folder per test, removed afterwards, holds the avatar picture written in the profile
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Gives the class name of the activity the click started, or null when it started none; the
     * intent is removed as it is read, so a later call never sees an earlier click's screen.
     */
    private static String startedBy(Activity page, View view) {
        view.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesOpenTheirScreensAndCustomerServiceIsForTypeOne() {
        User user = loggedInUser();
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        // A LinkedHashMap keeps menu order, so the first wrong entry is the one reported; each key
        // is both the text tab looks up and the message of its assertion.
        Map<String, Class<?>> entries = new LinkedHashMap<>();
        entries.put("My colour library", MineColorStoresActivity.class);
        entries.put("Formula records", FormulaRecordActivity.class);
        entries.put("QC tolerances", SetParamActivity.class);
        entries.put("QC records", QcRecordActivity.class);
        entries.put("My devices", MineEquipmentActivity.class);
        entries.put("Fastness", LaoDuActivity.class);
        entries.put("Customer service", SelectCustomerActivity.class);
        entries.put("Messages", MessageListActivity.class);
        entries.put("Settings", SettingsActivity.class);
        entries.put("About us", AboutUsActivity.class);
        for (Map.Entry<String, Class<?>> e : entries.entrySet()) {
            assertEquals(e.getKey(), e.getValue().getName(), startedBy(mine, tab(mine, e.getKey())));
        }
        assertEquals(PersonInfoActivity.class.getName(), startedBy(mine, mine.findViewById(R.id.myinfo_img_woman)));
        // Opening these screens leaves the Mine page running, unlike the tab bar's pages, which
        // finish on a tab tap.
        assertFalse(mine.isFinishing());
        assertEquals("账号：" + user.getMobile(), text(mine, R.id.myinfo_acc_tv));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.contactCustomerService).getVisibility());

        // An engineer (typeSta "2", from the stand-in's staff) has no customer-service row.
        CacheUtils.getInstance().put("user_info", AppTestSupport.login("13600000001", "abc12345"));
        // The page reads the cached user again on resume; without the pause and resume it would
        // still show the first user's row.
        controller.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.contactCustomerService).getVisibility());
    }

    @Test
    public void logOutClearsTheCacheAndTheChatAndClosesThePages() {
        User user = loggedInUser();
        // Logging the user into chat first is what makes the null current user below a result of
        // log out.
        chatAs(user);
        // Three main pages are open at once, and log out must finish all of them, not only the one
        // it was tapped on.
        Activity qc = Robolectric.buildActivity(QcActivity.class).setup().get();
        Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), startedBy(mine, tab(mine, "Log out")));
        assertNull(CacheUtils.getInstance().getSerializable("user_info"));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(qc.isFinishing());
        assertTrue(find.isFinishing());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void theRedDotFollowsUnreadMessages() {
        User me = loggedInUser();
        User friend = loggedInUser();
        // The friend is logged into chat to send, then the chat login switches to me before
        // MineActivity is built, so the page counts my two unread messages.
        chatAs(friend);
        for (String text : new String[]{"色样收到了吗", "明天再测一次"}) {
            EMMessage message = EMMessage.createTxtSendMessage(text, me.getHxUsername());
            EMClient.getInstance().chatManager().sendMessage(message);
        }
        chatAs(me);
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        View dot = mine.findViewById(R.id.red_dot);
        assertEquals("2", text(mine, R.id.message_num));
        assertEquals(View.GONE, dot.getVisibility());

        ActivityController<MessageListActivity> centre = Robolectric.buildActivity(MessageListActivity.class).setup();
        // Building the message centre is enough to show the dot, on the Mine page view looked up
        // before.
        assertEquals(View.VISIBLE, dot.getVisibility());

        Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", friend.getHxUsername())).setup();
        // The chat with the friend was opened before these resumes, so the centre and then the
        // Mine page recount after it; the count text ends up empty, not "0".
        centre.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
        controller.pause().resume();
        assertEquals("", text(mine, R.id.message_num));
    }

    @Test
    public void theSavedProfileComesBackOnTheMinePage() throws Exception {
        User user = loggedInUser();
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        assertEquals("还没有昵称哦", text(mine, R.id.myinfo_name_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.iv_sex).getVisibility());

        mine.findViewById(R.id.myinfo_img_woman).performClick();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.et_name)).setText("Z");
        info.btn_save(null);
        assertEquals("请输入2-18位姓名", latestToast());
        ((EditText) info.findViewById(R.id.et_name)).setText("Zhou Min");
        ((EditText) info.findViewById(R.id.et_job)).setText("Lab head");
        File picture = folder.newFile("me.png");
        // A 40×20 picture, twice as wide as tall, so the avatar shown later can be told apart by
        // its shape.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        info.findViewById(R.id.iv_person).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(picture.getPath());
        // The album choice leaves the gallery to the phone, so the pick is handed straight to
        // PictureSelector's result listener with the file's real path.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor("the upload", () -> "图片上传成功".equals(latestToast()));
        info.btn_save(null);
        waitFor("the save", info::isFinishing);

        controller.pause().resume();
        assertEquals("Zhou Min", text(mine, R.id.myinfo_name_tv));
        ImageView sex = mine.findViewById(R.id.iv_sex);
        assertEquals(View.VISIBLE, sex.getVisibility());
        // No sex was picked on the form, yet after the save the icon shows and is the yy_boy
        // image.
        assertEquals(R.mipmap.yy_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
        waitFor("the avatar", () -> {
            Drawable d = ((ImageView) mine.findViewById(R.id.myinfo_img_woman)).getDrawable();
            // Width twice the height matches the 40×20 upload and tells the loaded avatar apart
            // from the image shown before; scaling that keeps the ratio still passes.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 2 * ((BitmapDrawable) d).getBitmap().getHeight();
        });

        // The same values come back from the server on the next login.
        CacheUtils.getInstance().put("user_info", AppTestSupport.login(user.getMobile(), "abc12345"));
        // A page built from scratch after the cache was replaced by a new login shows the profile
        // the server kept.
        MineActivity again = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("Zhou Min", text(again, R.id.myinfo_name_tv));
        assertEquals(R.mipmap.yy_boy, shadowOf(((ImageView) again.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
    }
}
