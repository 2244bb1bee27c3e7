package com.oblerel.app.ui.colour;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.AddStoreActivity;
import com.oblerel.app.ui.EditStoreActivity;
import com.oblerel.app.ui.EditStoreListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 23 and 24: create a colour store; rename, re-describe and delete stores.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    private static String rowName(ListView lv, int row) {
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void createsAStoreThatTheListsShow() {
        User user = loggedInUser();
        Stores.newStore(user, "春季", "春季色卡");
        AddStoreActivity add = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        ListView existing = add.findViewById(R.id.nlv);
        waitFor("the existing stores", () -> existing.getChildCount() == 1);
        assertEquals("春季", rowName(existing, 0));

        EditText name = add.findViewById(R.id.et_name);
        EditText remark = add.findViewById(R.id.et_remark);
        add.btn_ok(null);
        assertEquals("请输入颜色库名称", latestToast());
        name.setText(" 夏季 ");
        add.btn_ok(null);
        assertEquals("请输入描述", latestToast());
        assertFalse(add.isFinishing());
        remark.setText("夏季色卡");
        add.btn_ok(null);
        waitFor("the new store", add::isFinishing);
        assertEquals("新增颜色库成功", latestToast());

        EditStoreListActivity list = Robolectric.buildActivity(EditStoreListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv);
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
        ActivityController<EditStoreListActivity> controller = Robolectric.buildActivity(EditStoreListActivity.class).setup();
        EditStoreListActivity list = controller.get();
        ListView lv = list.findViewById(R.id.lv);
        waitFor("the stores", () -> lv.getChildCount() == 3);

        lv.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        EditStoreActivity edit = Robolectric.buildActivity(EditStoreActivity.class, open).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        EditText remark = edit.findViewById(R.id.et_remark);
        assertEquals("A", name.getText().toString());
        assertEquals("a", remark.getText().toString());
        remark.setText("");
        edit.btn_ok(null);
        assertEquals("请输入描述", latestToast());
        name.setText("A2");
        remark.setText("a2");
        edit.btn_ok(null);
        waitFor("the update", edit::isFinishing);
        assertEquals("更新颜色库成功", latestToast());
        controller.pause().resume();
        waitFor("the renamed store", () -> lv.getChildCount() == 3 && "A2".equals(rowName(lv, 0)));
        assertEquals("a2", Stores.stores(user).get(0).getAsJsonObject().get("comment").getAsString());

        lv.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        waitFor("the row's deletion", () -> lv.getChildCount() == 2);
        assertEquals("删除颜色库成功", latestToast());
        assertEquals("C", rowName(lv, 1));

        lv.getChildAt(1).performClick();
        EditStoreActivity editC = Robolectric.buildActivity(EditStoreActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View delete = editC.findViewById(R.id.iv_delete);
        delete.performClick();
        waitFor("the deletion", editC::isFinishing);
        controller.pause().resume();
        waitFor("one store left", () -> lv.getChildCount() == 1);
        assertEquals("A2", rowName(lv, 0));
        assertEquals(1, Stores.stores(user).size());
    }
}
