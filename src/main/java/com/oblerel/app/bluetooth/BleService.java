package com.oblerel.app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblerel.app.utils.BluetoothBuffer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.UUID;

/**
 * BLE 仪器的连接
 *
 * <p>
 * 数据包按 20 字节分段写入可写特征；应答从通知特征分段到达，用 BluetoothBuffer 拼接到成为完整的数据包，
 * 再在主线程交给监听（与 CommunicationTask 相同：10 秒未收全则交 null）。
 */
public class BleService {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 20;
    private static final long TIMEOUT = 1000 * 10;

    private final Context _context;
    private final BluetoothDevice _device;
    private final CommunicationTask.OnReceivedCommandListener _listener;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final BluetoothBuffer _buffer = new BluetoothBuffer();
    private final Queue<byte[]> _chunks = new ArrayDeque<>();
    private BluetoothGatt _gatt;
    private BluetoothGattCharacteristic _writer;
    private Runnable _onReady;
    private Runnable _onFail;

    private final Runnable _timeout = new Runnable() {
        @Override
        public void run() {
            _buffer.set_rawBuffer(new byte[0]);
            _listener.onReceivedCommand(null);
        }
    };

    public BleService(Context context, BluetoothDevice device, CommunicationTask.OnReceivedCommandListener listener) {
        _context = context;
        _device = device;
        _listener = listener;
    }

    /**
     * 连接仪器；可收发时在主线程运行 onReady，连接失败或断开时运行 onFail
     */
    public void connect(Runnable onReady, Runnable onFail) {
        _onReady = onReady;
        _onFail = onFail;
        _gatt = _device.connectGatt(_context, false, _callback);
    }

    public void sendData(byte[] data) {
        boolean idle = _chunks.isEmpty();
        for (int i = 0; i < data.length; i += CHUNK) {
            _chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + CHUNK)));
        }
        _handler.removeCallbacks(_timeout);
        _handler.postDelayed(_timeout, TIMEOUT);
        if (idle) {
            writeNext();
        }
    }

    public void close() {
        _handler.removeCallbacks(_timeout);
        _onFail = null;
        if (_gatt != null) {
            _gatt.disconnect();
            _gatt.close();
        }
    }

    private void writeNext() {
        byte[] chunk = _chunks.peek();
        if (chunk != null) {
            _writer.setValue(chunk);
            _gatt.writeCharacteristic(_writer);
        }
    }

    private void received(byte[] value) {
        _buffer.appendBuffer(value);
        byte[] raw = _buffer.get_rawBuffer();
        PacketParser parser = new PacketParser();
        parser.parse(raw, 0, raw.length);
        CommandPacket packet = parser.getResult();
        if (packet != null) {
            _buffer.set_rawBuffer(new byte[0]);
            _handler.removeCallbacks(_timeout);
            _listener.onReceivedCommand(packet);
        }
    }

    private void fail() {
        if (_onFail != null) {
            _onFail.run();
        }
    }

    private final BluetoothGattCallback _callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                _handler.post(BleService.this::fail);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notifier = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    if (_writer == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        _writer = c;
                    }
                    if (notifier == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifier = c;
                    }
                }
            }
            if (_writer == null || notifier == null) {
                _handler.post(BleService.this::fail);
                return;
            }
            gatt.setCharacteristicNotification(notifier, true);
            BluetoothGattDescriptor config = notifier.getDescriptor(CLIENT_CONFIG);
            if (config == null) {
                _handler.post(_onReady);
            } else {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            _handler.post(_onReady);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _chunks.poll();
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    received(value);
                }
            });
        }
    };
}
