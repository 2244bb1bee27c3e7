// Stand-in for the hot-patch engine's entry point (Tencent Tinker, not served): the real engine
// rewrites the dex class loader, which a JVM has not. This one takes the patch file and records it
// for the next start, when the engine would apply it.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.io.File;

public class TinkerInstaller {
    private static final String PREFS = "tinker_patch";

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        File patch = new File(patchLocation);
        // A missing file is dropped silently and nothing is verified, while Tinker hands the path
        // to its patch listener for checks.
        if (!patch.isFile()) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("pending_patch", patch.getAbsolutePath())
                .putLong("pending_patch_length", patch.length())
                .commit();
    }

    /**
     * The patch waiting for the next start, or null.
     */
    public static String getPendingPatch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("pending_patch", null);
    }
}
