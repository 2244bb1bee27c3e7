/*
 * Drives SelectColorActivity over colours saved through the Stores helpers: three measured
 * samples, and a store holding one colour on each of three pages. With Color_First false the first
 * screen starts the intro once. The first three tabs then list measured colours, and the fourth
 * offers preset and own stores, shown a page at a time in a grid chosen with three spinners.
 * Picking a block fills the name and Lab lines, and the confirm button returns the chosen colour
 * with result code 2021.
 */
package com.oblerel.app.ui.colour;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.SelectColorActivity;
import com.oblerel.app.ui.activity.ColorWelComeActivity;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a colour from the measured colours or from a preset or own colour store.
 */
@RunWith(RobolectricTestRunner.class)
public class PickColourTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    /** The colour names the measured-colours tab lists, e.g. "a,b". */
    private static String names(SelectColorActivity pick) {
        ListView lv = pick.findViewById(R.id.lv);
        StringBuilder names = new StringBuilder();
        // The list may not exist yet; the loop then ends at once and "" is returned, which no
        // expected value equals.
        for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((TextView) lv.getChildAt(i).findViewById(R.id.select_color_item_title)).getText());
        }
        return names.toString();
    }

    private static String text(SelectColorActivity pick, int id) {
        return ((TextView) pick.findViewById(id)).getText().toString();
    }

    @Test
    public void picksFromAPresetStoreAndAPageOfMyStore() {
        User user = loggedInUser();
        MMKV.defaultMMKV().putBoolean("Color_First", false);
        // The empty store is made before mine; item 1 of the stores spinner below is mine.
        Stores.newStore(user, "空库", "no colours");
        String mine = Stores.newStore(user, "我的库", "three pages");
        // Each colour sits on its own page; the row and column given here are one more than the
        // block indices used below, e.g. 页二 at 2, 2, 3 is block 1, 2 on page 2.
        Stores.place(mine, "页一", 1, 1, 1, Stores.grey(50));
        Stores.place(mine, "页二", 2, 2, 3, Stores.grey(18.4));
        Stores.place(mine, "页三", 3, 1, 2, Stores.grey(80));
        // "0" samples show in the standards tab and "1" in the batches tab, as the expected lists
        // below show.
        Stores.saveSample(user, "标一", "0", Stores.grey(40));
        Stores.saveSample(user, "批一", "1", Stores.grey(45));
        Stores.saveSample(user, "标二", "0", Stores.grey(50));

        SelectColorActivity first = Robolectric.buildActivity(SelectColorActivity.class).setup().get();
        // With Color_First false the first screen starts the intro before anything else.
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(ColorWelComeActivity.class.getName(), intro.getComponent().getClassName());
        ColorWelComeActivity welcome = Robolectric.buildActivity(ColorWelComeActivity.class, intro).setup().get();
        welcome.findViewById(R.id.btn_start).performClick();
        assertTrue(welcome.isFinishing());

        SelectColorActivity pick = Robolectric.buildActivity(SelectColorActivity.class).setup().get();
        assertNull("the intro shows once", shadowOf(pick).getNextStartedActivity());
        // tabs 0-2: all my measured colours, the standards, the batches (newest first)
        String[] tabs = {"标二,批一,标一", "标二,标一", "批一"};
        int[] tabIds = {R.id.ctrl_tab_head_tab1, R.id.ctrl_tab_head_tab2, R.id.ctrl_tab_head_tab3};
        for (int t = 0; t < 3; t++) {
            pick.findViewById(tabIds[t]).performClick();
            // Copied into a local so the lambda can use it; the wait lasts until the tab's list is
            // redrawn with these names.
            String expected = tabs[t];
            waitFor("tab " + t, () -> expected.equals(names(pick)));
        }
        ListView batches = pick.findViewById(R.id.lv);
        // The batches tab lists only 批一; tapping it marks its row with the iv_select_yes image.
        batches.getChildAt(0).findViewById(R.id.ll_item).performClick();
        waitFor("the mark on the tapped colour", () -> shadowOf(((ImageView) batches.getChildAt(0)
                .findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId() == R.drawable.iv_select_yes);
        pick.findViewById(R.id.ctrl_tab_head_tab4).performClick();
        waitFor("the preset stores", () -> pick.findViewById(R.id.spinner_Preset_color_lib) != null
                && ((MaterialSpinner) pick.findViewById(R.id.spinner_Preset_color_lib)).getItems() != null);
        MaterialSpinner presets = pick.findViewById(R.id.spinner_Preset_color_lib);
        MaterialSpinner stores = pick.findViewById(R.id.spinner_Preset_mine_color_lib);
        MaterialSpinner pages = pick.findViewById(R.id.spinner_select_color_pagecount);
        ListView rows = pick.findViewById(R.id.nlv);
        // The stores spinner and the grid fill in apart from the presets, so both are waited for.
        waitFor("my stores and the first preset page", () -> stores.getItems() != null && rows.getChildCount() > 0);

        Stores.choose(presets, 1);
        assertEquals("灰度卡", presets.getText().toString());
        waitFor("the grey card", () -> "4".equals(Stores.shape(rows)));
        assertEquals("共(1)页", text(pick, R.id.tv_page_count));
        Stores.block(rows, 0, 2).performClick();
        assertEquals("中灰", text(pick, R.id.tv_select));
        // 30 % reflectance everywhere: L* = 116 * 0.3^(1/3) - 16, no hue
        assertEquals("L：61.65     a：0.00     b：0.00", text(pick, R.id.labV));

        // 基础色卡 has two pages; the second one is chosen from the page spinner
        Stores.choose(presets, 0);
        waitFor("the basic card", () -> "共(2)页".equals(text(pick, R.id.tv_page_count)) && "3,3".equals(Stores.shape(rows)));
        Stores.choose(pages, 1);
        assertEquals("2", pages.getText().toString());
        // The tap sits inside the wait: until page 2 arrives, block 0, 0 still holds page 1's
        // colour, so the tap is repeated until the name shown changes.
        waitFor("page 2 of the basic card", () -> {
            Stores.block(rows, 0, 0).performClick();
            return "紫罗兰".equals(text(pick, R.id.tv_select));
        });

        Stores.choose(stores, 1);
        assertEquals("我的库", stores.getText().toString());
        // Choosing a store puts the page spinner back on 1.
        assertEquals("1", pages.getText().toString());
        // the grid shows the basic card's page 2 until my store's page 1 (页一 alone) comes
        waitFor("page 1 of my store", () -> "3,3".equals(Stores.shape(rows)) && Stores.block(rows, 0, 0).hasOnClickListeners()
                && !Stores.block(rows, 1, 2).hasOnClickListeners());
        assertEquals("共(3)页", text(pick, R.id.tv_page_count));
        Stores.choose(pages, 1);
        // Page 2 holds only 页二 at block 1, 2; the empty block 0, 0 has lost its listener.
        waitFor("page 2", () -> "3,3".equals(Stores.shape(rows)) && Stores.block(rows, 1, 2).hasOnClickListeners()
                && !Stores.block(rows, 0, 0).hasOnClickListeners());
        Stores.block(rows, 1, 2).performClick();
        assertEquals("页二", text(pick, R.id.tv_select));
        // 49.98 is 116 × 0.184^(1/3) − 16 for the grey(18.4) colour, with no hue.
        assertEquals("L：49.98     a：0.00     b：0.00", text(pick, R.id.labV));

        pick.findViewById(R.id.select_color_activity_button).performClick();
        ShadowActivity shadow = shadowOf(pick);
        // 2021 is the result code AddColourTest's screen receives for its request 2022.
        assertEquals(2021, shadow.getResultCode());
        ColorListBean.DataBean model = (ColorListBean.DataBean) shadow.getResultIntent().getSerializableExtra("model");
        assertEquals("页二", model.getColorName());
        assertEquals("49.98", model.getColorInfo().getLValue());
        // The colour data come back with each ".4" written as ".40"; otherwise they are what place
        // stored.
        assertEquals(Stores.grey(18.4).replace(".4", ".40"), model.getColorInfo().getColor31());
    }
}
