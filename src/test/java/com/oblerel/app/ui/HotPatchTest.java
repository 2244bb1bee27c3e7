/*
 * Follows the splash screen across three starts against the stub backend's published patch
 * version. The first start stores that version under PATCH_version in MMKV and moves on to login
 * after the delay. Once a newer version and patch are published, each start queues a
 * DownloadManager request for the patch URL. If no file has landed when the delay passes, the
 * start goes on and the stored version stays. When the file is present, the splash records the
 * newer version, hands the file to Tinker and stays open.
 */
package com.oblerel.app.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.ui.activity.SplashActivity;
import com.oblerel.stub.backend.BackendState;
import com.tencent.mmkv.MMKV;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen checks the published patch version and hands a newer patch to the
 * hot-patch engine.
 */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Counts loading popups attached directly to the content frame; only direct children are
     * looked at.
     */
    private static int loadingPopups(SplashActivity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            n += child instanceof LoadingPopupView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theFirstVersionIsStoredAndANewerPatchIsDownloadedAndHandedOn() throws Exception {
        // Stored before any start, so each splash below sees first_boot as false.
        SPUtils.getInstance().put("first_boot", false);
        BackendState state = AppTestSupport.backend().state();
        String first = state.getVersion();
        SplashActivity firstStart = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the stored version", () -> first.equals(MMKV.defaultMMKV().decodeString("PATCH_version")));
        // advance moves the clock past the splash delay so its pending step runs.
        advance(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(firstStart).getNextStartedActivity().getComponent().getClassName());

        // The newer version is the first plus 0.5 written as a float string, so 1.0 becomes 1.5;
        // the published version must therefore parse as a number.
        String newer = String.valueOf(Float.parseFloat(first) + 0.5f);
        byte[] patch = {1, 2, 3, 4};
        state.publishVersion(newer, patch);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // a download that has not landed after the delay: the start goes on and the version is not taken as applied
        SplashActivity unpatched = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the patch download", () -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(state.getPatchUrl(), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        advance(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(unpatched).getNextStartedActivity().getComponent().getClassName());
        assertEquals(first, MMKV.defaultMMKV().decodeString("PATCH_version"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the patch download again", () -> shadowOf(dm).getRequestCount() == 2);
        // While the download is pending, the splash shows one loading popup.
        assertEquals(1, loadingPopups(splash));

        // the download lands where the splash screen looks for it
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "patch_signed_7zip.apk");
        Files.write(file.toPath(), patch);
        advance(2000);
        // After the delay the splash finds the file, records the newer version and passes the
        // file's absolute path to Tinker as the pending patch, without starting login.
        assertEquals(newer, MMKV.defaultMMKV().decodeString("PATCH_version"));
        assertEquals(file.getAbsolutePath(), TinkerInstaller.getPendingPatch(splash));
        assertEquals(2, loadingPopups(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
