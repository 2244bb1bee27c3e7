package com.oblerel.app.bluetooth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 数据包
 *
 * <p>
 * 格式：帧头(55 AA)、命令号(1字节)、可选的错误码(1字节)、长度(数据长度+2)、数据、校验和(2字节)。
 * 校验和为长度与数据各字节之和，溢出位不计算。
 */
public class CommandPacket implements Serializable {
    static final byte HEADER_FLAG1 = 0x55;    // 帧头1
    static final byte HEADER_FLAG2 = (byte) 0xAA;    // 帧头2

    private int _command = 0;// 命令号
    private Byte _ack = null;// 错误码
    private ArrayList<Byte> _data = null;                              // 数据

    /**
     * 获取命令号
     *
     * @return 返回命令号
     */
    public int getCommand() {
        return _command;
    }

    /**
     * 获取错误码
     *
     * @return 返回错误码
     */
    public Byte getAck() {
        return _ack;
    }

    /**
     * 判断是否有错误码
     *
     * @return 如果有错误码则返回true，否则返回false
     */
    public boolean hasAck() {
        return _ack != null;
    }

    /**
     * 判断是否错误码是0
     *
     * @return 如果错误码是0则返回true，否则返回false
     */
    public boolean isAckOk() {
        // A packet with no ack counts as OK, the same as an ack of 0.
        return getAck() == null || getAck() == 0;
    }

    /**
     * 获取数据
     *
     * @return 返回数据
     */
    public byte[] getData() {
        return _data != null ? BytesConverter.toArray(_data) : null;
    }

    /**
     * 判断是否有数据
     *
     * @return 如果有数据则返回true，否则返回false
     */
    public boolean hasData() {
        return _data != null && _data.size() > 0;
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     */
    public CommandPacket(int command) {
        _command = command;
        _ack = null;
        _data = null;
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param ack     错误码
     */
    public CommandPacket(int command, byte ack) {
        _command = command;
        _ack = ack;
        _data = null;
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param ack     错误码
     * @param data    数据内容
     */
    CommandPacket(int command, byte ack, byte[] data) {
        // A null array leaves the data null, so hasData and getData report no data.
        _command = command;
        _ack = ack;
        if (data != null) {
            _data = new ArrayList<>();
            for (byte b : data) {
                _data.add(b);
            }
        }
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param ack     错误码
     * @param data    数据内容
     */
    public CommandPacket(int command, byte ack, ArrayList<Byte> data) {
        _command = command;
        _ack = ack;
        // This list is stored as given, not copied, so later changes to it show up in the packet.
        _data = data;
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param ack     错误码
     * @param data    数据内容
     */
    CommandPacket(int command, byte ack, Collection<Byte> data) {
        _command = command;
        _ack = ack;
        if (data != null) {
            _data = new ArrayList<>(data);
        }
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param data    数据内容
     */
    public CommandPacket(int command, byte[] data) {
        _command = command;
        _ack = null;
        if (data != null) {
            _data = new ArrayList<>();
            for (byte b : data) {
                _data.add(b);
            }
        }
    }

    /**
     * 创建命令包
     *
     * @param command 命令
     * @param data    数据内容
     */
    CommandPacket(int command, Collection<Byte> data) {
        _command = command;
        _ack = null;
        if (data != null) {
            _data = new ArrayList<>(data);
        }
    }

    /**
     * 生成待发送的数据包
     *
     * @return 待发送的字节码
     */
    public byte[] toPacketBytes() {
        // The frame is header, command, optional ack, a four-byte length, data, then a two-byte
        // checksum.
        final int HEADER_FLAG_LENGTH = 2;
        final int COMMAND_LENGTH = 1;
        final int ACK_LENGTH = _ack != null ? 1 : 0;
        // The length field is written as a full int, so it takes Integer.BYTES (4) bytes on the
        // wire, not one byte.
        final int LENGTH_LENGTH = Integer.BYTES;
        final int DATA_LENGTH = _data != null ? _data.size() : 0;
        final int CHECKSUM_LENGTH = Short.BYTES;

        final int HEADER_LENGTH =
                HEADER_FLAG_LENGTH + COMMAND_LENGTH + ACK_LENGTH + LENGTH_LENGTH;

        // The length value counts data plus checksum; with 3 data bytes it is 5.
        final int LEN = DATA_LENGTH + CHECKSUM_LENGTH;

        // With ack and 3 data bytes the total is 2 + 1 + 1 + 4 + 3 + 2 = 13 bytes.
        final int TOTAL_LENGTH = HEADER_LENGTH + DATA_LENGTH + CHECKSUM_LENGTH;

        byte[] packet = new byte[TOTAL_LENGTH];
        int     checksum = 0;

        int index = 0;
        packet[index++] = HEADER_FLAG1;
        packet[index++] = HEADER_FLAG2;

        packet[index++] = (byte) _command;
        if (_ack != null) packet[index++] = _ack;

        for (byte b : BytesConverter.toBytes(LEN)) {
            packet[index++] = b;

            // Bytes are masked to 0..255 before summing, so values such as 0xAA add 170 rather
            // than a negative number.
            checksum += (b & 0xFF);
        }

        if (_data != null) {
            for (byte b : _data) {
                packet[index++] = b;

                checksum += (b & 0xFF);
            }
        }
        // Only the low 16 bits of the sum are kept; any carry above them is dropped.
        for (byte b : BytesConverter.toBytes((short) (checksum))) {
            packet[index++] = b;
        }

        return packet;
    }
}
