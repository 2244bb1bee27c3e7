/*
 * Drives the QC page the way a user would, against a running backend and a stubbed colorimeter,
 * then checks what was saved through direct backend requests. `open` resets the shared
 * `AppConstants.count` and waits until the page has loaded the user's readings count and no popup
 * is showing. `measure`, `pick` and `look_result` then fill the standard and the batch rows.
 * `samples`, `names` and `report` read back what was saved and which report was started.
 * `AppConstants.count` is static and outlives an activity, so each test must go through `open`,
 * and the third test relies on the second page reading the count the first one saved.
 */
package com.oblerel.app.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;
import com.munk.app.R;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.ui.activity.QcActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.view.CtrlQCView;
import com.oblerel.stub.device.Colorimeter;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.QcReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QC page: measured colours saved as samples, batches compared with a standard, and the saved
 * parameters' readings count.
 */
@RunWith(RobolectricTestRunner.class)
public class QcPageTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, so every test shares one backend and its saved users,
        // colours and parameters.
        startBackend();
    }

    /**
     * The page counts as busy while any `BasePopupView` is attached to its content root; callers
     * wait for that to clear before the next step.
     */
    private static boolean waiting(QcActivity qc) {
        ViewGroup content = qc.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return true;
            }
        }
        return false;
    }

    /** Opens the page (a new process: count 0) and waits for the user's QC parameters. */
    private static ActivityController<QcActivity> open() {
        // Zeroing the count stands in for a fresh process, so a count above zero can only come
        // from the page loading the saved parameters.
        AppConstants.count = 0;
        ActivityController<QcActivity> page = Robolectric.buildActivity(QcActivity.class).setup();
        // Both conditions are needed: the count can be set while a popup is still attached, and
        // acting then would race the page.
        waitFor("the QC parameters", () -> AppConstants.count > 0 && !waiting(page.get()));
        return page;
    }

    private static CtrlQCView row(QcActivity qc, int i) {
        // Batch rows are the children of `qc_data_content_linear` in the order `add_batch`
        // appended them, so `i` 0 is the first batch added.
        return (CtrlQCView) ((ViewGroup) qc.findViewById(R.id.qc_data_content_linear)).getChildAt(i);
    }

    private static String lab(View parent, int l, int a, int b) {
        // Joins the three Lab labels with spaces, e.g. "L:61.65", "a:0.00" and "b:0.00" become
        // "L:61.65 a:0.00 b:0.00".
        return text(parent, l) + " " + text(parent, a) + " " + text(parent, b);
    }

    /** Opens the measuring dialog, takes AppConstants.count readings of a grey and confirms; waits for the save. */
    private static void measure(QcActivity qc, Colorimeter instrument, View button, double grey) {
        button.performClick();
        MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
        // The stub returns the same grey reflectance for every reading until told otherwise, so
        // all readings in the loop agree.
        instrument.hold(DeviceTestSupport.reflectance(grey, grey));
        ViewGroup rows = dialog.findViewById(R.id.test_color_dialog_content_linear);
        View swatch = dialog.findViewById(R.id.test_color_dialog_block_color_view);
        // Takes exactly `AppConstants.count` readings, one per click; with a count of 4 the button
        // is clicked four times here and once more below.
        for (int i = 1; i <= AppConstants.count; i++) {
            // The swatch's background object is captured before each click, and the wait compares
            // by identity to see that this reading redrew it.
            Object before = swatch.getBackground();
            dialog.findViewById(R.id.test_color_dialog_button).performClick();
            int n = i;
            // `n` copies the loop index because the lambda needs an effectively final value; the
            // row count must equal `n` exactly, not merely grow.
            waitFor("reading " + n, () -> rows.getChildCount() == n && swatch.getBackground() != before && !waiting(qc));
        }
        // Clears earlier toasts so that `latestToast` below can only be the save message raised by
        // this confirmation.
        ShadowToast.reset();
        // Once all readings are in, the same button confirms and closes the dialog instead of
        // taking another reading.
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        assertFalse(dialog.isShowing());
        waitFor("the saved colour", () -> "保存颜色成功".equals(latestToast()) && !waiting(qc));
    }

    /** Picks the named colour in SelectColorActivity, started by the button for the request code. */
    private static void pick(QcActivity qc, View button, int requestCode, String name) {
        button.performClick();
        // The intent started by the button is launched as a real `SelectColorActivity`, so the
        // picker's own list and result code are used.
        Intent request = shadowOf(qc).getNextStartedActivity();
        assertEquals(requestCode, shadowOf(qc).getNextStartedActivityForResult().requestCode);
        SelectColorActivity pick = Robolectric.buildActivity(SelectColorActivity.class, request).setup().get();
        ListView colours = pick.findViewById(R.id.lv);
        // Waits until the picker has loaded three colours from the backend; the only caller's
        // fixture saves exactly three.
        waitFor("my colours", () -> colours.getChildCount() == 3);
        for (int i = 0; i < colours.getChildCount(); i++) {
            // Clicks every row whose title equals `name`; if none matches, nothing is selected and
            // the picker returns whatever its confirm button returns.
            if (name.equals(text(colours.getChildAt(i), R.id.select_color_item_title))) {
                colours.getChildAt(i).findViewById(R.id.ll_item).performClick();
            }
        }
        pick.findViewById(R.id.select_color_activity_button).performClick();
        // Hands the picker's result back to the page as the system would, which is what fills the
        // standard or the batch row.
        shadowOf(qc).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Whether the page shows the instrument as connected (and only that), or as not connected. */
    private static void assertConnected(QcActivity qc, boolean connected) {
        // The first two views make up the connected display and the third the not-connected one.
        int[] shown = {R.id.ll_connected_img, R.id.isConnectedStatus, R.id.ll_unconnect_img};
        for (int i = 0; i < shown.length; i++) {
            // Views before index 2 must be visible exactly when `connected` is true, and the last
            // exactly when it is false; e.g. `connected` true gives VISIBLE, VISIBLE, GONE.
            assertEquals(connected == (i < 2) ? View.VISIBLE : View.GONE, qc.findViewById(shown[i]).getVisibility());
        }
    }

    /** The user's colours of a sample type as color/getUserColors lists them, newest first. */
    private static JsonArray samples(User user, String sampleType) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("sampleType", sampleType);
        // Reads the backend directly rather than the page, so the assertions check what was
        // stored, not what is shown.
        return new JsonParser().parse(post("color/getUserColors", p)).getAsJsonObject().getAsJsonArray("data");
    }

    private static String names(JsonArray samples) {
        StringBuilder names = new StringBuilder();
        for (JsonElement s : samples) {
            // A comma goes before every name but the first, so ["a","b"] gives "a,b" and an empty
            // array gives "".
            names.append(names.length() == 0 ? "" : ",").append(s.getAsJsonObject().get("colorName").getAsString());
        }
        return names.toString();
    }

    /** The report that "look at result" opened. */
    private static QcResultBean.DataBean report(QcActivity qc) {
        // "Look at result" starts the report screen after a backend round trip, so the started
        // intent appears only later.
        waitFor("the report", () -> shadowOf(qc).peekNextStartedActivity() != null);
        Intent report = shadowOf(qc).getNextStartedActivity();
        assertEquals(QcDetailsActivity.class.getName(), report.getComponent().getClassName());
        // The report is passed to the screen whole as the serializable "qc_model" extra, so it can
        // be checked without starting that screen.
        return ((QcResultBean) report.getSerializableExtra("qc_model")).getData();
    }

    @Test
    public void savesTheMeasuredStandardAndBatchesWithTheirTypeAndKeepsTheirIds() {
        User user = loggedInUser();
        // With no instrument, the first measure attempt must stop at the not-connected toast
        // before any reading is taken.
        DeviceTestSupport.noInstrument();
        ActivityController<QcActivity> page = open();
        QcActivity qc = page.get();
        qc.findViewById(R.id.qc_select0_img).performClick();
        MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        assertEquals("设备未连接", latestToast());
        dialog.dismiss();

        Colorimeter instrument = DeviceTestSupport.connect();
        // Grey 0.30 gives L 61.65 with a and b at zero, the same standard reading the other tests
        // assert.
        measure(qc, instrument, qc.findViewById(R.id.qc_select0_img), 0.30);
        String title = ((EditText) qc.findViewById(R.id.qc_title_et)).getText().toString();
        // Without a typed title, the page names the standard itself with the "标准样" prefix, and
        // that name is what is saved as sample type "0".
        assertTrue(title, title.startsWith("标准样"));
        assertEquals("L:61.65 a:0.00 b:0.00", lab(qc.getWindow().getDecorView(), R.id.qc_lab_l_tv, R.id.qc_lab_a_tv, R.id.qc_lab_b_tv));
        assertEquals(title, names(samples(user, "0")));

        qc.add_batch(null);
        qc.add_batch(null);
        measure(qc, instrument, row(qc, 0).findViewById(R.id.qc_item_select0_img), 0.305);
        measure(qc, instrument, row(qc, 1).findViewById(R.id.qc_item_select0_img), 0.33);
        assertEquals("L:62.08 a:0.00 b:0.00", lab(row(qc, 0), R.id.qc_item_lab_l_tv, R.id.qc_item_lab_a_tv, R.id.qc_item_lab_b_tv));
        assertEquals("L:64.16 a:0.00 b:0.00", lab(row(qc, 1), R.id.qc_item_lab_l_tv, R.id.qc_item_lab_a_tv, R.id.qc_item_lab_b_tv));
        JsonArray batches = samples(user, "1");
        // The list comes back newest first, so the second batch measured (row 1) leads.
        assertEquals(row(qc, 1).getTitle() + "," + row(qc, 0).getTitle(), names(batches));
        assertTrue(row(qc, 0).getTitle().startsWith("批次样"));
        // Each row keeps the id the backend gave its colour, matched here against the saved list:
        // the older entry, index 1, belongs to row 0.
        assertEquals(batches.get(1).getAsJsonObject().get("id").getAsString(), row(qc, 0).getColorId());
        assertEquals(batches.get(0).getAsJsonObject().get("id").getAsString(), row(qc, 1).getColorId());

        // the batches are saved again under their kept ids: renamed, not added twice
        ((EditText) row(qc, 0).findViewById(R.id.qc_item_name_tv)).setText("批次甲");
        // `look_result` saves the batches again before comparing; the row ids make this an update,
        // so only the renamed row changes.
        qc.look_result(null);
        QcResultBean.DataBean result = report(qc);
        assertEquals(title, result.getReportName());
        assertEquals("批次甲", result.getDtoQcReportBatchLists().get(0).getReportBatchName());
        assertEquals(row(qc, 1).getTitle() + ",批次甲", names(samples(user, "1")));
        // The standard also appears in the sample type "2" list, where it must be the third entry.
        assertEquals(title, names(samples(user, "2")).split(",")[2]);
        // Destroys the page so its listeners do not outlive this test.
        page.pause().stop().destroy();
    }

    /** A colour of the user, saved as the QC page saves one. */
    private static void sample(User user, String name, String sampleType, double percent) {
        // Builds 31 equal values joined by commas; `percent` 30 gives "30.0,30.0,…" because
        // `StringBuilder` appends a double with its decimal.
        StringBuilder r31 = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            r31.append(i == 0 ? "" : ",").append(percent);
        }
        // An empty `colorId` makes the backend add a new colour rather than update one.
        QcTestSupport.call("color/saveUserColors", "{\"colors\":[{\"colorId\":\"\",\"color31\":\"" + r31
                + "\",\"colorName\":\"" + name + "\",\"sampleType\":\"" + sampleType + "\",\"userId\":\"" + user.getId() + "\"}]}");
    }

    @Test
    public void comparesPickedBatchesWithAPickedStandardAndOpensTheReport() {
        User user = loggedInUser();
        DeviceTestSupport.noInstrument();
        // Set before the page opens so it is in place when the page reads it at start-up.
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        // The standard and both batches are saved beforehand so they can be picked, not measured;
        // 30 % matches the measured grey of 0.30 in the first test.
        sample(user, "库标", "0", 30);
        sample(user, "库批一", "1", 30.5);
        sample(user, "库批二", "1", 33);
        ActivityController<QcActivity> page = open();
        QcActivity qc = page.get();
        assertConnected(qc, false);
        // The page follows the connection with no action of its own, so the display changes right
        // after connecting.
        DeviceTestSupport.connect();
        assertConnected(qc, true);
        assertEquals(DeviceTestSupport.NAME, text(qc, R.id.tv_deviceed_name));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceTestSupport.ADDRESS);
        // A system ACL-disconnect broadcast for the stub's address is how the page learns that the
        // instrument dropped.
        OblerelApplication.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitFor("the instrument to drop", () -> qc.findViewById(R.id.isConnectedStatus).getVisibility() == View.GONE);
        assertConnected(qc, false);

        qc.look_result(null);
        // `look_result` checks in a fixed order: a standard name first, then a standard colour,
        // then at least one batch row, then a colour in every row; each call below clears one
        // check and meets the next.
        assertEquals("请输入标准样名称", latestToast());
        ((EditText) qc.findViewById(R.id.qc_title_et)).setText("质检一");
        qc.look_result(null);
        assertEquals("请选择已有标准样或进行测色", latestToast());
        // 2022 is the request code for picking a standard and 2021 for picking a batch.
        pick(qc, qc.findViewById(R.id.qc_select1_img), 2022, "库标");
        assertEquals("库标", text(qc, R.id.qc_title_et));
        assertEquals("L:61.65 a:0.00 b:0.00", lab(qc.getWindow().getDecorView(), R.id.qc_lab_l_tv, R.id.qc_lab_a_tv, R.id.qc_lab_b_tv));
        assertEquals(View.INVISIBLE, qc.findViewById(R.id.ll_tip).getVisibility());
        qc.look_result(null);
        assertEquals("至少选择一个批次样", latestToast());

        qc.add_batch(null);
        qc.add_batch(null);
        qc.add_batch(null);
        // Deletes the third row straight away, so two rows remain, both still without a colour.
        row(qc, 2).findViewById(R.id.qc_item_del_img).performClick();
        ViewGroup rows = qc.findViewById(R.id.qc_data_content_linear);
        assertEquals(2, rows.getChildCount());
        qc.look_result(null);
        assertEquals("请选择已有批次样或进行测色", latestToast());
        // Row 1 is picked before row 0; each result must land on the row whose button started it,
        // whatever the order.
        pick(qc, row(qc, 1).findViewById(R.id.qc_item_select1_img), 2021, "库批二");
        pick(qc, row(qc, 0).findViewById(R.id.qc_item_select1_img), 2021, "库批一");
        assertEquals("库批一", row(qc, 0).getTitle());
        assertEquals("L:64.16 a:0.00 b:0.00", lab(row(qc, 1), R.id.qc_item_lab_l_tv, R.id.qc_item_lab_a_tv, R.id.qc_item_lab_b_tv));

        qc.look_result(null);
        QcResultBean.DataBean result = report(qc);
        assertEquals("库标", result.getReportName());
        assertEquals("61.65", result.getLabLVal());
        // Both batches count, since each row has a colour picked.
        assertEquals(2, result.getReportBatchNum());
        // default limits (D65, dE 0..0.5): 30.5 % is 0.43 lighter and passes, 33 % fails
        assertEquals("库批一", result.getDtoQcReportBatchLists().get(0).getReportBatchName());
        assertEquals("1", result.getDtoQcReportBatchLists().get(0).getIsPass());
        assertEquals("0", result.getDtoQcReportBatchLists().get(1).getIsPass());
        assertEquals("1", result.getIsPassNum());
        // Destroys the page so its listeners do not outlive this test.
        page.pause().stop().destroy();
    }

    @Test
    public void takesTheReadingsCountSavedInTheParametersScreen() {
        User user = loggedInUser();
        // Connects first so the later `measure` can take readings without the not-connected toast.
        Colorimeter instrument = DeviceTestSupport.connect();
        ActivityController<QcActivity> page = open();
        QcActivity qc = page.get();
        // 4 is the readings count a user has before saving any parameters.
        assertEquals(4, AppConstants.count);

        // closed without saving: the page keeps its count
        for (int save = 0; save < 2; save++) {
            qc.findViewById(R.id.qc_set_param).performClick();
            Intent request = shadowOf(qc).getNextStartedActivity();
            // 2020 is the request code for the parameters screen; the loop below sends its result
            // back the way the system would.
            assertEquals(2020, shadowOf(qc).getNextStartedActivityForResult().requestCode);
            SetParamActivity params = Robolectric.buildActivity(SetParamActivity.class, request).setup().get();
            waitFor("the saved parameters", () -> ((ListView) params.findViewById(R.id.lv)).getAdapter().getCount() > 0);
            if (save == 0) {
                // The first pass closes without saving, so the result sent back must leave the
                // page at 4.
                params.findViewById(R.id.set_param_close_img).performClick();
            } else {
                // The second pass lowers the count twice, 4 to 2, and saves; `isFinishing` marks
                // the end of the save round trip.
                params.findViewById(R.id.set_param_cut).performClick();
                params.findViewById(R.id.set_param_cut).performClick();
                params.findViewById(R.id.btn_finish).performClick();
                waitFor("the save", params::isFinishing);
            }
            shadowOf(qc).receiveResult(request, shadowOf(params).getResultCode(), shadowOf(params).getResultIntent());
            qc.findViewById(R.id.qc_select0_img).performClick();
            MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
            // The measure dialog's header shows how many readings are needed, which is how the
            // page's current count is read here.
            assertEquals("测量记录(共需测量 " + (save == 0 ? 4 : 2) + " 次)", text(dialog.getWindow().getDecorView(), R.id.tv_all_count));
            dialog.dismiss();
        }
        page.pause().stop().destroy();

        // a new QC page loads the saved count and measures that many readings, its standard saved under the typed title
        ActivityController<QcActivity> again = open();
        // The new page must take 2 from the saved parameters, since `open` reset the shared count
        // to 0.
        assertEquals(2, AppConstants.count);
        ((EditText) again.get().findViewById(R.id.qc_title_et)).setText("质检标准");
        // With a count of 2, `measure` takes two readings before confirming.
        measure(again.get(), instrument, again.get().findViewById(R.id.qc_select0_img), 0.30);
        assertEquals("L:61.65", text(again.get(), R.id.qc_lab_l_tv));
        // Only the typed title is in the type "0" list, so no generated name was saved alongside
        // it.
        assertEquals("质检标准", names(samples(user, "0")));
        again.pause().stop().destroy();
    }
}
