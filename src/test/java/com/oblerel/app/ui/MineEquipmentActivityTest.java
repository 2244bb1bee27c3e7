/*
 * Robolectric tests for the my-instruments page, run against a backend. The header shows either
 * the connected instrument or a not-connected text. The list joins the names saved through the
 * user/saveMyEquipment endpoint with the connected instrument, and a pull-to-refresh reloads it.
 * ACL-disconnect broadcasts check that only the instrument's own address clears the header. The
 * clear-memory row must toast and show no dialog while unconnected. With a stub instrument holding
 * three records, it clears them only through the dialog's positive button.
 */
package com.oblerel.app.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.bean.CommonDialog;
import com.oblerel.app.bean.CtrlMyEquipmentItem;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.stub.device.Colorimeter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * My instruments, and clearing the connected instrument's memory.
 */
@RunWith(RobolectricTestRunner.class)
public class MineEquipmentActivityTest {

    /**
     * Started once for the class, because every test here logs a user in and reads or posts
     * through it.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Finds a TextView by id under the given view and returns its text; a missing id or a
     * non-TextView fails with an exception rather than an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Posts userId and equipmentName to the save endpoint; the insertion-ordered map sends the
     * parameters in that order.
     */
    private static void save(User user, String name) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", user.getId());
        p.put("equipmentName", name);
        AppTestSupport.post("user/saveMyEquipment", p);
    }

    /**
     * Sends the application the ACL-disconnected intent the system sends when a link drops,
     * carrying the given device as its extra.
     */
    private static void acl(BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void anInstrumentRowTellsItsListenerWhenTapped() {
        CtrlMyEquipmentItem row = new CtrlMyEquipmentItem(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the row it was given, since a lambda can only
        // capture effectively final locals.
        CtrlMyEquipmentItem[] tapped = new CtrlMyEquipmentItem[1];
        row.setOnItemClickListener(v -> tapped[0] = v);
        row.performClick();
        assertSame(row, tapped[0]);
    }

    @Test
    public void myInstrumentsShowTheConnectedOneAndTheSavedOnes() {
        User user = AppTestSupport.loggedInUser();
        // Two names are saved before connecting, and connecting adds the instrument itself. The
        // wait below polls the list endpoint until that name appears, so the page opens only once
        // the backend holds all three.
        save(user, "Colorimeter 07");
        save(user, "Colorimeter 12");
        DeviceTestSupport.connect();
        waitFor("the connected instrument saved", () -> AppTestSupport.post("user/getMyEquipmentList",
                java.util.Collections.singletonMap("userId", user.getId())).contains(DeviceTestSupport.NAME));

        // setup() runs create, start and resume, so the header is filled in before the assertions
        // read it.
        MineEquipmentActivity page = Robolectric.buildActivity(MineEquipmentActivity.class).setup().get();
        assertEquals(DeviceTestSupport.NAME, text(page.getWindow().getDecorView(), R.id.tvSBName));
        assertEquals("型号 " + DeviceTestSupport.MODEL, text(page.getWindow().getDecorView(), R.id.tvSBXinghao));
        assertEquals(View.VISIBLE, page.findViewById(R.id.using).getVisibility());
        // Three rows: the two saved names, then the connected instrument at index 2, so rows
        // follow the order the names were saved.
        waitFor("the list", () -> page.mAdapter.getData().size() == 3);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Colorimeter 07", text(first, R.id.equipment_name));
        // Rows show the model label joined to the item's id, without the space the header puts
        // before its model.
        assertEquals("型号" + page.mAdapter.getData().get(0).id, text(first, R.id.equipment_type));
        assertEquals(DeviceTestSupport.NAME, page.mAdapter.getData().get(2).equipmentName);

        // A fourth name saved after the page loaded appears only once the refresh layout reloads
        // the list, taking it from 3 rows to 4.
        save(user, "Colorimeter 40");
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the refreshed list", () -> page.mAdapter.getData().size() == 4);

        // another device going away leaves the instrument connected; the instrument going away does not
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device whose address differs from the instrument's.
        acl(adapter.getRemoteDevice("00:1B:66:0C:00:2E"));
        // The condition holds at once; the call only gives the queued broadcast a chance to be
        // handled before the header is read.
        waitFor("the broadcast", () -> true);
        assertEquals(DeviceTestSupport.NAME, text(page.getWindow().getDecorView(), R.id.tvSBName));
        acl(adapter.getRemoteDevice(DeviceTestSupport.ADDRESS));
        // Once the instrument's own address disconnects, the header falls back to the
        // not-connected text, the model is blanked and the in-use marker is hidden.
        waitFor("the header", () -> "未连接设备".equals(text(page.getWindow().getDecorView(), R.id.tvSBName)));
        assertEquals("", text(page.getWindow().getDecorView(), R.id.tvSBXinghao));
        assertEquals(View.GONE, page.findViewById(R.id.using).getVisibility());
    }

    @Test
    public void clearingTheInstrumentNeedsAConnectionAndAConfirmation() {
        AppTestSupport.loggedInUser();
        DeviceTestSupport.noInstrument();
        MineEquipmentActivity unconnected = Robolectric.buildActivity(MineEquipmentActivity.class).setup().get();
        // With no instrument, the row only shows the not-connected toast and opens no dialog.
        unconnected.findViewById(R.id.llClearDeviceData).performClick();
        assertEquals("设备未连接！", latestToast());
        assertNull(ShadowDialog.getLatestDialog());
        unconnected.finish();

        Colorimeter instrument = DeviceTestSupport.connect();
        // Three records named R1 to R3, dated one, two and three hours ago.
        for (int i = 1; i <= 3; i++) {
            instrument.store("R" + i, LocalDateTime.now().minusHours(i), DeviceTestSupport.reflectance(0.1 * i, 0.5));
        }
        MineEquipmentActivity page = Robolectric.buildActivity(MineEquipmentActivity.class).setup().get();
        page.findViewById(R.id.llClearDeviceData).performClick();
        // The later taps press buttons on this same dialog reference, so the page is expected to
        // show one dialog object each time the row is tapped.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认清除数据?", text(dialog.getWindow().getDecorView(), R.id.common_dialog_title_tv));
        dialog.findViewById(R.id.common_dialog_negtive_btn).performClick();
        // The negative button leaves all three records on the instrument.
        assertEquals(3, instrument.records().size());

        page.findViewById(R.id.llClearDeviceData).performClick();
        dialog.findViewById(R.id.common_dialog_positive_btn).performClick();
        waitFor("the cleared memory", () -> "清空数据成功！".equals(latestToast()));
        assertTrue(instrument.records().isEmpty());

        page.findViewById(R.id.llClearDeviceData).performClick();
        dialog.findViewById(R.id.common_dialog_positive_btn).performClick();
        // A second confirmed clear on the now empty memory gives the nothing-to-clear toast
        // instead of the success one.
        waitFor("nothing left to clear", () -> "没有要清空的数据！".equals(latestToast()));
        // Clearing, even with nothing left to clear, keeps the connection open.
        assertTrue(DeviceActivity.isConnected);
    }
}
