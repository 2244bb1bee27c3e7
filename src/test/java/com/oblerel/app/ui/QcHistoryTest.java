/*
 * Creates saved QC reports on the backend, then drives the history screen: the first page of ten,
 * loading more with a pull-up gesture, search by name, a date range, pull to refresh, and opening
 * one report. Every report is performed with a standard and two batches and then saved; one report
 * is performed but not saved, to check that it stays out of the list. The backend clock is moved
 * back ten days for one report so the date range can leave it out. shown polls the adapter's rows,
 * so each check waits for the asynchronous reload.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.model.QcRecordListBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.view.lab.LabView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static com.oblerel.app.ui.QcReportTest.points;
import static com.oblerel.app.ui.QcReportTest.text;
import static com.oblerel.app.ui.QcTestSupport.D65;
import static com.oblerel.app.ui.QcTestSupport.light;
import static com.oblerel.app.ui.QcTestSupport.perform;
import static com.oblerel.app.ui.QcTestSupport.saveParams;
import static com.oblerel.app.ui.QcTestSupport.spectrum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history of saved QC reports - pages, search, date range, refresh - and a report
 * opened with its charts and batches.
 */
@RunWith(RobolectricTestRunner.class)
public class QcHistoryTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    /**
     * Performs a report named name with batches B1 and B2, measured from spectra scaled by 1, 1.02
     * and 0.9, then saves it; the test expects a "true" code in the save answer.
     */
    private static void report(User user, String name) {
        QcResultBean report = perform(user.getId(), new String[]{name, "B1", "B2"}, spectrum(1), spectrum(1.02), spectrum(0.9));
        Map<String, String> save = new LinkedHashMap<>();
        save.put("qcReportId", report.getData().getReportId());
        save.put("userId", user.getId());
        assertTrue(post("qc/saveQcReportInfo", save).contains("\"code\":\"true\""));
    }

    /** Waits until the list shows these report names (comma-separated, top first). */
    private static void shown(QcRecordActivity screen, String names) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        waitFor("the list " + names, () -> {
            StringBuilder shown = new StringBuilder();
            for (Object row : adapter.getData()) {
                // Names are joined with commas, so an empty list gives "" and matches the empty
                // string passed when no rows are expected.
                shown.append(shown.length() > 0 ? "," : "").append(((QcRecordListBean.DataBean) row).getReportName());
            }
            return shown.toString().equals(names);
        });
    }

    /** Drags the list up past its end, as a finger does to load more. */
    private static void pullUp(QcRecordActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list has to be at its end before the drag, so the upward pull asks for more rows
        // instead of scrolling the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, move to 250 and up at 100: a 300-pixel upward drag over 100 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    private static void search(QcRecordActivity screen, String text) {
        EditText box = screen.findViewById(R.id.ctrl_search_input_et);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks a date range; the spinner's drop-down leaves out the item already chosen. */
    private static void range(QcRecordActivity screen, int index) {
        MaterialSpinner spinner = screen.findViewById(R.id.spinner);
        // The drop-down leaves out the selected item, so items after it move up one row: with 0
        // selected, index 1 is row 0; with 1 selected, index 0 is still row 0.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, row, row);
        assertEquals(index, spinner.getSelectedIndex());
    }

    @Test
    public void listsSearchesNarrowsAndOpensSavedReports() throws Exception {
        User user = loggedInUser();
        // Tolerances for D65 of -1.0 to 1.0 for dl and -0.5 to 0.5 for dc and dh; with these, the
        // batch at 1.02 passes and the one at 0.9 fails, as the details check expects.
        saveParams(user.getId(), "1", 0, light(D65, "dl", "-1.0", "1.0", "dc", "-0.5", "0.5", "dh", "-0.5", "0.5"));
        // The backend clock runs ten days behind for "Old" only; the finally block restores it, so
        // a failed save cannot leave later reports back-dated.
        AppTestSupport.backend().state().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-10)));
        try {
            report(user, "Old");
        } finally {
            AppTestSupport.backend().state().setClock(Clock.systemDefaultZone());
        }
        // R01 to R10 are saved after "Old"; newest first gives R10 down to R01, filling the first
        // page of ten and leaving "Old" for the next.
        for (int i = 1; i <= 10; i++) {
            report(user, String.format("R%02d", i));
        }
        // Performed but never saved, so it must never appear in the list.
        perform(user.getId(), new String[]{"Draft", "B1"}, spectrum(1), spectrum(1));

        QcRecordActivity screen = Robolectric.buildActivity(QcRecordActivity.class).setup().get();
        String page = "R10,R09,R08,R07,R06,R05,R04,R03,R02,R01";
        shown(screen, page);
        pullUp(screen);
        shown(screen, page + ",Old");

        // "R1" matches only R10, since the others read R01 to R09.
        search(screen, "R1");
        shown(screen, "R10");
        search(screen, "zz");
        // No match leaves the list empty and shows the no-data view.
        shown(screen, "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noData).getVisibility());
        search(screen, "Old");
        shown(screen, "Old");
        // Range 1 drops the ten-day-old report while the search stays in force; range 0 shows it
        // again.
        range(screen, 1);
        shown(screen, "");
        range(screen, 0);
        shown(screen, "Old");
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh clears the search box and reloads the first page of ten.
        shown(screen, page);
        assertEquals("", ((EditText) screen.findViewById(R.id.ctrl_search_input_et)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_noData).getVisibility());

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        advance(100);
        // Opens the top row, R10.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        QcRecordDetailsActivity details = Robolectric.buildActivity(QcRecordDetailsActivity.class, open).setup().get();
        waitFor("the report", () -> "R10".equals(text(details.getWindow().getDecorView(), R.id.tv_pip_name)));
        ListView batches = details.findViewById(R.id.nlv);
        // Two batch rows: B1 passes and B2 fails.
        assertEquals(2, batches.getAdapter().getCount());
        assertEquals("Pass", text(batches.getAdapter().getView(0, null, batches), R.id.qc_result_gridview_item_result));
        assertEquals("Fail", text(batches.getAdapter().getView(1, null, batches), R.id.qc_result_gridview_item_result));
        LinearLayout charts = details.findViewById(R.id.labList);
        // One chart for the one light source set up above, with one point per batch on its left
        // data.
        assertEquals(1, charts.getChildCount());
        LabView chart = charts.getChildAt(0).findViewById(R.id.lab);
        assertEquals(2, points(chart, "dataLeft").size());
        // Clicking the second batch starts a screen with that batch passed as the "item" extra.
        batches.performItemClick(null, 1, 1);
        QcResultBean.DataBean.DtoQcReportBatchListsBean batch = (QcResultBean.DataBean.DtoQcReportBatchListsBean)
                shadowOf(details).getNextStartedActivity().getSerializableExtra("item");
        assertEquals("B2", batch.getReportBatchName());
    }
}
