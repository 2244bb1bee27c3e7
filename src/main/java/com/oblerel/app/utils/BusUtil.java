/*
 * Keeps two otto buses, the shared one and the front screen's, built together and replaced
 * together whenever the application instance changes.
 */
package com.oblerel.app.utils;

import android.app.Application;

import com.squareup.otto.Bus;
import com.oblerel.app.OblerelApplication;

/**
 * The otto bus of the process; events are posted and handled on the main thread. Beside it, the
 * bus of the screen in front only: readings of the instrument go to the screen that asked for them.
 */
public class BusUtil {
    private static Bus bus;
    private static Bus front;
    private static Application owner;

    public static synchronized Bus getInstance() {
        Application app = OblerelApplication.getInstance();
        if (bus == null || owner != app) {
            bus = new Bus();
            front = new Bus();
            owner = app;
        }
        return bus;
    }

    /** The bus that a screen is on from onResume to onPause. */
    public static synchronized Bus getFront() {
        // Called first so that front exists and belongs to the current application before it is
        // returned.
        getInstance();
        return front;
    }
}
