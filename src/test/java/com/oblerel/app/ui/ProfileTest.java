/*
 * Edits the profile of a logged-in test user against the backend: length checks on name, company
 * and job, a gender choice, and an avatar picked through the picture selector and uploaded. The
 * picker is simulated by calling the selector's static result listener with a generated PNG, then
 * the test checks the served bytes, the cached user, a fresh login and a reopened screen.
 */
package com.oblerel.app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.User;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit the profile and the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Null view for btn_save, which the test calls directly.
     */
    private static final View NONE = null;

    /**
     * Holds the generated avatar file for the length of one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static String text(PersonInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the image's drawable was created from, which tells which gender
     * image is shown as selected.
     */
    private static int resourceOf(PersonInfoActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the avatar shows a loaded picture (not the placeholder) of the uploaded one's shape, 37 x 23. */
    private static boolean showsPicture(PersonInfoActivity screen) {
        Drawable d = ((ImageView) screen.findViewById(R.id.iv_person)).getDrawable();
        // A drawable that is not a bitmap, or is still the woman placeholder, means the picture
        // has not loaded yet.
        if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() == R.mipmap.woman) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        // Compares the shape rather than the size, since the loaded bitmap may be scaled: a 74 x
        // 46 bitmap gives 74 * 23 / 46 = 37, within 1 of 37.
        return Math.abs(bitmap.getWidth() * 23.0 / bitmap.getHeight() - 37) < 1;
    }

    @Test
    public void checksTheLengthsSavesTheProfileAndUploadsTheAvatar() throws Exception {
        User user = AppTestSupport.loggedInUser();
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The seeded user starts with this company and the male image selected.
        assertEquals("Test Dyeworks", text(screen, R.id.et_company));
        assertEquals(R.mipmap.yy_select, resourceOf(screen, R.id.iv_man));
        EditText name = screen.findViewById(R.id.et_name);
        EditText company = screen.findViewById(R.id.et_company);
        EditText job = screen.findViewById(R.id.et_job);

        // A one-character name is refused, since names must be 2 to 18 characters.
        name.setText("L");
        screen.btn_save(NONE);
        assertEquals("请输入2-18位姓名", latestToast());
        name.setText("Lin Wei");
        // The title name follows the name box as it is typed, before anything is saved.
        assertEquals("Lin Wei", text(screen, R.id.tv_name));
        // 41 characters, one over the company limit of 40.
        company.setText(new String(new char[41]).replace('\0', 'c'));
        screen.btn_save(NONE);
        assertEquals("公司名称不能超过40个字符", latestToast());
        company.setText("Eastbank Textile Dyeing Co.");
        // 21 characters, one over the job limit of 20.
        job.setText(new String(new char[21]).replace('\0', 'j'));
        screen.btn_save(NONE);
        assertEquals("公司职位不能超过20个字符", latestToast());
        job.setText("Dye master");

        File picture = folder.newFile("avatar.png");
        // A blank 37 x 23 image, whose shape identifies it once it is shown.
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", picture);
        screen.findViewById(R.id.iv_person).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Choosing the album closes the chooser and starts the picture selector's activity.
        chooser.findViewById(R.id.tv_album).performClick();
        assertFalse(chooser.isShowing());
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture"));
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(picture.getPath());
        // Hands the pick straight to the selector's result listener, which starts the upload.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor("the upload", () -> "图片上传成功".equals(latestToast()));
        String avatar = ((User) CacheUtils.getInstance().getSerializable("user_info")).getAvatar();
        // The cached avatar URL must serve exactly the bytes of the uploaded file.
        try (InputStream served = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
        waitFor("the avatar", () -> showsPicture(screen));

        screen.findViewById(R.id.ll_woman).performClick();
        assertEquals(R.mipmap.yy_select, resourceOf(screen, R.id.iv_woman));
        screen.btn_save(NONE);
        waitFor("the save", () -> "修改成功".equals(latestToast()));
        assertTrue(screen.isFinishing());
        // Logging in again reads the profile back from the backend, so these checks prove the save
        // reached it and not just the cache.
        User saved = AppTestSupport.login(user.getMobile(), "abc12345");
        assertEquals("Lin Wei", saved.getNickName());
        assertEquals("Dye master", saved.getWorkTitle());
        assertEquals(avatar, saved.getAvatar());
        // Choosing the woman row is saved as "female".
        assertEquals("female", saved.getSexual());

        // A reopened screen fills every field and the avatar from the saved profile.
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("Lin Wei", text(again, R.id.tv_name));
        assertEquals("Lin Wei", text(again, R.id.et_name));
        assertEquals("Eastbank Textile Dyeing Co.", text(again, R.id.et_company));
        assertEquals("Dye master", text(again, R.id.et_job));
        assertEquals(R.mipmap.yy_select, resourceOf(again, R.id.iv_woman));
        waitFor("the avatar", () -> showsPicture(again));
    }
}
