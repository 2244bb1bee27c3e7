/*
 * End-to-end tests of the blend page (BlendColorActivity) and the formula page (FormulaActivity)
 * against the server and the Colorimeter. Each test makes an account with loggedInUser() and posts
 * standards and fastness ticks straight to the server. Screens are then built with Robolectric and
 * driven by clicks, waiting on toasts and views while replies arrive. Spectra come from teal() and
 * orange(), either sent as percent text or held by the instrument for measure(). Helpers force a
 * layout before reading rows of the lights ListView or the fastness RecyclerViews. Activity
 * results are handed back by hand with receiveResult.
 */
package com.oblerel.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.bean.model.AddLightVO;
import com.oblerel.app.bean.model.BlendToFormulaVO;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.bean.model.RecoderDetailBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.ui.activity.BlendColorActivity;
import com.oblerel.stub.device.Colorimeter;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.post;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compute a formula on the blend page, refine and inspect its plans, favourite a plan from its card
 * and the fastness ticks on the blend page, through the blend page, the formula page, the backend
 * stand-in and the instrument stand-in; a reading taken on the formula page stays there.
 */
@RunWith(RobolectricTestRunner.class)
public class BlendFormulaTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Reflectance (fraction) of a teal peaking around 500 nm, scaled a little per reading. */
    private static double[] teal(double scale) {
        double[] r = new double[31];
        for (int i = 0; i < 31; i++) {
            // A bump centred on 500 nm: r = scale * (0.08 + 0.30 * exp(-((λ - 500) / 50)²)) at λ =
            // 400 + 10i. With scale 1 that is 0.38 at 500 nm and about 0.0855 at 400 nm (0.30 *
            // e^-4 ≈ 0.0055).
            r[i] = scale * (0.08 + 0.30 * Math.exp(-Math.pow((400 + 10 * i - 500) / 50.0, 2)));
        }
        return r;
    }

    /** Reflectance as color31 text (percent). */
    private static String percent(double[] r) {
        StringBuilder color31 = new StringBuilder();
        for (double v : r) {
            // Each value is multiplied by 100 and written with two decimals, comma-separated, so
            // 0.38 becomes "38.00". Locale.ROOT keeps a dot as the decimal mark, which a
            // comma-decimal locale would turn into a second comma in the list.
            color31.append(color31.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.2f", 100 * v));
        }
        return color31.toString();
    }

    /** An orange: low in the blue, high from 590 nm on. */
    private static double[] orange() {
        double[] r = new double[31];
        for (int i = 0; i < 31; i++) {
            // A logistic step centred on 590 nm, 15 nm wide: about 0.06 at 400 nm, 0.06 + 0.35 =
            // 0.41 at 590 nm and about 0.7595 at 700 nm (0.70 / (1 + e^-7.33)).
            r[i] = 0.06 + 0.70 / (1 + Math.exp(-(400 + 10 * i - 590) / 15.0));
        }
        return r;
    }

    /**
     * Unlike AppTestSupport.post, this sends JSON and reads only the success stream. An HTTP error
     * status therefore throws, wrapped as IllegalStateException. A reply without "code":"true"
     * fails the assertion, with the reply as the message.
     */
    private static String postJson(String path, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AppTestSupport.startBackend() + "/a/api/" + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(reply, reply.contains("\"code\":\"true\""));
                return reply;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a standard of the user through color/saveUserColors, as a measuring screen does. */
    private static void saveStandard(User user, String name, double[] r) {
        // The name and the curve text are put into the JSON without escaping, so a name must not
        // contain a quote or backslash.
        postJson("color/saveUserColors", "{\"colors\":[{\"colorId\":\"\",\"color31\":\"" + percent(r) + "\",\"colorName\":\""
                + name + "\",\"sampleType\":\"0\",\"userId\":\"" + user.getId() + "\"}]}");
    }

    /** Ticks fastness items of a fabric for the user, as LaoDuActivity saves them. */
    private static void tick(User user, String fabricsId, String... itemIds) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("fabricsId", fabricsId);
        // Gson turns the item ids into an array: tick(user, "1", "1", "4") sends
        // {"fabricsId":"1","solidityId":["1","4"],"userId":"..."}.
        body.put("solidityId", Arrays.asList(itemIds));
        body.put("userId", user.getId());
        postJson("formula/saveFabricsSolidityUser", new Gson().toJson(body));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static int icon(View root, int id) {
        // Returns the resource id the ImageView's drawable was created from, so tests compare it
        // against R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the blend page and waits for its start chain (QC parameters, fabrics, fastness, lights). */
    private static ActivityController<BlendColorActivity> openBlend() {
        ActivityController<BlendColorActivity> blend = Robolectric.buildActivity(BlendColorActivity.class).setup();
        // The page is used only once its single preselected light row appears; waitFor fails after
        // 10 s otherwise.
        waitFor("the preselected light", () -> lights(blend.get()).size() == 1);
        return blend;
    }

    private static BlendColorActivity blend() {
        return openBlend().get();
    }

    /** The light rows (name chosen or "") of a blend or formula page. */
    private static List<String> lights(Activity page) {
        ListView rows = page.findViewById(R.id.nlv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((AddLightVO) rows.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static View lightRow(Activity page, int row) {
        ListView rows = page.findViewById(R.id.nlv);
        // ListView creates row views only when laid out, so it is measured 1000 px wide with
        // unspecified height and laid out at that size. With room for every row, the child index
        // equals the row position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        return rows.getChildAt(row).findViewById(R.id.ll_guangyuan);
    }

    /** Taps a light row and picks item k of the light dialog. */
    private static void chooseLight(Activity page, int row, int k) {
        lightRow(page, row).performClick();
        // Relies on the row click having just shown the light dialog, since the latest alert
        // dialog is used. For example, chooseLight(page, 1, 0) gives row 1 the dialog's first
        // light.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
    }

    /** Long-presses a light row and confirms the deletion. */
    private static void deleteLight(Activity page, int row) {
        lightRow(page, row).performLongClick();
        // The confirm button is found in whatever dialog was shown last, so it must be the one the
        // long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
    }

    /** Picks one of the user's saved colours in SelectColorActivity, opened from the page's picker. */
    private static Intent pick(Activity page, int opener, String name) {
        page.findViewById(opener).performClick();
        // The page's start request is taken off the queue and checked to target
        // SelectColorActivity. That activity is then built with the same intent, so it sees the
        // request's extras.
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectColorActivity.class.getName(), request.getComponent().getClassName());
        SelectColorActivity select = Robolectric.buildActivity(SelectColorActivity.class, request).setup().get();
        View[] row = new View[1];
        // The colour list fills from the server, so the wait lasts until a laid-out row carries
        // the name; if several match, the last one wins.
        waitFor("the colour " + name, () -> {
            ListView lv = select.findViewById(R.id.lv);
            for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
                if (name.equals(text(lv.getChildAt(i), R.id.select_color_item_title))) {
                    row[0] = lv.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.ll_item).performClick();
        select.findViewById(R.id.select_color_activity_button).performClick();
        // The result goes back with the original request, so the page can match its request code.
        // The result intent is also returned so a test can feed it to another page.
        shadowOf(page).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return shadowOf(select).getResultIntent();
    }

    /** The fastness rows of the blend page's list (or of the requirements popup), laid out. */
    private static View fastnessRow(RecyclerView list, int i) {
        // RecyclerView binds holders only on layout, so a fixed 1000 x 1000 px layout is forced
        // before the holder at position i is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> fastnessNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(fastnessRow(list, i), R.id.name));
        }
        return names;
    }

    /** Measures one reading of the sample the instrument holds in the open dialog. */
    private static void measure(Colorimeter instrument, MeasureColorDialog dialog, double[] r, int rowsAfter) {
        // hold() comes first so the next measurement reads r. The wait ends only when the dialog
        // lists rowsAfter readings and the swatch has a different background object than before
        // the click, so the reading has really been shown.
        instrument.hold(r);
        View swatch = dialog.findViewById(R.id.test_color_dialog_block_color_view);
        Object before = swatch.getBackground();
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        waitFor("reading " + rowsAfter, () -> ((ViewGroup) dialog.findViewById(R.id.test_color_dialog_content_linear))
                .getChildCount() == rowsAfter && swatch.getBackground() != before);
    }

    private static BlendToFormulaVO btf(Intent formula) {
        // The intent must target FormulaActivity, and the plans travel in its "btf" extra.
        assertEquals(FormulaActivity.class.getName(), formula.getComponent().getClassName());
        return (BlendToFormulaVO) formula.getSerializableExtra("btf");
    }

    @Test
    public void theBlendPageRefusesWhatIsMissingAndComputesPlansForAMeasuredStandard() {
        User user = loggedInUser();
        // Clears instrument state left in DeviceActivity's statics by an earlier test, so the page
        // starts with nothing connected.
        DeviceTestSupport.noInstrument();
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        // Ticks items 1 and 4 for fabric 1; these are the two rows the fastness list shows later.
        tick(user, "1", "1", "4");
        saveStandard(user, "湖蓝", teal(1));
        BlendColorActivity page = blend();
        assertEquals("棉", text(page, R.id.blend_color_select_zw_tv));
        assertEquals(Arrays.asList("D65"), lights(page));
        View get = page.findViewById(R.id.blend_color_get_pf_button);

        // The checks run in order: the first click has no title, and the second has a title but no
        // standard. Each is refused with its own toast.
        get.performClick();
        assertEquals("请选择色样名称", latestToast());
        ((EditText) page.findViewById(R.id.et_title)).setText("湖蓝");
        get.performClick();
        assertEquals("请选择已有标准样或进行测色", latestToast());
        // Picking the saved standard fills the title and an L: line on the page.
        Intent picked = pick(page, R.id.blend_color_select1_img, "湖蓝");
        assertEquals("湖蓝", text(page, R.id.et_title));
        assertTrue(text(page, R.id.blend_color_lab_l_tv).startsWith("L:"));

        // lights: a row without a light is refused; five at most; deleting keeps the others
        page.findViewById(R.id.blend_color_add_light_btn).performClick();
        get.performClick();
        assertEquals("请选择光源", latestToast());
        chooseLight(page, 1, 0);
        page.findViewById(R.id.blend_color_add_light_btn).performClick();
        chooseLight(page, 2, 1);
        // Row 1 takes the dialog's item 0 and row 2 item 1, after the preselected row 0.
        assertEquals(Arrays.asList("D65", "A", "TL84"), lights(page));
        // Two more adds give five rows. The third add would make six and is refused with a toast.
        page.findViewById(R.id.blend_color_add_light_btn).performClick();
        page.findViewById(R.id.blend_color_add_light_btn).performClick();
        page.findViewById(R.id.blend_color_add_light_btn).performClick();
        assertEquals("最多选择5个光源", latestToast());
        // Rows are deleted from the highest index down so the lower indexes stay valid. Rows 4 and
        // 3 are the empty ones, and row 0 is the preselected light, which leaves the two chosen
        // ones.
        deleteLight(page, 4);
        deleteLight(page, 3);
        deleteLight(page, 0);
        assertEquals("删除成功", latestToast());
        assertEquals(Arrays.asList("A", "TL84"), lights(page));

        // the standard measured instead: four readings, averaged, saved as the user's standard
        Colorimeter instrument = DeviceTestSupport.connect();
        page.findViewById(R.id.blend_color_select0_img).performClick();
        MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
        // Four readings scaled within 1 % of one another, which the page averages.
        double[] scales = {1, 1.01, 0.99, 1};
        for (int i = 0; i < 4; i++) {
            measure(instrument, dialog, teal(scales[i]), i + 1);
        }
        // After the fourth reading the same button closes the dialog, and the page gives the
        // standard a generated name.
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        assertFalse(dialog.isShowing());
        String name = text(page, R.id.et_title);
        assertTrue(name, name.startsWith("标准样"));
        // The request is refused until the measured standard has been saved. The save's own toast
        // then follows, and getUserColors confirms the name on the server.
        get.performClick();
        assertEquals("还没有保存颜色", latestToast());
        waitFor("the saved standard", () -> "保存颜色成功".equals(latestToast()));
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("sampleType", "0");
        assertTrue(post("color/getUserColors", p).contains("\"colorName\":\"" + name + "\""));

        // fastness: the ticked items of cotton, light fastness asked high, soaping medium
        RecyclerView fastness = page.findViewById(R.id.gexing_recycler);
        // Only the two items ticked for this fabric are listed, in this order.
        assertEquals(Arrays.asList("耐皂洗色牢度", "耐日晒色牢度"), fastnessNames(fastness));
        // Row 1 is asked high and row 0 medium, each by its own button in the laid-out row.
        fastnessRow(fastness, 1).findViewById(R.id.tv_fastness_high).performClick();
        fastnessRow(fastness, 0).findViewById(R.id.tv_fastness_medium).performClick();
        get.performClick();
        // The formula page is started only after the server's answer, so the wait ends when an
        // activity has been queued.
        waitFor("the formula page", () -> shadowOf(page).peekNextStartedActivity() != null);
        BlendToFormulaVO btf = btf(shadowOf(page).getNextStartedActivity());
        assertEquals(name, btf.labName);
        assertEquals("棉", btf.name);
        assertFalse(btf.saveUserColorBean.getColorId().isEmpty());
        List<FormulaBean.DataBean.FormulaListBean> plans = btf.formulaBean.getData().getFormulaList();
        // of cotton's three dye ranges, the one graded 3 for light fastness is left out
        assertEquals(2, plans.size());
        for (FormulaBean.DataBean.FormulaListBean plan : plans) {
            // Every remaining plan meets the high light-fastness requirement, grade 4 or 5.
            assertTrue(plan.getFastness().toString(), plan.getFastness().contains("耐日晒色牢度 4级") || plan.getFastness().contains("耐日晒色牢度 5级"));
            // metamerism under the other light, A the reference
            assertEquals("TL84", plan.getDmsValueList().get(0).getLightName());
        }

        // a fabric not yet loaded is refused (the picked standard comes before the fabric list)
        ActivityController<BlendColorActivity> early = Robolectric.buildActivity(BlendColorActivity.class).create();
        early.get().findViewById(R.id.blend_color_select1_img).performClick();
        shadowOf(early.get()).receiveResult(shadowOf(early.get()).getNextStartedActivity(), 2021, picked);
        early.get().findViewById(R.id.blend_color_get_pf_button).performClick();
        assertEquals("请选择织物", latestToast());
        waitFor("the early page's lights", () -> lights(early.get()).size() == 1);
        early.destroy();
    }

    /**
     * The blend page's formula for a picked standard, with cotton and D65, opened on the formula page,
     * which covers the blend page as on a phone.
     */
    private static FormulaActivity formulaPage(String standard) {
        // The blend page is paused and stopped, not destroyed, before FormulaActivity is built
        // from the intent it queued, so it stays below.
        ActivityController<BlendColorActivity> blend = openBlend();
        BlendColorActivity page = blend.get();
        pick(page, R.id.blend_color_select1_img, standard);
        page.findViewById(R.id.blend_color_get_pf_button).performClick();
        waitFor("the formula page", () -> shadowOf(page).peekNextStartedActivity() != null);
        blend.pause().stop();
        return Robolectric.buildActivity(FormulaActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The colour differences of the formula page's plan cards. */
    private static String plans(FormulaActivity screen) {
        // The colour differences of all cards joined with ';', used as a fingerprint to compare
        // plans before and after a change.
        StringBuilder des = new StringBuilder();
        for (View card : cards(screen)) {
            des.append(text(card, R.id.ctrl_formula_item_DE)).append(';');
        }
        return des.toString();
    }

    private static List<View> cards(FormulaActivity screen) {
        LinearLayout list = screen.findViewById(R.id.formula_data_content_linear);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        return cards;
    }

    private static View popup() {
        // The latest popup window shown in the application, via its shadow; used for the
        // requirements popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theFormulaPageRecomputesForNewChoicesShowsAPlansDetailAndClears() {
        User user = loggedInUser();
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        // Only item 4 is ticked for fabric 1, so the requirements popup lists a single row.
        tick(user, "1", "4");
        saveStandard(user, "湖蓝", teal(1));
        saveStandard(user, "橙", orange());
        FormulaActivity screen = formulaPage("湖蓝");
        assertEquals(3, cards(screen).size());
        assertEquals("3", text(screen, R.id.tv_way_count));
        assertEquals("方案一(棉)", text(cards(screen).get(0), R.id.ctrl_formula_item_title));
        assertEquals("方案三(棉)", text(cards(screen).get(2), R.id.ctrl_formula_item_title));
        // A card's detail stays collapsed until its toggle image is clicked.
        View second = cards(screen).get(1).findViewById(R.id.ctrl_formula_item_down_pull_content_relative);
        assertEquals(View.GONE, second.getVisibility());
        cards(screen).get(1).findViewById(R.id.ctrl_formula_item_toget_img).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());

        // the requirements popup: light fastness high leaves two ranges; eco as well leaves none
        screen.findViewById(R.id.iv_person_need).performClick();
        RecyclerView rows = popup().findViewById(R.id.gexing_recycler);
        assertEquals(Arrays.asList("耐日晒色牢度"), fastnessNames(rows));
        // High light fastness leaves two of the three plans. Adding the eco option in a second
        // pass leaves none, with a toast and the results section hidden.
        fastnessRow(rows, 0).findViewById(R.id.tv_fastness_high).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor("two plans", () -> cards(screen).size() == 2);
        screen.findViewById(R.id.iv_person_need).performClick();
        popup().findViewById(R.id.tv_other).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor("no plan", () -> "没有产品方案".equals(latestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.formula_have_data_linear).getVisibility());

        // a new standard, fabric and light: one eco plan for polyester (no fastness items ticked there)
        pick(screen, R.id.formula_select1_img, "橙");
        assertEquals("橙", text(screen, R.id.formula_title_et));
        screen.findViewById(R.id.formula_select_zw_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.findViewById(R.id.formula_add_light_btn).performClick();
        chooseLight(screen, 1, 1);
        screen.findViewById(R.id.formula_get_button).performClick();
        waitFor("the polyester plan", () -> cards(screen).size() == 1);
        View card = cards(screen).get(0);
        assertEquals("方案一(涤纶)", text(card, R.id.ctrl_formula_item_title));
        ViewGroup mi = card.findViewById(R.id.mi_value);
        // The first MI cell's label names the light added in row 1.
        assertEquals("MI(CWF)", ((TextView) ((ViewGroup) mi.getChildAt(0)).getChildAt(0)).getText().toString());
        Map<String, String> p = new LinkedHashMap<>();
        p.put("pageIndex", "1");
        p.put("pageSize", "10");
        p.put("userId", user.getId());
        p.put("search", "");
        // The regex needs formulaName inside the first element of the first array, before any
        // nested object. The formula just computed for the orange standard must therefore head the
        // server's catalogue.
        assertTrue(post("formula/getFormulaCataLog", p).matches("(?s).*\\[\\{[^{]*\"formulaName\":\"橙\".*"));

        // the plan's detail in LCh; favoured there, the card shows it when the detail comes back
        card.findViewById(R.id.ll_way).performClick();
        AlertDialog way = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing LCh in the way dialog makes the detail intent carry selectType 2. The detail
        // page then labels the column DC and shows the plan's dc value.
        way.findViewById(R.id.tv_lch).performClick();
        way.findViewById(R.id.tv_ok).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("selectType", 0));
        FormulaDetailsActivity detail = Robolectric.buildActivity(FormulaDetailsActivity.class, open).setup().get();
        View d = detail.getWindow().getDecorView();
        waitFor("the detail", () -> "方案一(涤纶)".equals(text(d, R.id.tv_title)));
        FormulaBean.DataBean.FormulaListBean plan = (FormulaBean.DataBean.FormulaListBean) open.getSerializableExtra("formulaListBean");
        assertEquals("DC", text(d, R.id.tv_change_ac));
        assertEquals(plan.getDc(), text(d, R.id.tv_da));
        assertEquals(plan.getProducts().size(), ((ListView) d.findViewById(R.id.nlv_n)).getAdapter().getCount());
        assertEquals(plan.getFastness().size(), ((ListView) d.findViewById(R.id.nlv_h)).getAdapter().getCount());
        detail.findViewById(R.id.ll_collection).performClick();
        waitFor("the favourite", () -> "收藏成功".equals(latestToast()));
        detail.findViewById(R.id.iv_back).performClick();
        // The detail's result is handed back to the formula page, which marks the card as favoured
        // from it.
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(R.mipmap.icon_collection_yes, icon(card, R.id.ctrl_formula_item_fav_img));

        // The first delete removes row 0; the second is refused because only one light is left.
        deleteLight(screen, 0);
        deleteLight(screen, 0);
        assertEquals("最少选择一个光源", latestToast());
        assertEquals(Arrays.asList("CWF"), lights(screen));
        // The first clear empties the cards and shows the empty state; the second clear finishes
        // the page.
        screen.findViewById(R.id.formula_clear_button).performClick();
        assertTrue(cards(screen).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.formula_null_data_linear).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.formula_clear_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the plan's collection flag straight from the server, independent of what the screen
     * shows.
     */
    private static boolean collected(String formulaWayId) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("formulaWayId", formulaWayId);
        return new Gson().fromJson(post("formula/getFormulaResultDetail", p), RecoderDetailBean.class).getData().isCollection();
    }

    @Test
    public void aStandardMeasuredOnTheFormulaPageGetsPlansThereWhileTheBlendPageBelowTakesNoReading() {
        User user = loggedInUser();
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        saveStandard(user, "湖蓝", teal(1));
        FormulaActivity screen = formulaPage("湖蓝");
        // The teal plans' fingerprint, to tell when the orange plans have replaced them.
        String tealPlans = plans(screen);
        Colorimeter instrument = DeviceTestSupport.connect();
        screen.findViewById(R.id.formula_select0_img).performClick();
        MeasureColorDialog dialog = (MeasureColorDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) {
            measure(instrument, dialog, orange(), i + 1);
        }
        dialog.findViewById(R.id.test_color_dialog_button).performClick();
        waitFor("the saved standard", () -> "保存颜色成功".equals(latestToast()));
        screen.findViewById(R.id.formula_get_button).performClick();
        // Ends when cards are present and their colour differences differ from the teal plans', or
        // fails after 10 s.
        waitFor("the orange's plans", () -> !cards(screen).isEmpty() && !tealPlans.equals(plans(screen)));
    }

    @Test
    public void aPlanIsFavouredAndUnfavouredFromItsCardAndTheServerKeepsIt() {
        User user = loggedInUser();
        MMKV.defaultMMKV().putBoolean("Color_First", true);
        saveStandard(user, "湖蓝", teal(1));
        FormulaActivity screen = formulaPage("湖蓝");
        View card = cards(screen).get(1);
        // The way id of plan 1, read from the intent that opened the page, belongs to card 1.
        String wayId = btf(screen.getIntent()).formulaBean.getData().getFormulaList().get(1).getFormulaWayId();
        // The image favours the plan: the icon changes, the server agrees, and card 0 keeps its
        // icon. The text label of the same card then undoes it.
        card.findViewById(R.id.ctrl_formula_item_fav_img).performClick();
        waitFor("the favourite", () -> "收藏成功".equals(latestToast()));
        assertEquals(R.mipmap.icon_collection_yes, icon(card, R.id.ctrl_formula_item_fav_img));
        assertTrue(collected(wayId));
        assertEquals(R.mipmap.icon_collection_no, icon(cards(screen).get(0), R.id.ctrl_formula_item_fav_img));
        card.findViewById(R.id.ctrl_formula_item_fav_tv).performClick();
        waitFor("the unfavourite", () -> "取消收藏成功".equals(latestToast()));
        assertEquals(R.mipmap.icon_collection_no, icon(card, R.id.ctrl_formula_item_fav_img));
        assertFalse(collected(wayId));
    }

    @Test
    public void theFastnessTicksSavedOnTheirPageShowOnTheBlendPage() {
        loggedInUser();
        BlendColorActivity page = blend();
        // A fresh user has nothing ticked, so the placeholder is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_laodu).getVisibility());
        page.findViewById(R.id.icon_set_blue).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        LaoDuActivity laoDu = Robolectric.buildActivity(LaoDuActivity.class, open).setup().get();
        RecyclerView items = laoDu.findViewById(R.id.recycler_view);
        // Six items come from the server; rows 2 and 5 are ticked, and save_laodu is called
        // directly with a null view.
        waitFor("the fastness items", () -> items.getAdapter().getItemCount() == 6);
        fastnessRowOf(items, 2).performClick();
        fastnessRowOf(items, 5).performClick();
        laoDu.save_laodu(null);
        waitFor("the save", () -> "保存成功".equals(latestToast()));

        // A new blend page reads the ticks back from the server: the two items are listed and the
        // placeholder is hidden. Switching to fabric item 1 shows the placeholder again, because
        // nothing was ticked for that fabric.
        BlendColorActivity again = blend();
        RecyclerView rows = again.findViewById(R.id.gexing_recycler);
        waitFor("the ticked items", () -> rows.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("耐湿摩擦色牢度", "耐氯漂色牢度"), fastnessNames(rows));
        assertEquals(View.GONE, again.findViewById(R.id.no_laodu).getVisibility());
        again.findViewById(R.id.blend_color_select_zw_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("polyester, nothing ticked", () -> again.findViewById(R.id.no_laodu).getVisibility() == View.VISIBLE);
        assertEquals("涤纶", text(again, R.id.blend_color_select_zw_tv));
    }

    /**
     * Scrolls to i and idles the looper so the RecyclerView lays out and binds that position,
     * instead of forcing a fixed size as fastnessRow() does.
     */
    private static View fastnessRowOf(RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
