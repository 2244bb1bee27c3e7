/*
 * Drives the formula screens in Robolectric against a test backend started once for the class,
 * creating plans by posting a teal standard straight to formula/calculateFormula. One test checks
 * FormulaDetailsActivity in Lab and LCh modes, its favourite toggle against the server and the
 * result it hands back; another redraws a CtrlFormulaView card with empty data. The history test
 * pages, filters, searches and refreshes FormulaRecordActivity and opens the read-only
 * FormulaDetailsActivity2, and the last ticks and saves fastness items per fabric in
 * LaoDuActivity. Screen state is awaited with waitFor, since it changes only after server replies
 * arrive.
 */
package com.oblerel.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.bean.model.RecoderDetailBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.view.CtrlFormulaView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plan's detail, favourites, formula history and fastness preferences, with plans the backend
 * computes for a teal standard.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    /** A teal: reflectance peaking at 38% around 500 nm, as the instrument reports it (percent). */
    private static String teal() {
        // Samples 400 to 700 nm in 10 nm steps as a Gaussian of width 50 around 500 nm on an 8%
        // base: i = 10 (500 nm) gives 38.00, and i = 0 (400 nm) gives 8 + 30·e^-4 ≈ 8.55.
        // Locale.ROOT keeps a dot as the decimal mark, so the commas only separate the 31 values.
        StringBuilder color31 = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            double r = 8 + 30 * Math.exp(-Math.pow((400 + 10 * i - 500) / 50.0, 2));
            color31.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.ROOT, "%.2f", r));
        }
        return color31.toString();
    }

    /** formula/calculateFormula as the blend page sends it (cotton, no fastness levels, not eco). */
    private static FormulaBean calculate(User user, String name, String... lights) {
        Map<String, Object> recipe = new LinkedHashMap<>();
        recipe.put("appUserId", user.getId());
        recipe.put("color31", teal());
        recipe.put("colorName", name);
        recipe.put("fabricsId", "1");
        recipe.put("lightsrcList", new ArrayList<>(Arrays.asList(lights)));
        recipe.put("fastnessMap", new LinkedHashMap<>());
        recipe.put("scSoPro", 0);
        try {
            // startBackend() also supplies the base URL here; the request bypasses the app's HTTP
            // client and sends the recipe as UTF-8 JSON.
            HttpURLConnection conn = (HttpURLConnection) new URL(startBackend() + "/a/api/formula/calculateFormula").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new Gson().toJson(recipe).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(reply);
            }
            return FormulaBean.parse(reply.toString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // IOException is rethrown unchecked so that a failed call fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(View screen, int id) {
        // Returns the resource id the ImageView's drawable was created from, through its
        // Robolectric shadow, so icons can be compared with R.mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean collected(String formulaWayId) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("formulaWayId", formulaWayId);
        // Reads the favourite flag from the server rather than from the screen.
        return new Gson().fromJson(post("formula/getFormulaResultDetail", p), RecoderDetailBean.class).getData().isCollection();
    }

    @Test
    public void aPlansDetailShowsItsNumbersInLabAndLchAndItsFavouriteGoesBack() {
        User user = loggedInUser();
        FormulaBean formula = calculate(user, "Teal", "1", "2", "4");
        // the last plan: the eco range cannot reach the teal, so its differences are large
        List<FormulaBean.DataBean.FormulaListBean> plans = formula.getData().getFormulaList();
        FormulaBean.DataBean.FormulaListBean plan = plans.get(plans.size() - 1);
        // selectType 1 opens the Lab layout; the second screen below gets 2 for LCh.
        Intent intent = new Intent().putExtra("formulaBean", formula).putExtra("formulaListBean", plan)
                .putExtra("selectType", 1).putExtra("title", "方案三(棉)");
        // Each screen gets its own copy of the intent, so changing selectType for the second one
        // leaves the first unchanged.
        FormulaDetailsActivity lab = Robolectric.buildActivity(FormulaDetailsActivity.class, new Intent(intent)).setup().get();
        View screen = lab.getWindow().getDecorView();
        waitFor("the plan", () -> "方案三(棉)".equals(text(screen, R.id.tv_title)));
        assertEquals("L:" + formula.getData().getLValue(), text(screen, R.id.tv_l));
        assertEquals("棉", text(screen, R.id.tv_zw_value));
        assertEquals(plan.getEpLevel(), text(screen, R.id.tv_hb_value));
        assertEquals(plan.getProductGroupname(), text(screen, R.id.tv_light_name));
        assertEquals(plan.getProducts().size(), ((ListView) screen.findViewById(R.id.nlv_n)).getAdapter().getCount());
        assertEquals(plan.getFastness().size(), ((ListView) screen.findViewById(R.id.nlv_h)).getAdapter().getCount());
        assertEquals("Da", text(screen, R.id.tv_change_ac));
        // Da is shown to two decimals, followed by 偏红 when positive and 偏绿 otherwise; a Da of
        // "-0.456" would read "-0.46  偏绿".
        assertEquals(String.format("%.2f  %s", Float.parseFloat(plan.getDa()), Float.parseFloat(plan.getDa()) > 0 ? "偏红" : "偏绿"),
                text(screen, R.id.tv_da));
        assertEquals(plan.getDeValue(), text(screen, R.id.tv_de));
        assertEquals(plan.getMi(), text(screen, R.id.tv_mi));
        RecyclerView lights = screen.findViewById(R.id.erv);
        // Three light sources were requested, so there are three rows.
        assertEquals(3, lights.getAdapter().getItemCount());

        FormulaDetailsActivity lch = Robolectric.buildActivity(FormulaDetailsActivity.class,
                new Intent(intent).putExtra("selectType", 2)).setup().get();
        View lchScreen = lch.getWindow().getDecorView();
        // In LCh mode the same views show Dc and Dh instead.
        waitFor("the plan in LCh", () -> "DC".equals(text(lchScreen, R.id.tv_change_ac)));
        assertEquals(plan.getDc(), text(lchScreen, R.id.tv_da));
        assertEquals(plan.getDh(), text(lchScreen, R.id.tv_db));

        // favourites from the detail: on, off and on again, kept by the server, handed back as "mo"
        for (boolean on : new boolean[]{true, false, true}) {
            // on is a fresh variable on each pass, so the waitFor lambda can capture it.
            lch.findViewById(R.id.ll_collection).performClick();
            waitFor("the favourite", () -> (on ? "收藏成功" : "取消收藏成功").equals(latestToast()));
            assertEquals(on, collected(plan.getFormulaWayId()));
            assertEquals(on ? R.mipmap.icon_collection_yes : R.mipmap.icon_collection_no, icon(lchScreen, R.id.iv_collection));
        }
        lch.findViewById(R.id.iv_back).performClick();
        // Back returns result code 2023 with the plan under "mo", carrying the final favourite
        // state.
        assertEquals(2023, shadowOf(lch).getResultCode());
        FormulaBean.DataBean.FormulaListBean back = (FormulaBean.DataBean.FormulaListBean) shadowOf(lch).getResultIntent().getSerializableExtra("mo");
        assertEquals(plan.getFormulaWayId(), back.getFormulaWayId());
        assertTrue(back.isCollection());
    }

    @Test
    public void aPlanCardRedrawnForAPlanWithoutProductsOrMiKeepsNoneOfTheLastOnes() {
        // One card is reused for both plans to check that the redraw clears the earlier rows.
        FormulaBean.DataBean.FormulaListBean plan = calculate(loggedInUser(), "Teal", "1", "2").getData().getFormulaList().get(0);
        CtrlFormulaView card = new CtrlFormulaView(RuntimeEnvironment.getApplication());
        card.setmFormulaListBean(plan);
        card.updateView();
        ListView products = card.findViewById(R.id.nlv);
        ViewGroup mi = card.findViewById(R.id.mi_value);
        assertTrue(products.getCount() > 0 && mi.getChildCount() > 0);

        // A Gson round trip gives a separate copy, so emptying it leaves plan as it was.
        FormulaBean.DataBean.FormulaListBean bare = new Gson().fromJson(new Gson().toJson(plan), FormulaBean.DataBean.FormulaListBean.class);
        bare.setProducts(null);
        bare.setDmsValueList(Collections.emptyList());
        card.setmFormulaListBean(bare);
        card.updateView();
        assertEquals(0, products.getCount());
        assertEquals(0, mi.getChildCount());
    }

    private static void search(FormulaRecordActivity screen, String text) {
        EditText et = screen.findViewById(R.id.ctrl_search_input_et);
        et.setText(text);
        // Fires the keyboard search action, the way the user submits a query.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> rows(FormulaRecordActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (Object row : ((FormulaRecordActivity.FormulaRecordAdapter) list.getAdapter()).getData()) {
            names.add(((com.oblerel.app.bean.model.FormulaRecordListBean.DataBean) row).getFormulaName());
        }
        return names;
    }

    /**
     * A synthetic 400 px upward drag starting 10 px above the bottom, pulling up to load the next
     * page.
     */
    private static void pullUp(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void historyListsPlansByPageWithSearchRangeAndRefreshAndOpensTheReadOnlyDetail() {
        User user = loggedInUser();
        for (int i = 1; i <= 4; i++) {
            // Each run yields three rows, as the search for Teal 2 shows, so four runs give 12: 10
            // on the first page and 2 on the second, newest first.
            calculate(user, "Teal " + i, "1", "2");
        }
        FormulaRecordActivity screen = Robolectric.buildActivity(FormulaRecordActivity.class).setup().get();
        View noData = screen.findViewById(R.id.ll_noData);
        waitFor("the first page", () -> rows(screen).size() == 10);
        assertEquals("Teal 4", rows(screen).get(0));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolling to the last row and idling the main looper lays out the list before the drag.
        list.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(screen.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows(screen).size() == 12);
        assertEquals("Teal 1", rows(screen).get(11));

        MaterialSpinner range = screen.findViewById(R.id.spinner);
        range.expand();
        // The first range entry, 近三天, reloads from page one, so the list is back to 10 rows.
        range.getListView().performItemClick(null, 0, 0);
        assertEquals("近三天", range.getText().toString());
        waitFor("the last three days", () -> rows(screen).size() == 10);
        search(screen, "Teal 2");
        waitFor("the search", () -> rows(screen).size() == 3);
        assertEquals(Collections.nCopies(3, "Teal 2"), rows(screen));
        search(screen, "Ochre");
        waitFor("no match", () -> rows(screen).isEmpty());
        assertEquals(View.VISIBLE, noData.getVisibility());
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the refresh", () -> rows(screen).size() == 10);
        assertEquals("", ((EditText) screen.findViewById(R.id.ctrl_search_input_et)).getText().toString());
        assertEquals(View.GONE, noData.getVisibility());

        // the newest run's first plan, favoured before: its read-only detail shows it so
        String wayId = ((FormulaRecordActivity.FormulaRecordAdapter) list.getAdapter()).getData().get(0).getFormulaWayId();
        Map<String, String> p = new LinkedHashMap<>();
        p.put("formulaWayId", wayId);
        // The server marks the way as a favourite before the detail opens, so the read-only detail
        // must show the yes icon while hiding the toggle.
        post("formula/setFormulaState", p);
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the detail", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormulaDetailsActivity2.class.getName(), opened.getComponent().getClassName());
        RecoderDetailBean.DataBean way = (RecoderDetailBean.DataBean) opened.getSerializableExtra("formulaListBean");
        assertEquals(wayId, way.getFormulaWayId());

        FormulaDetailsActivity2 detail = Robolectric.buildActivity(FormulaDetailsActivity2.class, opened).setup().get();
        View d = detail.getWindow().getDecorView();
        assertEquals("棉", text(d, R.id.tv_title));
        assertEquals(View.GONE, d.findViewById(R.id.ll_collection).getVisibility());
        assertEquals(R.mipmap.icon_collection_yes, icon(d, R.id.iv_collection));
        assertEquals(way.getProducts().size(), ((ListView) d.findViewById(R.id.nlv_n)).getAdapter().getCount());
        assertEquals(way.getFastness().size(), ((ListView) d.findViewById(R.id.nlv_h)).getAdapter().getCount());
        assertEquals(way.getDc(), text(d, R.id.tv_dc));
        // This run asked for two light sources.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.erv)).getAdapter().getItemCount());
    }

    private static List<String> saved(User user, String fabricsId) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("fabricsId", fabricsId);
        p.put("userId", user.getId());
        // Cuts the reply down to the ids by removing everything up to "data":[, everything from ]
        // on, each {"id":, the quotes and the braces, so {"data":[{"id":"1"},{"id":"4"}]} becomes
        // 1,4. An empty data list yields one empty string.
        return Arrays.asList(post("formula/findSolidityList", p).replaceAll(".*\"data\":\\[|\\].*|\\{\"id\":|\"|\\}", "").split(","));
    }

    private static View laoDuRow(LaoDuActivity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolling and idling make sure the row has a view holder before it is read.
        list.scrollToPosition(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static LaoDuActivity openLaoDu() {
        LaoDuActivity screen = Robolectric.buildActivity(LaoDuActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Cotton lists six fastness items, and they are awaited before any row is used.
        waitFor("the fastness items", () -> list.getAdapter().getItemCount() == 6);
        return screen;
    }

    @Test
    public void fastnessItemsOfAFabricAreTickedSavedAndShownAgain() {
        User user = loggedInUser();
        LaoDuActivity screen = openLaoDu();
        assertEquals("棉", text(screen.getWindow().getDecorView(), R.id.blend_color_select_zw_tv));
        assertEquals("耐皂洗色牢度", text(laoDuRow(screen, 0), R.id.laoduText));
        assertEquals(View.VISIBLE, laoDuRow(screen, 0).findViewById(R.id.duihao_null).getVisibility());
        laoDuRow(screen, 0).performClick();
        laoDuRow(screen, 3).performClick();
        // Row 5 is ticked and then unticked, so only rows 0 and 3 are saved, as ids 1 and 4.
        laoDuRow(screen, 5).performClick();
        laoDuRow(screen, 5).performClick();
        screen.save_laodu(null);
        waitFor("the save", () -> "保存成功".equals(latestToast()));
        assertEquals(Arrays.asList("1", "4"), saved(user, "1"));

        screen.selectzhiwu(null);
        AlertDialog fabrics = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the fabric dialog is polyester; its list shows different items, and its row 5
        // saves as id 7.
        shadowOf(fabrics).clickOnItem(1);
        assertEquals("涤纶", text(screen.getWindow().getDecorView(), R.id.blend_color_select_zw_tv));
        waitFor("the polyester items", () -> "耐升华色牢度".equals(text(laoDuRow(screen, 5), R.id.laoduText)));
        laoDuRow(screen, 5).performClick();
        screen.save_laodu(null);
        waitFor("the second save", () -> saved(user, "2").equals(Collections.singletonList("7")));
        // Saving polyester leaves the cotton selection as it was.
        assertEquals(Arrays.asList("1", "4"), saved(user, "1"));

        LaoDuActivity again = openLaoDu();
        // A new screen loads the saved cotton ticks back from the server.
        waitFor("the saved ticks", () -> laoDuRow(again, 0).findViewById(R.id.duihao).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, laoDuRow(again, 3).findViewById(R.id.duihao).getVisibility());
        assertEquals(View.GONE, laoDuRow(again, 1).findViewById(R.id.duihao).getVisibility());
        Map<String, String> p = new LinkedHashMap<>();
        p.put("fabricsId", "1");
        p.put("userId", user.getId());
        // The blend-side list for cotton carries both of these items with selectNum 0.
        String blend = post("formula/findByFabricsUserId", p);
        assertTrue(blend, blend.contains("{\"solidityName\":\"耐皂洗色牢度\",\"selectNum\":0},{\"solidityName\":\"耐日晒色牢度\",\"selectNum\":0}]"));
    }
}
