/*
 * Lists this phone's bonded and discovered Bluetooth instruments, then bonds with or connects the
 * one tapped. The connection is kept in static state, so other screens measure through it after
 * this page closes. A tap goes through onDeviceClick, which either connects at once or starts
 * bonding; the bond result comes back through the page receiver, which hands the device to the
 * shared Link. Link opens an SPP socket or a BLE service and runs a fixed handshake of DeviceInfo,
 * TempHum and SetTime replies; only then does it set isConnected and post ConnectStatusEvent, and
 * from then on it turns instrument replies and bus requests for counts, records and clearing into
 * bus events.
 */
package com.oblerel.app.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.BTH;
import com.oblerel.app.bluetooth.BleService;
import com.oblerel.app.bluetooth.BytesConverter;
import com.oblerel.app.bluetooth.ClsUtils;
import com.oblerel.app.bluetooth.Command;
import com.oblerel.app.bluetooth.CommandPacket;
import com.oblerel.app.bluetooth.CommunicationTask;
import com.oblerel.app.bluetooth.Instrument;
import com.oblerel.app.event.ConnectStatusEvent;
import com.oblerel.app.event.DeleteDataEvent;
import com.oblerel.app.event.DeviceReadEvent;
import com.oblerel.app.event.MeasureColorEvent;
import com.oblerel.app.event.ReadeColorEvent;
import com.oblerel.app.event.ReadeColorF0Event;
import com.oblerel.app.net.ApiUrl;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.DeviceReadActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.BusUtil;
import com.oblerel.app.utils.IRxBusCode;
import com.oblerel.app.utils.OnDeviceClickListener;
import com.oblerel.app.utils.RxNBus;
import com.oblerel.app.utils.ToastUtil;
import com.oblerel.app.view.CtrlBTHView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The main page (Device tab), where login and the guide lead: lists the paired and the found
 * instruments and connects the one tapped. The connection itself (static state below and the
 * {@link Link}) outlives the page, so other screens measure through it.
 */
public class DeviceActivity extends BaseActivity implements OnDeviceClickListener {

    /** 串口服务（SPP） */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set only when the SetTime reply ends the handshake and cleared by Link.close; while it is
     * false, deviceRead and deleteData answer with a failure status instead of sending.
     */
    public static boolean isConnected = false;
    public static String deviceName = "";
    /**
     * Chooses the transport in Link.send: true sends through mBleService, false through _task; set
     * when an LE-only device is connected and cleared by close.
     */
    public static boolean is5BulethDevice = false;
    /**
     * At most one of mBleService and _task is set at a time, because Link.connect calls close,
     * which nulls both, before creating either; Link also takes "either is non-null" to mean a
     * link is open.
     */
    public static BleService mBleService;
    public static CommunicationTask _task;

    /**
     * Static and created only once, so the connection and its bus subscription survive when this
     * page is finished and created again.
     */
    private static Link link;

    private BluetoothAdapter adapter;
    private LinearLayout deviceList;
    private TextView tvStatus;
    /**
     * Addresses that already have a row, so a device that is both bonded and discovered, or
     * discovered twice, is listed once.
     */
    private final List<String> shown = new ArrayList<>();
    /** 正在配对的设备地址（BluetoothConnectActivityReceiver 只应答它） */
    public static String pairing;

    /**
     * Handles ACTION_FOUND and ACTION_BOND_STATE_CHANGED for this page; broadcasts without a
     * device are dropped.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice(device);
            } else if (device.getAddress().equals(pairing)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (state == BluetoothDevice.BOND_BONDED) {
                    pairing = null;
                    link.connect(device);
                } else if (state == BluetoothDevice.BOND_NONE) {
                    pairing = null;
                    hideWaitDialog();
                    ToastUtil.show("配对失败");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Created before the receiver is registered, since a bond result calls link.connect.
        if (link == null) {
            link = new Link();
        }
        // Subscribes Link to the bus BusUtil now returns, so read and clear requests keep being
        // answered.
        link.listen();

        tvStatus = findViewById(R.id.device_status_tv);
        deviceList = findViewById(R.id.device_list);
        findViewById(R.id.device_search_btn).setOnClickListener(v -> search());
        findViewById(R.id.device_read_btn).setOnClickListener(v -> startActivity(new Intent(this, DeviceReadActivity.class)));

        adapter = BluetoothAdapter.getDefaultAdapter();
        // Registered before the null-adapter return so that onDestroy's unconditional
        // unregisterReceiver always has a receiver to remove.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(receiver, filter);
        if (adapter == null) {
            ToastUtil.show("本机不支持蓝牙");
            return;
        }
        // Bonded devices are listed first, then search adds discovered ones; addDevice drops
        // repeats.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            addDevice(device);
        }
        search();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume, because the static connection state may have changed while
        // another screen was on top.
        showStatus();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (adapter != null) {
            // Stopped here so that a scan started by search does not go on after the page is gone.
            adapter.cancelDiscovery();
        }
        super.onDestroy();
    }

    /**
     * 连接成功、失败或断开
     */
    @Subscribe
    public void connectStatus(ConnectStatusEvent event) {
        // Runs for success, failure and disconnect alike, so the wait dialog opened by
        // onDeviceClick closes in every outcome and the status line is redrawn.
        hideWaitDialog();
        showStatus();
    }

    private void showStatus() {
        // For example, a connected device named Meter with instrumentMode X1 shows "已连接 Meter  型号
        // X1".
        tvStatus.setText(isConnected ? "已连接 " + deviceName + "  型号 " + AppConstants.instrumentMode : "未连接设备");
    }

    private void search() {
        if (adapter == null) {
            return;
        }
        // With Bluetooth off, the system enable prompt is shown instead of scanning, and search
        // must be pressed again afterwards.
        if (!adapter.isEnabled()) {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        adapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        if (shown.contains(device.getAddress())) {
            return;
        }
        shown.add(device.getAddress());
        BTH bth = new BTH();
        // Unnamed devices show their address; bondState keeps the numeric bond constant as text.
        bth.name = device.getName() != null ? device.getName() : device.getAddress();
        bth.uid = device.getAddress();
        bth.bondState = String.valueOf(device.getBondState());
        CtrlBTHView row = new CtrlBTHView(this);
        row.setBTH(bth);
        row.setOnDeviceClickListener(this);
        deviceList.addView(row);
    }

    /**
     * 已配对的直接连接，否则先配对（PIN 由 BluetoothConnectActivityReceiver 应答），配对成功后连接
     */
    @Override
    public void onDeviceClick(BTH bth) {
        // The scan is cancelled first because a running discovery slows bonding and connecting.
        adapter.cancelDiscovery();
        BluetoothDevice device = adapter.getRemoteDevice(bth.uid);
        showWaitDialog();
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            link.connect(device);
            return;
        }
        // Set before createBond so that the bond broadcast, even if it arrives quickly, is
        // recognised by the receiver.
        pairing = bth.uid;
        try {
            ClsUtils.createBond(device.getClass(), device);
        } catch (Exception e) {
            // If bonding cannot be started, pairing is cleared so that a stray later broadcast is
            // not taken as this attempt.
            pairing = null;
            hideWaitDialog();
            ToastUtil.show("配对失败");
        }
    }

    /** 底部标签：质检、拼色、发现、我的（打开后关闭本页） */
    public void toQc(View view) {
        // finish closes only this page; the instrument connection stays open because it lives in
        // static state.
        startActivity(new Intent(this, QcActivity.class));
        finish();
    }

    public void toBlend(View view) {
        startActivity(new Intent(this, BlendColorActivity.class));
        finish();
    }

    public void toFind(View view) {
        startActivity(new Intent(this, FindActivity.class));
        finish();
    }

    public void toMine(View view) {
        startActivity(new Intent(this, MineActivity.class));
        finish();
    }

    /**
     * 与仪器的连接：打开 SPP 或 BLE 连接，读仪器信息和温湿度、设置仪器时间后才算连上；此后收仪器的应答
     * （在主线程）并转为总线事件，也应答总线上的读取记录、清空数据请求。
     */
    static class Link implements CommunicationTask.OnReceivedCommandListener {
        /**
         * Brings the SPP connect result from its worker thread back to the main thread, where the
         * broadcast callbacks also run.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Bus bus;
        private BluetoothSocket socket;
        /**
         * Address of the open link; the disconnect receiver ignores every other device.
         */
        private String address;
        private String name;
        /** 最近发出的命令号：应答超时（null）时据此知道是哪个命令 */
        private int sent;
        /** 读取记录的日期范围 */
        private String startTime;
        private String endTime;

        private final BroadcastReceiver disconnected = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A link-level disconnect of the connected device tears everything down through
                // close, which posts the disconnected status.
                if (device != null && device.getAddress().equals(address)) {
                    close();
                }
            }
        };

        /** 订阅当前总线 */
        void listen() {
            // Registers only when BusUtil hands out a different bus than last time, so calling
            // listen from every onCreate does not subscribe twice to the same bus.
            if (bus != BusUtil.getInstance()) {
                bus = BusUtil.getInstance();
                bus.register(this);
            }
        }

        void connect(BluetoothDevice device) {
            // Any earlier link is closed first, so afterwards only the handle created below is
            // set.
            close();
            address = device.getAddress();
            name = device.getName() != null ? device.getName() : address;
            // Only devices reporting the LE-only type use BleService; classic and dual-mode
            // devices take the SPP socket path.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                is5BulethDevice = true;
                mBleService = new BleService(OblerelApplication.getInstance(), device, this) {
                    @Override
                    public void sendData(byte[] data) {
                        // BLE packets go out as raw bytes, so the command number used on a timeout
                        // is read from byte 2 of the packet, masked to 0–255.
                        sent = data[2] & 0xFF;
                        super.sendData(data);
                    }
                };
                // The connect result arrives through these callbacks: opened starts the handshake
                // and failed reports the error.
                mBleService.connect(() -> opened(), () -> failed());
                return;
            }
            // BluetoothSocket.connect blocks until it connects or fails, so it runs on a new
            // thread and posts its result to the main thread.
            new Thread(() -> {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    handler.post(() -> {
                        socket = s;
                        _task = new CommunicationTask(s, this) {
                            @Override
                            public void sendCommand(CommandPacket commandPacket) {
                                sent = commandPacket.getCommand();
                                super.sendCommand(commandPacket);
                            }
                        };
                        opened();
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(() -> failed());
                }
            }).start();
        }

        private void opened() {
            // Registered on the application context so that disconnect notices still arrive after
            // the page is finished; close unregisters it.
            OblerelApplication.getInstance().registerReceiver(disconnected, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            // Handshake step one: the DeviceInfo reply leads to TempHum, whose reply leads to
            // SetTime, whose reply calls connected.
            send(new CommandPacket(Command.CommandCode.DeviceInfo.getCode()));
        }

        private void failed() {
            boolean was = isConnected;
            // open records whether a link object existed before close clears it. If one did, close
            // already posts ConnectStatusEvent(false). If none did, as when the SPP socket never
            // connected, close returns at its guard and the event is posted here so the page still
            // drops its wait dialog.
            boolean open = _task != null || mBleService != null;
            close();
            if (!open) {
                BusUtil.getInstance().post(new ConnectStatusEvent(false));
            }
            // The toast reads 设备已断开 when the handshake had finished and 连接失败 otherwise.
            ToastUtil.show(was ? "设备已断开" : "连接失败");
        }

        /** 仪器信息、温湿度、时间都已应答 */
        private void connected() {
            isConnected = true;
            deviceName = name;
            BusUtil.getInstance().post(new ConnectStatusEvent(true));
            // RxNBus gets 2 here and 0 from close.
            RxNBus.getInstance().post(IRxBusCode.CONNECT_STATUS, 2);
            String userId = OblerelApplication.getInstance().getUserId_2();
            // Without a logged-in user id, the equipment is not reported to the server; the report
            // never affects the connection, since success is ignored and failure is only logged.
            if (userId == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("equipmentName", name);
            HttpClientUtil.postParamMsg(ApiUrl.saveMyEquipment, params, new JsonResponse() {
                @Override
                public void success(String json) {
                }

                @Override
                public void fail(String error) {
                    Log.e("DeviceActivity", "saveMyEquipment: " + error);
                }
            });
        }

        void close() {
            // Returns at once when nothing is open or connected, so repeated calls post
            // ConnectStatusEvent(false) only once.
            if (_task == null && mBleService == null && !isConnected) {
                return;
            }
            isConnected = false;
            deviceName = "";
            is5BulethDevice = false;
            _task = null;
            if (mBleService != null) {
                mBleService.close();
                mBleService = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver was never
                // registered, as when the link failed before opened ran; that case is ignored.
                OblerelApplication.getInstance().unregisterReceiver(disconnected);
            } catch (IllegalArgumentException e) {
                // not registered with this application
            }
            // Clears the instrument data that AppConstants.updateDeviceInfo stored during the
            // handshake.
            AppConstants.clearDeviceInfo();
            BusUtil.getInstance().post(new ConnectStatusEvent(false));
            RxNBus.getInstance().post(IRxBusCode.CONNECT_STATUS, 0);
        }

        private void send(CommandPacket packet) {
            // Expects the handle for the current transport to be set, which holds between connect
            // and close; callers outside the handshake check isConnected first.
            if (is5BulethDevice) {
                mBleService.sendData(packet.toPacketBytes());
            } else {
                _task.sendCommand(packet);
            }
        }

        @Override
        public void onReceivedCommand(CommandPacket packet) {
            // A null packet is a timeout, so the command is taken from sent; command numbers
            // Command.CommandCode does not know yield null and are ignored.
            Command.CommandCode code = Command.CommandCode.of(packet != null ? packet.getCommand() : sent);
            // && binds tighter than ||, so replies arriving after close, when no handle is left,
            // are dropped along with unknown codes.
            if (code == null || _task == null && mBleService == null) {
                return;
            }
            // ok is false both for a timeout and for a reply whose acknowledgement is not OK; the
            // cases below tell these apart by packet == null.
            boolean ok = packet != null && packet.isAckOk();
            switch (code) {
                case DeviceInfo:
                    Instrument.DeviceInfo info = ok ? Command.readDeviceInfo(packet) : null;
                    // A DeviceInfo reply after the handshake is ignored.
                    if (isConnected) {
                        break;
                    }
                    // Only a timeout aborts the handshake here; a reply with a bad acknowledgement
                    // still goes on, storing an empty instrument mode.
                    if (packet == null) {
                        failed();
                        break;
                    }
                    AppConstants.updateDeviceInfo(name, info != null ? info.instrumentMode : "");
                    send(new CommandPacket(Command.CommandCode.TempHum.getCode()));
                    break;
                case TempHum:
                    Instrument.TempHumValInfo tempHum = ok ? Command.readTempHum(packet) : null;
                    // Temperature and humidity are stored only when parsed, but the handshake goes
                    // on to SetTime either way.
                    if (tempHum != null) {
                        MMKV.defaultMMKV().putString("temp", String.valueOf(tempHum.temp));
                        MMKV.defaultMMKV().putString("hum", String.valueOf(tempHum.hum));
                    }
                    if (!isConnected) {
                        send(new CommandPacket(Command.CommandCode.SetTime.getCode(), ClsUtils.getCurrentTime()));
                    }
                    break;
                case SetTime:
                    // Any SetTime outcome, including a timeout, completes the handshake.
                    if (!isConnected) {
                        connected();
                    }
                    break;
                case Measure:
                    Instrument.MeasureResult result = ok ? Command.readMeasure(packet) : null;
                    // SCI reflectance is used when present, otherwise SCE, and the result goes to
                    // the foreground bus.
                    float[] reflectance = result == null ? null : result.getSci() != null ? result.getSci() : result.getSce();
                    if (reflectance != null) {
                        BusUtil.getFront().post(new MeasureColorEvent(Command.toColor31(reflectance), true));
                    } else {
                        BusUtil.getFront().post(new MeasureColorEvent(packet == null ? "测色超时" : "测色失败", false));
                    }
                    break;
                case RecordCount:
                    int count = ok ? Command.readCount(packet) : -1;
                    // Status 1 means counted, 2 a bad reply and 3 a timeout, and the count is
                    // clamped to 0 on failure: a reply counting 5 posts (5, 1), while a timeout
                    // posts (0, 3).
                    BusUtil.getInstance().post(new ReadeColorF0Event(Math.max(count, 0), count >= 0 ? 1 : packet == null ? 3 : 2));
                    break;
                case ReadRecords:
                    Instrument.ReadRecord page = ok ? Command.readRecords(packet) : null;
                    // Uses the same statuses as RecordCount, with the page's record count and the
                    // page itself, or 0 and null on failure.
                    BusUtil.getInstance().post(new ReadeColorEvent(page != null ? page.color_record_t.size() : 0, page,
                            page != null ? 1 : packet == null ? 3 : 2));
                    break;
                case ClearRecords:
                    int cleared = ok ? Command.readCount(packet) : -1;
                    // Result codes are 4 for a timeout, 2 for a bad reply, 3 for nothing to clear
                    // and 1 for records cleared; a reply counting 0 gives 3, one counting 12 gives
                    // 1.
                    BusUtil.getInstance().post(new DeleteDataEvent(packet == null ? 4 : cleared < 0 ? 2 : cleared == 0 ? 3 : 1));
                    break;
                default:
                    break;
            }
        }

        /** 读取记录：type 0 统计日期范围内的记录数，type 1 读一页 */
        @Subscribe
        public void deviceRead(DeviceReadEvent event) {
            if (event.getType() == 0) {
                // The range is kept for later page reads, so a type 0 request must come before the
                // type 1 requests for that range.
                startTime = event.getStartTime();
                endTime = event.getEndTime();
                if (!isConnected) {
                    // When not connected, status 2 is posted at once so the requester gets an
                    // answer without the instrument.
                    BusUtil.getInstance().post(new ReadeColorF0Event(0, 2));
                    return;
                }
                send(new CommandPacket(Command.CommandCode.RecordCount.getCode(), ClsUtils.getReadInfoTime(startTime, endTime)));
            } else {
                if (!isConnected) {
                    BusUtil.getInstance().post(new ReadeColorEvent(0, null, 2));
                    return;
                }
                // The payload is the stored range followed by the page index written as a 16-bit
                // short, so indexes above 32767 do not fit.
                byte[] range = ClsUtils.getReadInfoTime(startTime, endTime);
                send(new CommandPacket(Command.CommandCode.ReadRecords.getCode(),
                        ClsUtils.byteMerger(range, BytesConverter.toBytes((short) event.getIndex()))));
            }
        }

        /** 清空仪器数据：只应答请求（type 0），结果 1 至 4 由应答给出 */
        @Subscribe
        public void deleteData(DeleteDataEvent event) {
            // This object also receives the DeleteDataEvent results it posts itself (types 1 to
            // 4), so only type 0 starts a clear; without this check, the failure post below would
            // be handled again.
            if (event.getType() != 0) {
                return;
            }
            if (!isConnected) {
                BusUtil.getInstance().post(new DeleteDataEvent(2));
                return;
            }
            send(new CommandPacket(Command.CommandCode.ClearRecords.getCode()));
        }
    }
}
