/*
 * Sends command packets over a Bluetooth socket and, after each successful write, starts a
 * background task that polls the socket's input stream, feeds each chunk to a PacketParser and
 * hands the parser's result to the listener. Both streams are taken once in the constructor and
 * shared by every task, so replies are read from the same socket the requests went out on. The
 * listener runs from onPostExecute and may receive null.
 */
package com.oblerel.app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommunicationTask {

    private static final String TAG = "CommunicationTask";
    private InputStream _inputStream;
    private OutputStream _outputStream;
    private OnReceivedCommandListener _onReceivedCommandListener;

    /**
     * If either stream cannot be obtained the exception is only printed; the listener is still
     * stored and that stream field stays null.
     */
    public CommunicationTask(BluetoothSocket socket, OnReceivedCommandListener listener) {
        try {
            this._inputStream = socket.getInputStream();
            this._outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this._onReceivedCommandListener = listener;
    }

    /**
     * A failed write returns before any read task starts, so the listener is not called for that
     * command.
     */
    public void sendCommand(CommandPacket commandPacket) {
        try {
            _outputStream.write(commandPacket.toPacketBytes());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 记录发送的数据
        Log.d("CommunicationTask", "发送：0X" + BytesConverter.bytesToHexString(commandPacket.toPacketBytes(), " "));
        // 接收数据
        Task task = new Task(_onReceivedCommandListener);
        // A new Task per command is needed because an AsyncTask instance can execute only once.
        task.execute(_inputStream);
    }


    static class Task extends AsyncTask<InputStream, Void, CommandPacket> {

        private OnReceivedCommandListener _onReceivedCommandListener;

        Task(OnReceivedCommandListener onReceivedCommandListener) {
            _onReceivedCommandListener = onReceivedCommandListener;
        }

        @Override
        protected CommandPacket doInBackground(InputStream... params) {
            // 接收数据
            byte[] buffer = new byte[2048];
            int sumReceived = 0;
            int received;
            int bufferSize = 2048;
            long startTime = 0;
            // Times are in milliseconds: a 10 000 budget polled every 50, at most 200 sleeps;
            // startTime grows only while no bytes are available, so time spent reading does not
            // count.
            long totalTime = 1000 * 10;
            long echoTime = 1000 / 20;

            InputStream is = params[0];

            PacketParser parser = new PacketParser();

            // Bytes accumulate in one 2048-byte buffer; each read fills from sumReceived onward
            // and the parser gets only the newly read range, so a packet split over several reads
            // arrives piece by piece.
            while (!this.isCancelled() && startTime < totalTime && !parser.isCompleted()) {
                try {
                    if (is.available() == 0 && startTime < totalTime) {
                        Thread.sleep(echoTime);
                        startTime += echoTime;
                        continue;
                    }
                    if (sumReceived >= bufferSize) {
                        break;
                    }
                    received = is.read(buffer, sumReceived, bufferSize - sumReceived);
                    parser.parse(buffer, sumReceived, received);
                    sumReceived += received;
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (startTime > totalTime) {
                    Log.d("CommunicationTask", "接数数据超时");
                    break;
                }
            }
            Log.d("CommunicationTask", "接收到数据：" + BytesConverter.bytesToHexString(buffer, 0, sumReceived, " "));

            return parser.getResult();
        }

        @Override
        protected void onPostExecute(CommandPacket packet) {
            if (packet == null) {
                Log.d("CommunicationTask", "读取数据超时为null");
            } else {
                byte[] data = packet.getData();
                Log.d("CommunicationTask", "读取到数据 " + (data != null ? data.length : 0));
            }

            if (_onReceivedCommandListener != null) {
                _onReceivedCommandListener.onReceivedCommand(packet);
            }
        }
    }

    public interface OnReceivedCommandListener {
        /**
         * 收到命令后触发事件
         */
        void onReceivedCommand(CommandPacket packet);
    }
}
