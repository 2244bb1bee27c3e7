/*
 * Collects incoming bytes into one growing array that starts empty, appending each chunk to the
 * end.
 */
package com.oblerel.app.utils;

public class BluetoothBuffer {

    byte[] _rawBuffer ;
    int _rawBufferSize;

    public BluetoothBuffer(){
        _rawBuffer = new byte[0];

    }

    public byte[] get_rawBuffer() {
        return _rawBuffer;
    }

    public void set_rawBuffer(byte[] _rawBuffer) {
        this._rawBuffer = _rawBuffer;
    }

    public void appendBuffer(byte[] data){
        _rawBuffer = byteMerger(_rawBuffer,data);

    }

    public byte[] byteMerger(byte[] bt1, byte[] bt2){
        // Allocates a new array on each call and copies both inputs in order, so {1,2} and {3}
        // give {1,2,3}.
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
}
