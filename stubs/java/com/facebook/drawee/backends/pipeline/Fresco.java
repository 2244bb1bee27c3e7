// Stand-in for Fresco's entry point (com.facebook.fresco): the real library loads native image
// libraries that cannot run on a JVM. The app calls only initialize(Context) and draws no Fresco view.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static boolean sIsInitialized;

    public static void initialize(Context context) {
        // Only sets the flag; Fresco builds its image pipeline.
        sIsInitialized = true;
    }

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }
}
