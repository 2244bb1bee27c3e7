/*
 * Drives the QC parameters screen against a running backend: the readings count, the rating mode
 * spinner, the list of lights with their limits and metric switches. The test edits the screen and
 * checks the validation toasts raised by the finish button. It then checks the result handed back
 * to the caller, the parameters as the backend stored them, and a second screen that loads them
 * again. Light rows are always built fresh through the adapter, so each lookup sees the adapter's
 * current data, not a recycled on-screen view.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.AllParamBean;
import com.oblerel.app.bean.model.NetAllParamBean;
import com.oblerel.app.bean.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QC parameters - readings count, tolerance or MI rating, light sources, metric switches
 * and ranges - checked, saved and loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class QcParamsTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class; every test talks to this one backend.
        startBackend();
    }

    private static SetParamActivity open() {
        SetParamActivity screen = Robolectric.buildActivity(SetParamActivity.class).setup().get();
        ListView lv = screen.findViewById(R.id.lv);
        // The list fills only after the saved parameters arrive, so an empty adapter means the
        // screen is still loading.
        waitFor("the saved parameters", () -> lv.getAdapter().getCount() > 0);
        return screen;
    }

    /** Row i of the light list as the list draws it now (the rows are taller than the screen). */
    private static View row(SetParamActivity screen, int i) {
        ListView lv = screen.findViewById(R.id.lv);
        // Passing null as the convert view makes the adapter build a new row from its current data
        // on every call.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static void type(SetParamActivity screen, int row, int field, String text) {
        ((EditText) row(screen, row).findViewById(field)).setText(text);
    }

    private static String finish(SetParamActivity screen) {
        // Finish checks the inputs first, so the returned toast is either a validation message or,
        // after a save, the success text.
        screen.findViewById(R.id.btn_finish).performClick();
        return latestToast();
    }

    @Test
    public void setsChecksSavesAndReloadsTheParameters() {
        User user = loggedInUser();
        SetParamActivity screen = open();
        TextView count = screen.findViewById(R.id.set_param_count_tv);
        // A new user starts at 4 readings with D65 as the main light.
        assertEquals("4", count.getText().toString());
        assertEquals("D65", ((TextView) row(screen, 0).findViewById(R.id.tv_select_light)).getText().toString());
        screen.findViewById(R.id.set_param_add).performClick();
        screen.findViewById(R.id.set_param_add).performClick();
        screen.findViewById(R.id.set_param_cut).performClick();
        // Up, up, down: 4 + 1 + 1 - 1 = 5.
        assertEquals("5", count.getText().toString());
        ((Spinner) screen.findViewById(R.id.add_light_select_spinner)).setSelection(1);

        // A second light, not chosen yet, is refused; at most five lights.
        screen.findViewById(R.id.set_param_add_light_btn).performClick();
        // A light added but not yet chosen blocks the save.
        assertEquals("请先选择光源", finish(screen));
        for (int i = 0; i < 4; i++) {
            // With two lights already, three of these adds reach five and the fourth is refused
            // with the maximum toast.
            screen.findViewById(R.id.set_param_add_light_btn).performClick();
        }
        assertEquals("最多设置5个光源", latestToast());
        // Deleting from the highest index down keeps the lower indices pointing at the same rows
        // while rows are removed.
        for (int i = 4; i >= 2; i--) {
            row(screen, i).findViewById(R.id.ll_delete).performClick();
        }
        row(screen, 1).findViewById(R.id.tv_select_light).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists four lights with "A" first; picking it names row 1.
        assertEquals("A", picker.getListView().getAdapter().getItem(0));
        assertEquals(4, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(0);
        assertEquals("A", ((TextView) row(screen, 1).findViewById(R.id.tv_select_light)).getText().toString());
        // Under MI rating the second light shows its MI range only.
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.ll_mi).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.ll_tolerance).getVisibility());

        type(screen, 0, R.id.et_min_de, "0.6");
        assertEquals("de最低值不能大于最高值", finish(screen));
        // A lone "-" does not parse as a number, so a different message from the range check comes
        // back.
        type(screen, 0, R.id.et_min_de, "-");
        assertEquals("请输入正确的数值", finish(screen));
        // the back key and the close button close the picker and leave the choices as they were
        row(screen, 1).findViewById(R.id.tv_select_light).performClick();
        // Cancelling stands for the back key; the idle lets the dialog's dismissal run before the
        // picker is opened again.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        row(screen, 1).findViewById(R.id.tv_select_light).performClick();
        AlertDialog reopened = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, reopened.getListView().getAdapter().getCount());
        // The positive button is the close button: it closes the picker without a choice, and the
        // list still holds four lights.
        reopened.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(screen, 1).findViewById(R.id.tv_select_light).performClick();
        reopened = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, reopened.getListView().getAdapter().getCount());
        reopened.cancel();
        type(screen, 0, R.id.et_min_de, "0");
        type(screen, 0, R.id.et_max_de, "0.8");
        type(screen, 1, R.id.et_min_mi, "0");
        type(screen, 1, R.id.et_max_mi, "0.3");
        // Turns the main light's whiteness switch off, which is saved as `wgtVisibled` 0 while
        // `dlVisibled` stays 1.
        row(screen, 0).findViewById(R.id.iv_open_close_wg).performClick();
        finish(screen);
        // The save is a backend round trip; the screen finishes only after it succeeds.
        waitFor("the save", screen::isFinishing);
        assertEquals("参数设置成功", latestToast());
        // The screen answers its caller with result code 2020 and the parameters under "allBean",
        // the same shape the QC page reads.
        assertEquals(2020, shadowOf(screen).getResultCode());
        NetAllParamBean sent = (NetAllParamBean) shadowOf(screen).getResultIntent().getSerializableExtra("allBean");
        assertEquals("5", sent.getSelectTimes());

        AllParamBean.DataBean.QcParamsInfoBean saved = AllParamBean.parse(
                post("qc/getQcParamsInfo", Collections.singletonMap("userId", user.getId()))).getData().getQcParamsInfo();
        assertEquals(5, saved.getSelectTimes());
        // Spinner position 1 was saved as `multiResolution` 1, the MI rating, which is why only
        // light A's MI range is kept.
        assertEquals(1, saved.getMultiResolution());
        List<AllParamBean.DataBean.QcParamsInfoBean.UserQcParamsLightsrcListBean> lights = saved.getUserQcParamsLightsrcList();
        assertEquals(2, lights.size());
        assertEquals(1, lights.get(0).getIsMainLightsrc());
        assertEquals("D65", lights.get(0).getLightsrcName());
        assertEquals("0.8", lights.get(0).getDeMax());
        assertEquals(0, lights.get(0).getWgtVisibled());
        assertEquals(1, lights.get(0).getDlVisibled());
        assertEquals("A", lights.get(1).getLightsrcName());
        assertEquals("0.3", lights.get(1).getMiMax());

        SetParamActivity again = open();
        assertEquals("5", ((TextView) again.findViewById(R.id.set_param_count_tv)).getText().toString());
        // The reloaded screen must restore every choice, including the spinner position, not only
        // the values typed into the rows.
        assertEquals(1, ((Spinner) again.findViewById(R.id.add_light_select_spinner)).getSelectedItemPosition());
        assertEquals("A", ((TextView) row(again, 1).findViewById(R.id.tv_select_light)).getText().toString());
        assertEquals("0.8", ((EditText) row(again, 0).findViewById(R.id.et_max_de)).getText().toString());
        assertFalse(again.isFinishing());
        // Only the two lights left after the deletions come back.
        assertTrue(((ListView) again.findViewById(R.id.lv)).getAdapter().getCount() == 2);
    }
}
