/*
 * Robolectric tests for the device page, driving a stub colorimeter through shadowed Bluetooth
 * classes and a backend. Classic tests seed bonded devices, tap a row by name and wait on the
 * static DeviceActivity.isConnected flag. They then check the static name and model fields, the
 * status line, the otto and Rx bus notifications and the backend's equipment list. Discovery and
 * pairing are driven by found, pairing-request and bond-state broadcasts sent by hand.
 * Measurements go through the static serial task or BLE service, with results gathered by an
 * Events subscriber; the BLE test wraps the GATT callback so the stub answers each write in
 * 20-byte notifications.
 */
package com.oblerel.app.ui.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.DeviceTestSupport;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.bluetooth.Command;
import com.oblerel.app.bluetooth.CommandPacket;
import com.oblerel.app.event.ConnectStatusEvent;
import com.oblerel.app.event.DeviceReadEvent;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.event.ReadeColorEvent;
import com.oblerel.app.event.ReadeColorF0Event;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.BusUtil;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.stub.device.Colorimeter;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static com.oblerel.app.AppTestSupport.latestToast;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device page: connecting the instrument, reading its info and status, pairing it automatically,
 * and measuring through the connection it leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /** Records the connection events of the otto bus and the measurements of its front bus. */
    public static class Events {
        /**
         * Holds the isConnected value read when each connection event arrives, not the event
         * itself, so a test can see what the flag was at that moment.
         */
        final List<Boolean> connects = new ArrayList<>();
        /**
         * Every measurement result posted on the bus this is registered on, successful or failed,
         * in arrival order.
         */
        final List<MeasureColorEvent> measures = new ArrayList<>();

        /**
         * Otto picks subscriber methods by this annotation and by their single parameter type.
         */
        @Subscribe
        public void connect(ConnectStatusEvent event) {
            connects.add(DeviceActivity.isConnected);
        }

        @Subscribe
        public void measure(MeasureColorEvent event) {
            measures.add(event);
        }
    }

    /**
     * Started once for the class; the first test reads the equipment list back from it.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * The status line, which shows either the not-connected text or the connected name and model.
     */
    private static TextView status(DeviceActivity page) {
        return page.findViewById(R.id.device_status_tv);
    }

    @Test
    public void theDevicePageListsThePairedInstrumentsAndTappingOneConnectsAndSavesIt() {
        User user = AppTestSupport.loggedInUser();
        DeviceTestSupport.pair();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headset = adapter.getRemoteDevice("00:1B:66:0C:00:2E");
        shadowOf(headset).setName("Headset");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is replaced to hold the stub instrument and a headset, so the page lists
        // exactly two rows.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(adapter.getRemoteDevice(DeviceTestSupport.ADDRESS), headset)));
        Events events = new Events();
        // Registered before the page is built, so the one connection event from the tap is caught.
        BusUtil.getInstance().register(events);
        List<Object> flags = new ArrayList<>();
        // Records each value sent under the Rx connect-status code; the test expects 2 after the
        // connection and 0 after the failed one.
        RxNBus.getInstance().toObservable(IRxBusCode.CONNECT_STATUS).subscribe(flags::add);

        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity page = controller.get();
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.device_list)).getChildCount());
        assertEquals("未连接设备", status(page).getText().toString());
        DeviceTestSupport.row(page, DeviceTestSupport.NAME).performClick();
        waitFor("the connection", () -> DeviceActivity.isConnected);

        assertEquals(DeviceTestSupport.NAME, DeviceActivity.deviceName);
        assertEquals(DeviceTestSupport.NAME, AppConstants.deviceName);
        assertFalse(DeviceActivity.is5BulethDevice);
        // Exactly one otto connection event, and isConnected was already true when it arrived.
        assertEquals(Collections.singletonList(true), events.connects);
        assertEquals(Collections.singletonList(2), flags);
        // The status joins the connected label, the name, two spaces and the model label.
        assertEquals("已连接 " + DeviceTestSupport.NAME + "  型号 " + DeviceTestSupport.MODEL, status(page).getText().toString());
        // Connecting also saves the instrument for the logged-in user; the poll looks for the
        // name's JSON pair in the list response.
        waitFor("the instrument among my equipment", () -> AppTestSupport.post("user/getMyEquipmentList",
                Collections.singletonMap("userId", user.getId())).contains("\"equipmentName\":\"" + DeviceTestSupport.NAME + "\""));

        // the other device does not take the serial connection
        DeviceTestSupport.row(page, "Headset").performClick();
        // A tap on the headset ends in the connection-failed toast and resets the static state:
        // not connected, name cleared, 0 sent on the Rx code.
        waitFor("the refusal", () -> "连接失败".equals(latestToast()));
        assertFalse(DeviceActivity.isConnected);
        assertEquals("", DeviceActivity.deviceName);
        assertEquals(0, flags.get(flags.size() - 1));
        assertEquals("未连接设备", status(page).getText().toString());
    }

    @Test
    public void aFoundInstrumentIsPairedWithThePinAnsweredAndThenConnected() {
        AppTestSupport.loggedInUser();
        DeviceTestSupport.noInstrument();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled so that opening the page can start discovery.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:1A:7D:DA:71:32");
        shadowOf(device).setName("Colorimeter 32");
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        // createBond() reports success, but the bond state stays NONE until the test sets it.
        shadowOf(device).setCreatedBond(true);
        DeviceTestSupport.plug(device);
        Application app = RuntimeEnvironment.getApplication();

        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertTrue(adapter.isDiscovering());
        // A found broadcast for the device makes it the only row.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitFor("the found row", () -> ((ViewGroup) page.findViewById(R.id.device_list)).getChildCount() == 1);

        // the first pairing is turned down
        DeviceTestSupport.row(page, "Colorimeter 32").performClick();
        // The shadow's bond state is set to match the intent, so any read of the device's state
        // agrees with the broadcast.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        app.sendBroadcast(bondState(device, BluetoothDevice.BOND_NONE));
        waitFor("the refusal", () -> "配对失败".equals(latestToast()));
        // a pairing request that the user did not start goes unanswered
        app.sendOrderedBroadcast(pairingRequest(device), null);
        // Ordered broadcasts are queued on the main looper; idling it delivers the request before
        // the PIN is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(device).getPin());

        DeviceTestSupport.row(page, "Colorimeter 32").performClick();
        // After a new tap starts pairing, the same kind of request gets the PIN "1234" set on the
        // device.
        app.sendOrderedBroadcast(pairingRequest(device), null);
        waitFor("the PIN", () -> shadowOf(device).getPin() != null);
        assertArrayEquals("1234".getBytes(), shadowOf(device).getPin());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded state makes the page go on to connect to the device it paired.
        app.sendBroadcast(bondState(device, BluetoothDevice.BOND_BONDED));
        waitFor("the connection", () -> DeviceActivity.isConnected);
        assertEquals("Colorimeter 32", DeviceActivity.deviceName);
    }

    /**
     * A PIN-variant pairing request for the device, as the system sends while bonding.
     */
    private static Intent pairingRequest(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
    }

    /**
     * A bond-state-changed intent that carries only the new state; the previous-state extra is
     * left out.
     */
    private static Intent bondState(BluetoothDevice device, int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    @Test
    public void connectingReadsTheModelTemperatureAndHumidityAndSetsTheInstrumentsClock() {
        AppTestSupport.loggedInUser();
        // A stale stored temperature, so the check below shows that the instrument's reading
        // overwrites it.
        MMKV.defaultMMKV().putString("temp", "30.0");
        Colorimeter instrument = DeviceTestSupport.pair();
        instrument.setClimate(21.5f, 38.25f);
        // The stub's clock stays unset until the page sets it, which gives the later clock check
        // its meaning.
        assertEquals(null, instrument.clock());

        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceTestSupport.row(page, DeviceTestSupport.NAME).performClick();
        waitFor("the connection", () -> DeviceActivity.isConnected);

        assertEquals(DeviceTestSupport.MODEL, AppConstants.instrumentMode);
        // Climate values are stored as strings of the floats: 21.5f gives "21.5" and 38.25f gives
        // "38.25".
        assertEquals("21.5", MMKV.defaultMMKV().decodeString("temp"));
        assertEquals("38.25", MMKV.defaultMMKV().decodeString("hum"));
        // The clock the page set must be within two minutes of now, in either direction.
        assertTrue(Duration.between(instrument.clock(), LocalDateTime.now()).abs().toMinutes() < 2);
        assertTrue(status(page).getText().toString().endsWith("型号 " + DeviceTestSupport.MODEL));
    }

    @Test
    public void aMeasurementReachesTheBusAfterTheDevicePageHasClosed() throws Exception {
        AppTestSupport.loggedInUser();
        Colorimeter instrument = DeviceTestSupport.connect();
        Events events = new Events();
        // No device page is built in this test; commands go straight through the static serial
        // task, and results are caught on the front bus.
        BusUtil.getFront().register(events);

        // nothing under the aperture yet: the instrument refuses
        DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
        waitFor("the refusal", () -> events.measures.size() == 1);
        assertFalse(events.measures.get(0).isSuccess());

        // reflectance() gives the 31 values that the reading is compared against.
        double[] sample = DeviceTestSupport.reflectance(0.05, 0.85);
        instrument.hold(sample);
        DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
        waitFor("the reading", () -> events.measures.size() == 2);
        assertTrue(events.measures.get(1).isSuccess());
        // A successful reading carries its values as one comma-separated string, 31 of them.
        String[] values = events.measures.get(1).getEventInfo().split(",");
        assertEquals(31, values.length);
        for (int i = 0; i < 31; i++) {
            assertEquals(sample[i], Double.parseDouble(values[i]), 1e-4);
        }

        // an instrument that stops answering: the wait ends after 10 s
        instrument.setSilent(true);
        DeviceActivity._task.sendCommand(new CommandPacket(Command.CommandCode.Measure.getCode()));
        // Sleeping 9.5 s of the 10 s wait before polling leaves the poll only the remaining half
        // second to cover.
        Thread.sleep(9500);
        waitFor("the timeout", () -> events.measures.size() == 3);
        assertFalse(events.measures.get(2).isSuccess());
        // The timeout arrives as a failed event whose info is the timeout text.
        assertEquals("测色超时", events.measures.get(2).getEventInfo());
    }

    @Test
    public void aBleInstrumentTakesRequestsAndAnswersInPiecesThatAreJoinedBeforeReading() {
        AppTestSupport.loggedInUser();
        DeviceTestSupport.noInstrument();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:1A:7D:DA:71:35");
        shadowOf(device).setName("Colorimeter 35");
        // The LE type makes the page treat this device as a BLE instrument.
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // the instrument's serial service: one characteristic written to, one notifying its answers
        Colorimeter instrument = new Colorimeter("CM-35", "SN0035");
        // The service and characteristic UUIDs are random on each run; rx takes writes and tx
        // notifies.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, through which
        // notifications on tx are switched on.
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        List<Integer> writes = new ArrayList<>();
        // Runs when the page opens its GATT connection. The page's own callback is kept and
        // replaced by a wrapper that passes connection, discovery and descriptor events straight
        // through.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            // Makes the service above what discovery on this connection finds.
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // Each write's length is recorded for the request-splitting check further
                    // down.
                    writes.add(c.getValue().length);
                    byte[] reply = instrument.take(c.getValue());
                    // The stub's whole reply goes back in notifications of at most 20 bytes; a
                    // 45-byte reply would go as 20, 20 and 5.
                    for (int i = 0; i < reply.length; i += 20) {
                        tx.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                        app.onCharacteristicChanged(g, tx);
                    }
                    // Write completion is reported only after every reply piece, so the page has
                    // the whole answer before it learns the write finished.
                    app.onCharacteristicWrite(g, c, status);
                }
            });
        });
        Events events = new Events();
        BusUtil.getFront().register(events);

        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceTestSupport.row(page, "Colorimeter 35").performClick();
        // The shadow does not connect on its own; this reports a successful connection to the
        // intercepted callback.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        waitFor("the connection", () -> DeviceActivity.isConnected);
        assertTrue(DeviceActivity.is5BulethDevice);
        assertEquals("CM-35", AppConstants.instrumentMode);

        double[] sample = DeviceTestSupport.reflectance(0.70, 0.10);
        instrument.hold(sample);
        // The measure command goes out as packet bytes through the static BLE service.
        DeviceActivity.mBleService.sendData(new CommandPacket(Command.CommandCode.Measure.getCode()).toPacketBytes());
        waitFor("the reading", () -> events.measures.size() == 1);
        // Checking the last of the 31 values shows that the pieces were joined in full.
        assertEquals(sample[30], Double.parseDouble(events.measures.get(0).getEventInfo().split(",")[30]), 1e-4);

        // a request longer than one write, and a page of records in many notifications
        writes.clear();
        List<Object> replies = new ArrayList<>();
        // An anonymous otto subscriber records the count from a count reply and the first record
        // name from a page reply.
        BusUtil.getInstance().register(new Object() {
            @Subscribe
            public void count(ReadeColorF0Event event) {
                replies.add(event.getNum());
            }

            @Subscribe
            public void page(ReadeColorEvent event) {
                replies.add(event.getAllData().color_record_t.get(0).srName);
            }
        });
        instrument.store("B1", LocalDateTime.now().minusHours(1), sample);
        // A date-range read asks for the record count.
        BusUtil.getInstance().post(new DeviceReadEvent("2020-01-01 00:00:00", "2099-12-31 23:59:59", 0));
        waitFor("the count", () -> replies.size() == 1);
        // This request is 21 bytes long, so it goes out as a 20-byte write and then a 1-byte
        // write.
        assertEquals(Arrays.asList(20, 1), writes);
        // A second read event, with two numbers, asks for the records themselves.
        BusUtil.getInstance().post(new DeviceReadEvent(0, 1));
        waitFor("the page", () -> replies.size() == 2);
        assertEquals(Arrays.asList(2, "B1"), replies);   // the measurement is stored too; oldest first
    }
}
