/*
 * Bundles an int count, an Instrument.ReadRecord and an int status. Each is set in the constructor
 * and can be replaced through its own setter. Nothing is checked, so allData may be null.
 */
package com.oblerel.app.event;

import com.oblerel.app.bluetooth.Instrument;

/**
 * @Description: 读取色块事件
 */
public class ReadeColorEvent {
    private int num;
    private Instrument.ReadRecord allData;
    private int status;

    /**
     * The argument order is count, record, then status, matching the field order.
     */
    public ReadeColorEvent(int num, Instrument.ReadRecord allData,int status) {
        this.num = num;
        this.allData = allData;
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Instrument.ReadRecord getAllData() {
        return allData;
    }

    public void setAllData(Instrument.ReadRecord allData) {
        this.allData = allData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
