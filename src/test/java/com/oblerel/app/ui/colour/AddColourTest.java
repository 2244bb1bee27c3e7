/*
 * Exercises AddColorActivity with the instrument and the backend from the shared test support. The
 * first test drives MeasureColorDialog: one reading per button press from a grey held under the
 * instrument, a reading far from the others shown as a warned row that can be deleted, and the
 * average of four handed back to the screen. The second walks the save button through each missing
 * field in turn, takes the colour from SelectColorActivity through an activity result and adds a
 * gallery and a camera photo through PictureSelector's listener. It then reads the stored colour
 * and its uploaded photos back from the backend; throughout, a step counts as done only once the
 * screen's wait popup is gone.
 */
package com.oblerel.app.ui.colour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.BasePopupView;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.dialog.CustomDialog;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.ui.AddColorActivity;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.stub.device.Colorimeter;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a colour to a store, measured with the instrument (several readings,
 * averaged) or picked from the library, with photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AddColourTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Whether the screen shows its wait dialog. */
    private static boolean waiting(AddColorActivity add) {
        // Only the direct children of the content frame are looked at; a BasePopupView among them
        // is taken as the wait popup being up.
        ViewGroup content = add.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return true;
            }
        }
        return false;
    }

    /** Opens the screen and waits for its start-up chain (fabrics, stores, QC parameters). */
    private static AddColorActivity open() {
        AddColorActivity add = Robolectric.buildActivity(AddColorActivity.class).setup().get();
        // The start-up loads run behind the wait popup; tests begin only after it is removed.
        waitFor("the start-up lists", () -> !waiting(add));
        return add;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps item k of the single-choice dialog that the view opens. */
    private static void pickFromDialog(View opener, int k) {
        opener.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The same index serves as position and id, and the row view comes from the list's current
        // children, so it must be a row already laid out.
        items.performItemClick(items.getChildAt(k), k, k);
    }

    /** The L of the dialog's rows, with a "!" for a warned row, e.g. "61.65;69.47!". */
    private static String rows(MeasureColorDialog dialog) {
        LinearLayout content = dialog.findViewById(R.id.test_color_dialog_content_linear);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            // A warned row uses a different layout, recognised by its own L view.
            boolean warn = row.findViewById(R.id.test_color_dialog_item_warn_Lab_L_tv) != null;
            rows.append(i == 0 ? "" : ";").append(text(row, warn ? R.id.test_color_dialog_item_warn_Lab_L_tv
                    : R.id.test_color_dialog_item_Lab_L_tv)).append(warn ? "!" : "");
        }
        return rows.toString();
    }

    /** Holds a grey under the instrument, presses the dialog's button and waits for the row and the swatch. */
    private static void measure(AddColorActivity add, Colorimeter instrument, MeasureColorDialog dialog, double grey, int rowsAfter) {
        // Both arguments get the same grey, so the reading has no hue.
        instrument.hold(DeviceTestSupport.reflectance(grey, grey));
        View swatch = dialog.findViewById(R.id.test_color_dialog_block_color_view);
        // The drawable object is kept so the wait can require a new one; a colour change made on
        // the same object would not end the wait.
        Object before = swatch.getBackground();
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        // A reading counts only when the rows have reached the target count, the swatch has a new
        // background and the wait popup is gone.
        waitFor("reading " + rowsAfter, () -> ((ViewGroup) dialog.findViewById(R.id.test_color_dialog_content_linear))
                .getChildCount() == rowsAfter && swatch.getBackground() != before && !waiting(add));
    }

    @Test
    public void measuresAReadingPerPressWarnsOnADifferentOneAndHandsBackTheAverage() {
        loggedInUser();
        DeviceTestSupport.noInstrument();
        AddColorActivity add = open();
        add.findViewById(R.id.ll_measure).performClick();
        MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
        assertEquals("测量记录(共需测量 4 次)", text(dialog.getWindow().getDecorView(), R.id.tv_all_count));
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        // Without an instrument the button only shows this toast; no row is added, as the first
        // measure below expects one row.
        assertEquals("设备未连接", latestToast());

        Colorimeter instrument = DeviceTestSupport.connect();
        // The readings give L 61.65, 61.83 and 69.47 (116 × R^(1/3) − 16 for R 0.30, 0.302 and
        // 0.40); the third is far from the first two and is the one warned.
        measure(add, instrument, dialog, 0.30, 1);
        measure(add, instrument, dialog, 0.302, 2);
        measure(add, instrument, dialog, 0.40, 3);
        assertEquals("61.65;61.83;69.47!", rows(dialog));
        assertEquals("还需测色1次", text(dialog.getWindow().getDecorView(), R.id.test_color_dialog_button));
        // the swatch shows the average so far: L (61.65 + 61.83 + 69.47) / 3
        assertEquals("L:64.32", text(dialog.getWindow().getDecorView(), R.id.test_color_dialog_lab_l_tv));
        int grey = ((GradientDrawable) dialog.findViewById(R.id.test_color_dialog_block_color_view).getBackground()).getColor().getDefaultColor();
        // The low byte is blue and the next one green; equal and above 140 means a light neutral
        // grey, while red is not checked.
        assertTrue((grey & 0xff) > 140 && (grey & 0xff) == (grey >> 8 & 0xff));

        ((ViewGroup) dialog.findViewById(R.id.test_color_dialog_content_linear)).getChildAt(2)
                .findViewById(R.id.test_color_dialog_item_warn_del_img).performClick();
        // Deleting the warned row drops it from the rows and from the count, so two more readings
        // are needed.
        assertEquals("61.65;61.83", rows(dialog));
        measure(add, instrument, dialog, 0.298, 3);
        // 0.298 gives 61.48 and 0.30 again 61.65, all close, so none is warned.
        measure(add, instrument, dialog, 0.30, 4);
        assertEquals("61.65;61.83;61.48;61.65", rows(dialog));
        assertEquals("确定", text(dialog.getWindow().getDecorView(), R.id.test_color_dialog_button));

        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        assertFalse(dialog.isShowing());
        // (61.65 + 61.83 + 61.48 + 61.65) / 4, the deleted reading left out
        assertEquals("L: 61.65", text(add.getWindow().getDecorView(), R.id.tv_l));
        // The four sum to 246.61, 61.6525 on average, shown as 61.65 with a space after the colon,
        // unlike the dialog's "L:64.32"; equal inputs leave a at 0.00.
        assertEquals("a: 0.00", text(add.getWindow().getDecorView(), R.id.tv_a));
    }

    /** A photo file, as the camera or the gallery gives it. */
    private static LocalMedia photo(AddColorActivity add, String name, byte[] bytes) throws Exception {
        // Written under the app's cache directory and set as both path and real path, so whichever
        // field the screen reads points at the same file.
        File file = new File(add.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        return media;
    }

    /** Taps the photo grid's "add" cell and then the dialog's choice; answers the picker screen started. */
    private static String addPhoto(AddColorActivity add, int choice) {
        GridView photos = add.findViewById(R.id.ngv);
        // The grid's last cell is the add cell, after the photos.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.img_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        // The picker's screen is started but never built; its answer comes later through
        // PictureSelectionConfig.listener.
        return shadowOf(add).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void refusesEachMissingFieldThenStoresTheColourWithItsPhotosOnItsPage() throws Exception {
        User user = loggedInUser();
        // PickColourTest sets this to false and then sees SelectColorActivity open
        // ColorWelComeActivity first; here it is true.
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        String store = Stores.newStore(user, "样本库", "samples");
        // A "0" sample, which is the one colour the library list shows below.
        Stores.saveSample(user, "湖蓝标准", "0", Stores.grey(35));
        AddColorActivity add = open();
        // btn_ok is called as a click handler, with a null view.
        View none = null;

        // Each call to btn_ok below stops at the first missing field, in this order: store, name,
        // colour number, fabric, colour, photos, page.
        add.btn_ok(none);
        assertEquals("请选择颜色库", latestToast());
        pickFromDialog(add.findViewById(R.id.tv_select_store), 0);
        assertEquals("样本库", text(add.getWindow().getDecorView(), R.id.tv_select_store));
        add.btn_ok(none);
        assertEquals("请输入颜色名称", latestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("湖蓝A");
        add.btn_ok(none);
        assertEquals("请输入颜色号", latestToast());
        ((EditText) add.findViewById(R.id.et_color_num)).setText("C-101");
        add.btn_ok(none);
        assertEquals("请选择织物", latestToast());
        pickFromDialog(add.findViewById(R.id.tv_select_zw), 1);
        assertEquals("涤纶", text(add.getWindow().getDecorView(), R.id.tv_select_zw));
        add.btn_ok(none);
        assertEquals("请先测色", latestToast());

        // the colour from the library: SelectColorActivity answers 2021 to request 2022
        add.findViewById(R.id.ll_select).performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        assertEquals(2022, shadowOf(add).getNextStartedActivityForResult().requestCode);
        SelectColorActivity pick = Robolectric.buildActivity(SelectColorActivity.class, request).setup().get();
        ListView colours = pick.findViewById(R.id.lv);
        waitFor("my colours", () -> colours != null && colours.getChildCount() == 1);
        colours.getChildAt(0).findViewById(R.id.ll_item).performClick();
        pick.findViewById(R.id.select_color_activity_button).performClick();
        // The result is passed back by hand, as the activity result the started screen would
        // return.
        shadowOf(add).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // 65.75 is 116 × 0.35^(1/3) − 16, the L of the grey(35) sample, as in the formula of
        // PickColourTest.
        assertEquals("L:65.75", text(add.getWindow().getDecorView(), R.id.tv_l));
        add.btn_ok(none);
        assertEquals("请先选择图片", latestToast());

        // the gallery and the camera are the phone's: their answers go to the callback PictureSelector calls
        byte[] first = {1, 2, 3, 4};
        byte[] second = {5, 6, 7};
        assertEquals(PictureSelectorActivity.class.getName(), addPhoto(add, R.id.tv_album));
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo(add, "a.jpg", first)));
        Thread.sleep(850);      // PictureSelector ignores a second call within 0.8 s
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), addPhoto(add, R.id.tv_camera));
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo(add, "b.jpg", second)));
        GridView photos = add.findViewById(R.id.ngv);
        waitFor("two photos and the add cell", () -> photos.getChildCount() == 3);

        add.btn_ok(none);
        assertEquals("请输入页数", latestToast());
        EditText page = add.findViewById(R.id.et_page);
        page.setText("67");
        add.btn_ok(none);
        // 67 is outside 1–66; 11 is then accepted.
        assertEquals("页数1-66范围之间", latestToast());
        page.setText("11");
        ((EditText) add.findViewById(R.id.et_row)).setText("3");
        ((EditText) add.findViewById(R.id.et_column)).setText("4");
        add.btn_ok(none);
        waitFor("the stored colour", add::isFinishing);
        assertEquals("新增颜色成功", latestToast());

        // Page 11, row 3, column 4 is found at index 2 of the page's rows and index 3 within that
        // row, both zero-based.
        JsonObject cell = Stores.data(Stores.page(user, store, 11)).getAsJsonArray().get(2).getAsJsonArray().get(3).getAsJsonObject();
        assertEquals("湖蓝A", cell.get("colorName").getAsString());
        assertEquals("65.75", cell.getAsJsonObject("colorInfo").get("lValue").getAsString());
        Map<String, String> id = new LinkedHashMap<>();
        id.put("id", cell.get("id").getAsString());
        JsonObject stored = Stores.data(AppTestSupport.post("color/getColorInfoById", id)).getAsJsonObject();
        assertEquals("C-101", stored.get("colorNo").getAsString());
        assertEquals("涤纶", stored.get("fabricName").getAsString());
        // colorUrl joins the uploaded photos' addresses with commas in the order they were added:
        // album first, then camera.
        String[] urls = stored.get("colorUrl").getAsString().split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            // Each address is fetched and must give back exactly the bytes written for that photo.
            try (InputStream in = new URL(urls[i]).openStream()) {
                assertArrayEquals(i == 0 ? first : second, in.readAllBytes());
            }
        }
    }
}
