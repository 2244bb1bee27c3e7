package com.oblerel.app.utils;

import android.app.Application;

import com.squareup.otto.Bus;
import com.oblerel.app.OblerelApplication;

/**
 * The otto bus of the process; events are posted and handled on the main thread.
 */
public class BusUtil {
    private static Bus bus;
    private static Application owner;

    public static synchronized Bus getInstance() {
        Application app = OblerelApplication.getInstance();
        if (bus == null || owner != app) {
            bus = new Bus();
            owner = app;
        }
        return bus;
    }
}
