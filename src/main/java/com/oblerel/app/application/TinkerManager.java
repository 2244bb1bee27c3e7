/*
 * Hands a patch file path to TinkerInstaller, using the application instance as the context, so
 * OblerelApplication's instance must already exist when this is called.
 */
package com.oblerel.app.application;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.oblerel.app.OblerelApplication;

/**
 * Hands downloaded hot-fix patches to the patch engine, which applies them on the next start.
 */
public class TinkerManager {

    public static void loadPatch(String path) {
        TinkerInstaller.onReceiveUpgradePatch(OblerelApplication.getInstance(), path);
    }
}
