/*
 * Sets up Robolectric's Bluetooth shadows so the app sees one bonded device, and wires a
 * Colorimeter to the RFCOMM socket of that device: the Colorimeter reads what the app writes and
 * feeds what it reads. pair() first resets DeviceActivity's static connection state, then plugs.
 * connect() adds the click through DeviceActivity and waits on its isConnected flag. Only one
 * Colorimeter is current at a time, because plug() unplugs the previous one. reflectance() builds
 * the 31-point curves the instrument is told to hold.
 */
package com.oblerel.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.stub.device.Colorimeter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in colorimeter for the app's tests: paired with the phone, connected the way the app
 * connects it (through DeviceActivity), then measuring the sample it is set to hold.
 *
 * <pre>
 * Colorimeter instrument = DeviceTestSupport.connect();      // in a test, after the user is logged in
 * instrument.hold(DeviceTestSupport.reflectance(0.20, 0.60)); // what the next measurement reads
 * // the screen's measure button now gives MeasureColorEvent("r400,...,r700", true)
 * </pre>
 */
public final class DeviceTestSupport {
    public static final String NAME = "Colorimeter 31";
    public static final String ADDRESS = "00:1A:7D:DA:71:13";
    public static final String MODEL = "CM-31";

    /**
     * The app's replies are read on AsyncTask threads; Robolectric's socket is a pipe, and a pipe
     * refuses writes once the thread that last read it has ended, so the stand-in answers a reader
     * that lives on: one thread for all of them, in order, as AsyncTask's own serial executor runs them.
     */
    private static final ExecutorService READER = Executors.newSingleThreadExecutor(r -> {
        // Daemon, so the reader thread never keeps the JVM alive after the tests end; one thread
        // runs the tasks one at a time in submission order.
        Thread t = new Thread(r, "instrument-reader");
        t.setDaemon(true);
        return t;
    });
    private static Colorimeter current;

    private DeviceTestSupport() {
    }

    /**
     * Pairs a new stand-in instrument (NAME, ADDRESS) with the phone and plugs it into the serial
     * socket the app will open; the app lists it among the paired devices.
     */
    public static Colorimeter pair() {
        // The reset comes first, so a connection flag left over from an earlier test cannot make
        // connect() return at once.
        noInstrument();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds only this device, replacing whatever an earlier pair() set.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return plug(device);
    }

    /**
     * The app's instrument state as a new process has it: nothing connected (the statics of
     * DeviceActivity outlive a test).
     */
    public static void noInstrument() {
        DeviceActivity.isConnected = false;
        DeviceActivity.deviceName = "";
        DeviceActivity.is5BulethDevice = false;
        DeviceActivity._task = null;
        DeviceActivity.mBleService = null;
        AppConstants.clearDeviceInfo();
    }

    /** Plugs a new stand-in into the serial socket that the app opens to the device. */
    public static Colorimeter plug(BluetoothDevice device) {
        // Installed on every plug, before any AsyncTask of the app runs, so every reader task
        // lands on the one READER thread.
        ShadowPausedAsyncTask.overrideExecutor(READER);
        if (current != null) {
            current.unplug();
        }
        current = new Colorimeter(MODEL, "SN0031");
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
            // The socket's output sink (what the app writes) and input feeder (what the app reads)
            // are handed to the new Colorimeter.
            current.plug(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    /**
     * Pairs a stand-in, opens the device page, taps the instrument and waits until the app is
     * connected (device info, temperature and humidity read, clock set); then closes the page, as
     * the tab bar does. Once per test.
     */
    public static Colorimeter connect() {
        Colorimeter instrument = pair();
        ActivityController<DeviceActivity> page = Robolectric.buildActivity(DeviceActivity.class).setup();
        row(page.get(), NAME).performClick();
        // The row click starts the app's connection. The wait ends when DeviceActivity's static
        // flag turns true, or fails after 10 s.
        AppTestSupport.waitFor("the instrument to connect", () -> DeviceActivity.isConnected);
        // The page is taken down to destroy so it does not stay resumed. The connection state
        // lives in DeviceActivity's statics and outlasts the page.
        page.pause().stop().destroy();
        return instrument;
    }

    /** The device page's row (its text) that shows this name. */
    public static View row(DeviceActivity page, String name) {
        // Only rows currently present as children of device_list are searched. The returned view
        // is the row's TextView, which connect() clicks. No match throws an AssertionError and
        // fails the test.
        ViewGroup list = page.findViewById(R.id.device_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.ctr_btn_item_tv);
            if (name.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** 31 reflectances (400-700 nm) rising evenly from the first value to the last. */
    public static double[] reflectance(double at400, double at700) {
        // A straight line over 31 points 10 nm apart: r[i] = at400 + (at700 - at400) * i / 30. For
        // example, reflectance(0.20, 0.60) gives 0.20 at 400 nm, 0.40 at 550 nm (i = 15) and 0.60
        // at 700 nm.
        double[] r = new double[31];
        for (int i = 0; i < r.length; i++) {
            r[i] = at400 + (at700 - at400) * i / 30;
        }
        return r;
    }
}
