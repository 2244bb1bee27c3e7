/*
 * Robolectric tests that drive the colour-store screens against a backend started once for the
 * class. Each test takes loggedInUser(), arranges stores and colours through Stores, then builds
 * activities and checks what their lists, spinners and toasts show. The count checks take the user
 * as owning only the stores the test made. Screens load their data asynchronously, so every check
 * on loaded content goes through waitFor. A later screen is reached either by calling a button
 * handler directly or by building it from the Intent the previous activity started. Coming back to
 * a screen is imitated by cycling its controller's lifecycle, which makes it reload.
 */
package com.oblerel.app.ui.colour;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.munk.app.R;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.AddColorActivity;
import com.oblerel.app.ui.AddStoreActivity;
import com.oblerel.app.ui.EditColorActivity;
import com.oblerel.app.ui.EditStoreActivity;
import com.oblerel.app.ui.EditStoreListActivity;
import com.oblerel.app.ui.MineColorStoresActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse my colour stores, create, rename, re-describe and delete stores, and
 * view and delete a stored colour.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Runs before any activity is built, since both Stores' calls and the screens talk to this
     * backend.
     */
    @BeforeClass
    public static void backend() {
        startBackend();
    }

    private static String rowName(ListView lv, int row) {
        // The row must be laid out, as getChildAt covers only visible children.
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void createsAStoreThatTheListsShow() {
        User user = loggedInUser();
        Stores.newStore(user, "春季", "春季色卡");
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        ListView existing = add.findViewById(R.id.nlv);
        // The list fills only after the store request returns, so the count is awaited rather than
        // read at once.
        waitFor("the existing stores", () -> existing.getChildCount() == 1);
        assertEquals("春季", rowName(existing, 0));
        MaterialSpinner only = Robolectric.buildActivity(MineColorStoresActivity.class).setup().get().findViewById(R.id.spinner_store);
        waitFor("the only store's name", () -> "春季".equals(only.getText().toString()));

        EditText name = add.findViewById(R.id.et_name);
        EditText remark = add.findViewById(R.id.et_remark);
        // With both fields empty, OK must stop at the name check first.
        add.btn_ok(null);
        assertEquals("请输入颜色库名称", latestToast());
        // A name padded with spaces passes the name check; the list below shows it without the
        // spaces.
        name.setText(" 夏季 ");
        add.btn_ok(null);
        assertEquals("请输入描述", latestToast());
        // A missing description stops the save, so the activity stays open.
        assertFalse(add.isFinishing());
        remark.setText("夏季色卡");
        add.btn_ok(null);
        // Only a successful save finishes the activity, so isFinishing marks the end of the
        // request.
        waitFor("the new store", add::isFinishing);
        assertEquals("新增颜色库成功", latestToast());

        EditStoreListActivity list = Robolectric.buildActivity(EditStoreListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        // The new store is listed after the existing one, at index 1.
        waitFor("both stores", () -> lv.getChildCount() == 2);
        assertEquals("夏季", rowName(lv, 1));
        assertEquals("夏季色卡", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_dec)).getText().toString());
    }

    @Test
    public void renamesAndDeletesStores() {
        User user = loggedInUser();
        Stores.newStore(user, "A", "a");
        Stores.newStore(user, "B", "b");
        Stores.newStore(user, "C", "c");
        // The controller is kept so the list can later be paused and resumed, which reloads it.
        ActivityController<EditStoreListActivity> controller = Robolectric.buildActivity(EditStoreListActivity.class).setup();
        EditStoreListActivity list = controller.get();
        ListView lv = list.findViewById(R.id.lv);
        waitFor("the stores", () -> lv.getChildCount() == 3);

        // The row's edit button starts EditStoreActivity. Its Intent is taken and used to build
        // the editor, which opens with "A" and "a" filled in.
        lv.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        EditStoreActivity edit = Robolectric.buildActivity(EditStoreActivity.class, open).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        EditText remark = edit.findViewById(R.id.et_remark);
        assertEquals("A", name.getText().toString());
        assertEquals("a", remark.getText().toString());
        // An empty description is refused when editing as well as when adding.
        remark.setText("");
        edit.btn_ok(null);
        assertEquals("请输入描述", latestToast());
        name.setText("A2");
        remark.setText("a2");
        edit.btn_ok(null);
        waitFor("the update", edit::isFinishing);
        assertEquals("更新颜色库成功", latestToast());
        // Pausing and resuming imitates returning to the list; the wait below shows the list
        // reloads on resume.
        controller.pause().resume();
        waitFor("the renamed store", () -> lv.getChildCount() == 3 && "A2".equals(rowName(lv, 0)));
        // The backend, not only the row, must hold the new description; store 0 of the listing is
        // the renamed A.
        assertEquals("a2", Stores.stores(user).get(0).getAsJsonObject().get("comment").getAsString());

        // Deleting from the list removes row 1 (B) without a lifecycle cycle, leaving A2 and C.
        lv.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        waitFor("the row's deletion", () -> lv.getChildCount() == 2);
        assertEquals("删除颜色库成功", latestToast());
        assertEquals("C", rowName(lv, 1));

        // Tapping the row itself also opens the editor, here for C.
        lv.getChildAt(1).performClick();
        EditStoreActivity editC = Robolectric.buildActivity(EditStoreActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View delete = editC.findViewById(R.id.iv_delete);
        // The click alone leads to the editor finishing once the delete request returns.
        delete.performClick();
        waitFor("the deletion", editC::isFinishing);
        controller.pause().resume();
        waitFor("one store left", () -> lv.getChildCount() == 1);
        assertEquals("A2", rowName(lv, 0));
        assertEquals(1, Stores.stores(user).size());
    }

    @Test
    public void browsesMyStoresPageByPageThenViewsAndDeletesAColour() {
        User user = loggedInUser();
        // The second store gets three colours on two pages, at (page, row, column) (1,1,1),
        // (2,2,2) and (2,1,2).
        Stores.newStore(user, "甲库", "empty");
        String b = Stores.newStore(user, "乙库", "two pages");
        Stores.place(b, "乙一", 1, 1, 1, Stores.grey(20));
        Stores.place(b, "乙二", 2, 2, 2, Stores.grey(60));
        Stores.place(b, "乙三", 2, 1, 2, Stores.grey(90));
        ActivityController<MineColorStoresActivity> controller = Robolectric.buildActivity(MineColorStoresActivity.class).setup();
        MineColorStoresActivity mine = controller.get();
        MaterialSpinner stores = mine.findViewById(R.id.spinner_store);
        MaterialSpinner pages = mine.findViewById(R.id.spinner_page);
        ListView rows = mine.findViewById(R.id.nlv);
        // The first store is selected on open. Being empty, it gives the no-blocks toast, which
        // signals that loading has finished.
        waitFor("the first, empty store", () -> "该颜色库没有色块".equals(latestToast()));
        assertEquals("甲库", stores.getText().toString());
        assertEquals("[甲库, 乙库]", String.valueOf(stores.getItems()));
        // Looking with no colour selected only shows a prompt.
        mine.btn_look(null);
        assertEquals("请选择你要查看的颜色", latestToast());

        // Item 1 while item 0 is selected, so the tap goes to drop-down row 1 − 1 = 0.
        Stores.choose(stores, 1);
        // Shape is checked first so block() runs only once rows exist, as getChildAt gives null
        // before. Only a filled cell has a click listener, which is how filled cells are told
        // apart from empty ones.
        waitFor("page 1 of 乙库", () -> "2,2".equals(Stores.shape(rows)) && Stores.block(rows, 0, 0).hasOnClickListeners());
        // Two pages, since the colours sit on pages 1 and 2.
        assertEquals("共(2)页", ((TextView) mine.findViewById(R.id.tv_page_count)).getText().toString());
        // Page items are page numbers, so item 1 is page "2".
        Stores.choose(pages, 1);
        assertEquals("2", pages.getText().toString());
        waitFor("page 2", () -> Stores.block(rows, 1, 1).hasOnClickListeners());
        // On page 2, cell (0, 0) is empty, because 乙三 sits at row 1, column 2, which is block (0,
        // 1).
        assertFalse(Stores.block(rows, 0, 0).hasOnClickListeners());
        Stores.block(rows, 1, 1).performClick();
        assertEquals("乙二", ((TextView) mine.findViewById(R.id.tv_select)).getText().toString());
        // 60 % reflectance everywhere: L* = 116 * 0.6^(1/3) - 16
        assertTrue(((TextView) mine.findViewById(R.id.labV)).getText().toString().matches("L：81\\.84     a：-?0\\.00     b：-?0\\.00"));
        // The swatch of a grey has equal red and blue; 60 % reflectance is expected to be lighter
        // than 180 per channel.
        int swatch = ((ColorDrawable) mine.findViewById(R.id.v_block).getBackground()).getColor();
        assertEquals(Color.red(swatch), Color.blue(swatch));
        assertTrue(Color.red(swatch) > 180);

        // the colour's page shows what was stored; deleting it empties its cell
        mine.btn_look(null);
        // With a colour selected, btn_look starts EditColorActivity, which is built from that
        // Intent.
        Intent look = shadowOf(mine).getNextStartedActivity();
        EditColorActivity colour = Robolectric.buildActivity(EditColorActivity.class, look).setup().get();
        // tv_place shows page / row / column, which is 2 / 2 / 2 for 乙二.
        waitFor("the stored colour", () -> "2 / 2 / 2".equals(((TextView) colour.findViewById(R.id.tv_place)).getText().toString()));
        assertEquals("乙二", ((TextView) colour.findViewById(R.id.tv_color_num)).getText().toString());
        assertTrue(((TextView) colour.findViewById(R.id.tv_lab)).getText().toString().startsWith("L: 81.84   a: "));
        colour.findViewById(R.id.iv_delete).performClick();
        waitFor("the deletion", colour::isFinishing);
        assertEquals("删除颜色成功", latestToast());
        // The screen is taken to the background and back, and reloads 乙库 on the page it was
        // showing.
        controller.pause().stop().restart().start().resume();
        // the store's grid now spans one row (乙一, 乙三): page 2 is that row with 乙三 alone
        waitFor("page 2 without it", () -> "2".equals(Stores.shape(rows)) && !Stores.block(rows, 0, 0).hasOnClickListeners());
        assertTrue(Stores.block(rows, 0, 1).hasOnClickListeners());
        // After the reload no colour is selected.
        assertEquals("", ((TextView) mine.findViewById(R.id.tv_select)).getText().toString());
        // data is an array of rows, each an array of cells. The empty cell at row 0, column 0 of
        // page 2 comes back as an empty object.
        assertEquals("{}", Stores.data(Stores.page(user, b, 2)).getAsJsonArray().get(0).getAsJsonArray().get(0).toString());

        // another store and back: 乙库 starts again at page 1
        Stores.choose(stores, 0);
        // The empty store lays out no rows.
        waitFor("the empty store", () -> rows.getChildCount() == 0);
        Stores.choose(stores, 1);
        // Choosing a store resets the page spinner to "1" at once, before its rows load.
        assertEquals("1", pages.getText().toString());
        waitFor("page 1 of 乙库 again", () -> "2".equals(Stores.shape(rows)) && Stores.block(rows, 0, 0).hasOnClickListeners());

        // the menu: add (the LCh way adds a colour) and edit the stores
        mine.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(mine.getApplication()).getLatestPopupWindow();
        // Opening the menu dims the window to alpha 0.6, and choosing an entry restores 1.
        assertEquals(0.6f, mine.getWindow().getAttributes().alpha, 0.001);
        menu.getContentView().findViewById(R.id.ll_add).performClick();
        assertEquals(1f, mine.getWindow().getAttributes().alpha, 0.001);
        // The add entry opens a dialog for the way of adding. Picking LCh and confirming starts
        // AddColorActivity.
        Dialog way = ShadowDialog.getLatestDialog();
        way.findViewById(R.id.tv_lch).performClick();
        way.findViewById(R.id.tv_ok).performClick();
        assertEquals(AddColorActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.iv_more).performClick();
        // The menu's edit entry opens the store list editor.
        shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_edit).performClick();
        assertEquals(EditStoreListActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
