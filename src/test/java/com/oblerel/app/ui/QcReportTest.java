/*
 * Checks the QC report screen built from a real comparison: parameters with two lights are saved,
 * the backend compares a standard with three batches, and the returned report is opened. The test
 * follows one batch into its detail screen, then saves the report and reads it back from the
 * backend's report list. `text` and `points` are shared helpers; `QcPageTest` imports `text`. The
 * spectra are rising curves at three scales, so each batch's pass or fail comes from the limits
 * saved at the start.
 */
package com.oblerel.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.bean.model.NetParamSetBean;
import com.oblerel.app.bean.model.QcRecordListBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.view.lab.LabLchBean;
import com.oblerel.app.view.lab.LabView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.QcTestSupport.A;
import static com.oblerel.app.ui.QcTestSupport.D65;
import static com.oblerel.app.ui.QcTestSupport.light;
import static com.oblerel.app.ui.QcTestSupport.perform;
import static com.oblerel.app.ui.QcTestSupport.saveParams;
import static com.oblerel.app.ui.QcTestSupport.spectrum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QC report of a comparison - the standard, the pass table per light, the charts, a
 * batch's detail - and saving it.
 */
@RunWith(RobolectricTestRunner.class)
public class QcReportTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class and shared by every test.
        startBackend();
    }

    static String text(View parent, int id) {
        // Throws a `ClassCastException` if the view is not a `TextView`, and a
        // `NullPointerException` if the id is not found under `parent`.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window, dialogs' own windows excluded.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The points a chart holds: left = a/b, right = L. */
    @SuppressWarnings("unchecked")
    static List<LabLchBean> points(LabView chart, String side) throws Exception {
        // `side` must be the exact name of a declared `LabView` field, "dataLeft" or "dataRight",
        // or `NoSuchFieldException` is thrown.
        Field field = LabView.class.getDeclaredField(side);
        field.setAccessible(true);
        // Returns the chart's own list, not a copy, so the assertions see the points the chart
        // draws.
        return (List<LabLchBean>) field.get(chart);
    }

    @Test
    public void showsTheReportAndABatchThenSavesIt() throws Exception {
        User user = loggedInUser();
        // D65 is the main light, with dl ±1.0, da and db ±0.5 and dE 0 to 0.5; the whiteness
        // switch is turned off so the detail screen hides it.
        NetParamSetBean main = light(D65, "dl", "-1.0", "1.0", "da", "-0.5", "0.5", "db", "-0.5", "0.5", "de", "0", "0.5");
        main.setWgtVisibled(0);
        // Contrast "0" and multiResolution 0 choose the rating by tolerance; the A light is
        // checked only on dl and dE.
        saveParams(user.getId(), "0", 0, main, light(A, "dl", "-1.0", "1.0", "de", "0", "0.5"));
        String[] names = {"Navy std", "B1", "B2", "B3"};
        try {
            // `substring(5)` drops the first value and its comma ("19.8," at scale 0.99), leaving
            // 30 values; the backend must refuse this.
            perform(user.getId(), names, spectrum(1), spectrum(1), spectrum(0.95), spectrum(0.99).substring(5));
            fail("a cut-short reading was taken");
        } catch (IllegalStateException e) {
            // `call` passes the backend's failure message through unchanged, so the exact text is
            // checked.
            assertEquals("反射率须为31个数值 (400-700nm)", e.getMessage());
        }
        // The same request with a full 31-value spectrum must succeed.
        QcResultBean report = perform(user.getId(), names, spectrum(1), spectrum(1), spectrum(0.95), spectrum(0.99));

        QcDetailsActivity screen = Robolectric.buildActivity(QcDetailsActivity.class,
                new Intent().putExtra("qc_model", report)).setup().get();
        QcResultBean.DataBean data = report.getData();
        assertEquals("Navy std", text(screen, R.id.tv_pip_name));
        assertEquals("L:" + data.getLabLVal(), text(screen, R.id.tv_l));
        assertEquals("b:" + data.getLabBVal(), text(screen, R.id.tv_b));
        // The swatch colour must be built from the report's own RGB strings, which must parse as
        // integers.
        assertEquals(Color.rgb(Integer.parseInt(data.getRgbRVal()), Integer.parseInt(data.getRgbGVal()), Integer.parseInt(data.getRgbBVal())),
                ((GradientDrawable) screen.findViewById(R.id.v_drawable).getBackground()).getColor().getDefaultColor());
        GridView heads = screen.findViewById(R.id.gv);
        // One header cell per light: D65 first, A second.
        assertEquals(2, heads.getAdapter().getCount());
        assertEquals("A", text(heads.getAdapter().getView(1, null, heads), R.id.tv_light_name));
        ListView batches = screen.findViewById(R.id.nlv);
        assertEquals(3, batches.getAdapter().getCount());
        // B1 equals the standard and passes; B2 at 0.95 fails; B3 at 0.99 passes.
        String[] results = {"Pass", "Fail", "Pass"};
        for (int i = 0; i < 3; i++) {
            View row = batches.getAdapter().getView(i, null, batches);
            assertEquals(names[i + 1], text(row, R.id.qc_result_gridview_item_title));
            assertEquals(results[i], text(row, R.id.qc_result_gridview_item_result));
            GridView cells = row.findViewById(R.id.gv);
            assertEquals(2, cells.getAdapter().getCount());
        }
        LinearLayout charts = screen.findViewById(R.id.labList);
        // One chart per light, in the same order as the headers.
        assertEquals(2, charts.getChildCount());
        assertEquals("D65", text(charts.getChildAt(0), R.id.tvLab));
        LabView chart = charts.getChildAt(0).findViewById(R.id.lab);
        assertEquals(3, points(chart, "dataLeft").size());
        // B2's point is red only on the L chart: its shortfall is in lightness, not in a and b.
        assertFalse(points(chart, "dataLeft").get(1).isRed());
        assertTrue(points(chart, "dataRight").get(1).isRed());
        assertFalse(points(chart, "dataRight").get(2).isRed());

        // Clicks B2's row, which starts the batch detail screen with that batch.
        batches.performItemClick(batches.getAdapter().getView(1, null, batches), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        QcParamDetailActivity batch = Robolectric.buildActivity(QcParamDetailActivity.class, open).setup().get();
        // The light rows above hold tv_light_name too: the main light's block is ll_dl's parent.
        View header = (View) batch.findViewById(R.id.ll_dl).getParent();
        // The detail screen loads the parameters separately, so the light name stays empty until
        // they arrive.
        waitFor("the parameters", () -> !text(header, R.id.tv_light_name).isEmpty());
        QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean d65 =
                data.getDtoQcReportBatchLists().get(1).getDtoQcReportLightsrcLists().get(0);
        assertEquals("B2", text(batch, R.id.tv_name));
        assertEquals("不合格", text(batch, R.id.tv_pass));
        assertEquals("D65", text(header, R.id.tv_light_name));
        // B2's dL is negative, so the value is followed by the darker label and drawn in red.
        assertEquals(d65.getDl() + "  偏暗", text(batch, R.id.tv_dl));
        assertEquals(Color.RED, ((TextView) batch.findViewById(R.id.tv_dl)).getCurrentTextColor());
        // B2's dE is above D65's maximum of 0.5, which is why it is drawn in red.
        assertTrue(Float.parseFloat(d65.getDe()) > 0.5f);
        assertEquals(Color.RED, ((TextView) batch.findViewById(R.id.tv_de)).getCurrentTextColor());
        assertEquals(d65.getDecmc21(), text(batch, R.id.tv_decmc));
        // Hidden because whiteness was switched off for D65; dH stays visible since every other
        // metric was left on.
        assertEquals(View.GONE, batch.findViewById(R.id.ll_wg).getVisibility());
        assertEquals(View.VISIBLE, batch.findViewById(R.id.ll_dh).getVisibility());
        assertEquals(2, ((ListView) batch.findViewById(R.id.nlv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, batch.findViewById(R.id.mi_ll).getVisibility());
        assertEquals(1, ((RecyclerView) batch.findViewById(R.id.erv)).getAdapter().getItemCount());

        // The OK button saves the report; the screen finishes after the save succeeds.
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("the save", screen::isFinishing);
        assertEquals("保存成功", latestToast());
        Map<String, String> query = new LinkedHashMap<>();
        query.put("userId", user.getId());
        query.put("pageIndex", "1");
        query.put("pageSize", "10");
        List<QcRecordListBean.DataBean> saved = QcRecordListBean.parse(post("qc/getQCReportList", query)).getData();
        // Exactly one record is expected, which holds only if this user has no earlier saved
        // report.
        assertEquals(1, saved.size());
        assertEquals(data.getReportId(), saved.get(0).getQcId());
        // B1 and B3 passed, so the saved record counts two passes.
        assertEquals("2", saved.get(0).getIsPassNum());
    }
}
