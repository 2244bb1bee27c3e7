/*
 * Checks, for each of the five main activities, that tapping its own tab starts nothing and keeps
 * it open, and that tapping any other tab starts that page's activity and finishes the one tapped.
 * The package-visible tab helper, also used by MineTest, finds a clickable view from its visible
 * text by walking the window's views.
 */
package com.oblerel.app.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each of the five main pages opens each other one from its tab bar and closes itself;
 * its own tab does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The clickable view that holds the tab bar's label (the last view with that text). */
    static View tab(Activity page, String label) {
        // Gathers every TextView with exactly this text in depth-first order and takes the last
        // one, so a label that also appears earlier on the page loses to the one found later; with
        // no match, get(-1) throws.
        List<View> found = new ArrayList<>();
        collect(page.getWindow().getDecorView(), label, found);
        View tab = found.get(found.size() - 1);
        // Climbs from the text to the first ancestor with a click listener, never past the child
        // directly under android.R.id.content; if none has a listener, that child is returned.
        while (!tab.hasOnClickListeners() && tab.getParent() instanceof View
                && ((View) tab.getParent()).getId() != android.R.id.content) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    private static void collect(View view, String label, List<View> found) {
        // Exact, case-sensitive match on the whole text.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    @Test
    public void everyPageOpensEveryOtherAndClosesItself() {
        AppTestSupport.loggedInUser();
        // Set once before the loop, so every page built below starts with a logged-in user, no
        // instrument and Bluetooth on.
        DeviceTestSupport.noInstrument();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Map<String, Class<? extends Activity>> pages = new LinkedHashMap<>();
        pages.put("Device", DeviceActivity.class);
        pages.put("QC", QcActivity.class);
        pages.put("Blend", BlendColorActivity.class);
        pages.put("Find", FindActivity.class);
        pages.put("Mine", MineActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> from : pages.entrySet()) {
            Activity own = Robolectric.buildActivity(from.getValue()).setup().get();
            tab(own, from.getKey()).performClick();
            assertNull(from.getKey() + " on itself", shadowOf(own).getNextStartedActivity());
            assertFalse(own.isFinishing());
            for (Map.Entry<String, Class<? extends Activity>> to : pages.entrySet()) {
                if (to.getKey().equals(from.getKey())) {
                    continue;
                }
                // A new instance for each target, because every tap to another page finishes the
                // one tapped; five pages give 20 such taps plus 5 own-tab taps.
                Activity page = Robolectric.buildActivity(from.getValue()).setup().get();
                tab(page, to.getKey()).performClick();
                Intent next = shadowOf(page).getNextStartedActivity();
                assertEquals(from.getKey() + " -> " + to.getKey(), to.getValue().getName(), next.getComponent().getClassName());
                assertTrue(page.isFinishing());
            }
        }
    }
}
