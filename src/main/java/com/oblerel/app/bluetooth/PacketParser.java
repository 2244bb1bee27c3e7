/*
 * Reassembles framed packets from a byte stream that arrives in chunks of any size, and keeps
 * partial state in fields between parse calls. Bytes move through a fixed state machine: a 55 AA
 * header, a one-byte command checked by a CommandAssert, an optional ack byte, four length bytes,
 * the data bytes, and a two-byte checksum over the length and data. A bad command or a checksum
 * mismatch resets the state, so scanning starts again at the header. Once a frame is complete,
 * parse stops consuming bytes and getResult builds a CommandPacket. The next parse call then
 * starts a fresh frame.
 */
package com.oblerel.app.bluetooth;

import android.util.Log;

import java.util.ArrayList;

/**
 * not thread safe
 */
public class PacketParser {
    private static final String TAG = "PacketParse";
    /**
     * Current step of the frame state machine; it survives between parse calls so that one frame
     * can be split across several chunks.
     */
    private Position _position = Position.Header;
    private int _command;
    private byte _ack = 0;
    private int _dataLength;

    private ArrayList<Byte> _header = new ArrayList<>();
    private ArrayList<Byte> _length = new ArrayList<>();
    private ArrayList<Byte> _data = new ArrayList<>();
    private ArrayList<Byte> _checkSum = new ArrayList<>();
    /**
     * Decides which command bytes are accepted and whether an ack byte follows them; the public
     * constructor installs a default, and the package constructor lets callers supply their own.
     */
    private CommandAssert _commandAssert;

    public interface CommandAssert {
        boolean isValid(int command);
        boolean hasAck(int command);
    }

    public PacketParser() {
        _commandAssert = new CommandAssert() {
            @Override
            public boolean isValid(int command) {
                // The command arrives as 0..255, so this accepts 1 through 254.
                return command > 0 && command < 0xff;
            }

            @Override
            public boolean hasAck(int command) {
                return true;
            }
        };
    }

    PacketParser(CommandAssert commandAssert) {
        _commandAssert = commandAssert;
    }

    /**
     * Returns to waiting for the header and drops every collected byte, so the next frame is built
     * from empty lists.
     */
    private void reset() {
        _position = Position.Header;
        _command = 0;
        _dataLength = 0;
        _header.clear();
        _length.clear();
        _data.clear();
        _checkSum.clear();
    }

    /**
     *
     * @param rawData raw data
     * @param offset offset
     * @param length length
     * @return the bytes used in rawData
     */
    public int parse(byte[] rawData, int offset, int length) {
        // A frame completed by an earlier call is discarded here, so getResult must be read before
        // more bytes are fed in.
        if (isCompleted()) {
            reset();
        }

        int i = offset;
        int end = offset + length;
        int invalidDataNumber = 0;

        // Stops as soon as a frame completes and leaves the remaining bytes unconsumed; the return
        // value tells the caller where to resume.
        while (i < end && !isCompleted()) {
            switch (_position) {
                case Header:
                    if (_header.size() == 0) {
                        // Bytes before the first 55 are skipped silently while the header is being
                        // searched for.
                        if (rawData[i] == (byte)0x55) {
                            _header.add(rawData[i]);
                        }
                    } else if (_header.size() == 1) {
                        if (rawData[i] == (byte)0xaa) {
                            _header.add(rawData[i]);
                            _position = Position.Command;
                        } else if (rawData[i] != (byte)0x55) {
                            // a second 55 may itself start the header, so it is kept
                            _header.clear();
                            Log.d(TAG, "Header flag error");
                        }
                    } else {
                        ++invalidDataNumber;
                    }
                    break;
                case Command:
                    // Masking with 0xff turns the signed byte into 0..255; for example byte -1
                    // becomes 255, which the default check rejects.
                    if (_commandAssert.isValid((int)rawData[i] & 0xff)) {
                        _command = (int)rawData[i] & 0xff;
                        _position = _commandAssert.hasAck(_command) ? Position.Ack : Position.Length;
                    } else {
                        Log.d(TAG,"Invalid command: " + rawData[i]);
                        reset();
                        // The rejected byte is not counted as consumed, so a caller that resumes
                        // at the returned offset feeds it again, this time as a header candidate.
                        return i - offset;
                    }
                    break;
                case Ack:
                    _ack = rawData[i];
                    _position = Position.Length;
                    break;
                case Length:
                    _length.add(rawData[i]);
                    if (_length.size() == 4) {
                        // The decoded length counts two bytes beyond the data, so a decoded length
                        // of 5 means 3 data bytes; a result of zero or less skips the data step
                        // entirely.
                        _dataLength = BytesConverter.toInt(BytesConverter.toArray(_length)) - 2;
                        Log.d(TAG,"_dataLength = " + _dataLength);
                        _position = _dataLength > 0 ? Position.Data : Position.CheckSum;
                    }
                    break;
                case Data:
                    _data.add(rawData[i]);
                    if (_data.size() == _dataLength) {
                        _position = Position.CheckSum;
                    }
                    break;
                case CheckSum:
                    _checkSum.add(rawData[i]);
                    if (_checkSum.size() == 2) {
                        // Compares the computed sum with the two received bytes read as an
                        // unsigned 16-bit value; on a mismatch the frame is dropped and the same
                        // call goes on looking for a new header.
                        if (getChecksum() != BytesConverter.toUShort(_checkSum)) {
                            Log.d(TAG,"Check sum error" + ", getCheckSum() = "
                        + getChecksum() + ", Packet.checkSum = " + BytesConverter.toUShort(_checkSum));
                            reset();
                        } else {
                            _position = Position.Completed;
                            Log.d(TAG,"Parse completed");
                        }
                    }
                    break;
                default:
                    break;
            }

            ++i;
        }

        Log.d(TAG,"_data.size() = " + _data.size());
        if (invalidDataNumber > 0) {
            Log.d(TAG,"Invalid data count: " + invalidDataNumber);
        }

        // Number of bytes consumed from rawData, counted from offset.
        return i - offset;
    }

    private enum Position {
        Header,
        Command,
        Ack,
        Length,
        Data,
        CheckSum,
        Completed,
    }

    /**
     * Adds every length byte and data byte as unsigned 0..255 and keeps the low 16 bits; for
     * example length bytes 00 00 00 05 with data 01 02 03 give 5 + 6 = 11, which is 0x000B.
     */
    private int getChecksum() {
        int sum = 0;
        for (int i = 0; i < 4; i ++) {
            sum += _length.get(i) & 0xFF;
        }

        for (int i = 0; i < _dataLength; i ++) {
            sum += _data.get(i) & 0xFF;
        }
        return 0xffff & sum;
    }

    boolean isCompleted() {
        return _position == Position.Completed;
    }

    /**
     * Returns null until a frame has passed its checksum; after that the result stays available
     * until the next parse call resets the parser.
     */
    public CommandPacket getResult() {
        if (!isCompleted()) {
            return null;
        }

        return new CommandPacket(_command, _ack, _data);
    }
}
