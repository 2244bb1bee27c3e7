/*
 * Drives a stub colorimeter through the device page to the read page, then checks what the read
 * page lists, how the list widens and what it saves. The stub is loaded before either page opens:
 * twelve greys from yesterday and two records from five days ago. The read page is built from the
 * intent the device page started. Its date picker then moves the range start back, and finally the
 * save dialog is tried first without and then with a picked row. The backend is started once per
 * class, and the saved colour is checked by posting to the backend directly.
 */
package com.oblerel.app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bluetooth.Instrument;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.stub.device.Colorimeter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The instrument's stored records, read page by page for a date range, shown with their
 * Lab values and colour, and one saved to the user's colours.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReadActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Reads the adapter's data list rather than the laid-out views, so it reflects records as soon
     * as the page stores them.
     */
    private static List<Instrument.COLOR_RECORD_T> rows(DeviceReadActivity page) {
        return page.readAdapter.getData();
    }

    /** The list holds n records, each with its colour looked up. */
    private static boolean shown(DeviceReadActivity page, int n) {
        // A row whose L is still the string 0.00 counts as not yet looked up, so waitFor keeps
        // polling until the count matches and every row has its Lab values.
        return rows(page).size() == n && rows(page).stream().noneMatch(r -> "0.00".equals(r.L));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when nothing in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDaysRecordsArePagedInShownWithTheirColourAndOneIsSaved() {
        User user = AppTestSupport.loggedInUser();
        Colorimeter instrument = DeviceTestSupport.connect();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Record i is stored at hour i and minute 3i, so i=1 is at 01:03 and i=12 at 12:36; time
        // order and name order therefore agree, which the newest-first check below relies on.
        for (int i = 1; i <= 12; i++) {
            // later records are lighter greys
            instrument.store(String.format("Y%02d", i), yesterday.atTime(i, 3 * i), DeviceTestSupport.reflectance(0.05 * i, 0.05 * i));
        }
        // These two lie five days back and stay out of the list until the range start is moved; E2
        // is an hour after E1, so E1 is the oldest of all fourteen.
        LocalDateTime earlier = LocalDate.now().minusDays(5).atTime(9, 30);
        instrument.store("E1", earlier, DeviceTestSupport.reflectance(0.02, 0.30));
        instrument.store("E2", earlier.plusHours(1), DeviceTestSupport.reflectance(0.30, 0.02));

        DeviceActivity devicePage = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        devicePage.findViewById(R.id.device_read_btn).performClick();
        // The read page is built from this same intent, so any extras the device page puts on it
        // reach the read page.
        Intent next = shadowOf(devicePage).getNextStartedActivity();
        assertEquals(DeviceReadActivity.class.getName(), next.getComponent().getClassName());
        DeviceReadActivity page = Robolectric.buildActivity(DeviceReadActivity.class, next).setup().get();

        // Only twelve arrive, so the page's starting range does not reach five days back.
        waitFor("yesterday's twelve records with their colours", () -> shown(page, 12));
        for (int i = 0; i < 12; i++) {
            Instrument.COLOR_RECORD_T row = rows(page).get(i);
            // Index i holds Y(12-i): i=0 is Y12 and i=11 is Y01.
            assertEquals(String.format("Y%02d", 12 - i), row.srName);      // newest first
            // Both reflectance arguments are equal for every Y record, so red and green must
            // match.
            assertEquals(row.colorR, row.colorG);                           // a grey
            if (i > 0) {
                // L falls strictly down the list, since newer records are lighter.
                assertTrue(Float.parseFloat(row.L) < Float.parseFloat(rows(page).get(i - 1).L));
            }
        }
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The title cell prefixes the record name with a fixed label, and the L cell prefixes the
        // same L string the row holds.
        assertEquals("标准样 Y12", ((TextView) first.findViewById(R.id.styleName)).getText().toString());
        assertEquals("L: " + rows(page).get(0).L, ((TextView) first.findViewById(R.id.tv_l)).getText().toString());

        // from five days ago: asked again
        page.tvTime.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate start = LocalDate.now().minusDays(5);
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 12 + 2 = 14; E1, the oldest, lands last at index 13.
        waitFor("fourteen records", () -> shown(page, 14));
        assertEquals("E1", rows(page).get(13).srName);

        // saving needs a record picked first
        View save = find(page.getWindow().getDecorView(), "Save");
        // Nothing is picked yet, so filling and confirming the dialog only yields the toast asking
        // for a pick, and nothing is saved.
        save.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_name_edt)).setText("Grey Y12");
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_rad_btn2)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_ok_button).performClick();
        assertEquals("请选择一个标准样", latestToast());

        // Tapping row 0's item picks Y12 before the save dialog opens again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
        save.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_name_edt)).setText("Grey Y12");
        ((RadioButton) input.findViewById(R.id.input_dialog_rad_btn2)).setChecked(true);
        input.findViewById(R.id.input_dialog_ok_button).performClick();
        // The save completes asynchronously, so the test polls for the success toast.
        waitFor("the save", () -> "保存颜色成功".equals(latestToast()));
        Map<String, String> p = new HashMap<>();
        p.put("userId", user.getId());
        p.put("sampleType", "1");
        // The saved colours are read back from the backend for this user with sampleType 1; the
        // entry must carry the dialog's name and row 0's L string exactly as shown.
        String saved = AppTestSupport.post("color/getUserColors", p);
        assertTrue(saved, saved.contains("\"colorName\":\"Grey Y12\""));
        assertTrue(saved, saved.contains("\"lValue\":\"" + rows(page).get(0).L + "\""));
    }
}
