/*
 * Holds one light source's tolerance settings. For each of nine measures (da, db, dc, de, decmc21,
 * dh, dl, mi, wgt) there is a Min and a Max kept as Strings plus an int Visibled flag, together
 * with the lightsrcId they apply to. Values are stored and returned as given, with no parsing or
 * range check, so nothing here ensures Min is below Max or that the strings hold numbers.
 * NetAllParamBean holds a list of these, and both classes are Serializable.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;

public class NetParamSetBean implements Serializable {
    /**
     * Limits are Strings, and comparing them as text puts "10" before "9", so convert them to
     * numbers before checking a measured value against them.
     */
    private String daMax;
    private String daMin;
    /**
     * Int flag that defaults to 0 when unset; this class gives no meaning to any of its values.
     */
    private int daVisibled;
    private String dbMax;
    private String dbMin;
    private int dbVisibled;
    private String dcMax;
    private String dcMin;
    private int dcVisibled;
    private String deMax;
    private String deMin;
    private int deVisibled;
    /**
     * The decmc21 trio follows the same Min, Max and Visibled pattern as the other measures.
     */
    private String decmc21Max;
    private String decmc21Min;
    private int decmc21Visibled;
    private String dhMax;
    private String dhMin;
    private int dhVisibled;
    private String dlMax;
    private String dlMin;
    private int dlVisibled;
    /**
     * Identifies which light source the limits in this object belong to; nothing here checks that
     * ids in a NetAllParamBean list are distinct.
     */
    private String lightsrcId;
    private String miMax;
    private String miMin;
    private int miVisibled;
    /**
     * wgt limits use the same scheme of String Min and Max plus an int flag as the
     * colour-difference measures.
     */
    private String wgtMax;
    private String wgtMin;
    private int wgtVisibled;

    public String getDaMax() {
        return daMax;
    }

    public void setDaMax(String daMax) {
        this.daMax = daMax;
    }

    public String getDaMin() {
        return daMin;
    }

    public void setDaMin(String daMin) {
        this.daMin = daMin;
    }

    public int getDaVisibled() {
        return daVisibled;
    }

    public void setDaVisibled(int daVisibled) {
        this.daVisibled = daVisibled;
    }

    public String getDbMax() {
        return dbMax;
    }

    public void setDbMax(String dbMax) {
        this.dbMax = dbMax;
    }

    public String getDbMin() {
        return dbMin;
    }

    public void setDbMin(String dbMin) {
        this.dbMin = dbMin;
    }

    public int getDbVisibled() {
        return dbVisibled;
    }

    public void setDbVisibled(int dbVisibled) {
        this.dbVisibled = dbVisibled;
    }

    public String getDcMax() {
        return dcMax;
    }

    public void setDcMax(String dcMax) {
        this.dcMax = dcMax;
    }

    public String getDcMin() {
        return dcMin;
    }

    public void setDcMin(String dcMin) {
        this.dcMin = dcMin;
    }

    public int getDcVisibled() {
        return dcVisibled;
    }

    public void setDcVisibled(int dcVisibled) {
        this.dcVisibled = dcVisibled;
    }

    public String getDeMax() {
        return deMax;
    }

    public void setDeMax(String deMax) {
        this.deMax = deMax;
    }

    public String getDeMin() {
        return deMin;
    }

    public void setDeMin(String deMin) {
        this.deMin = deMin;
    }

    public int getDeVisibled() {
        return deVisibled;
    }

    public void setDeVisibled(int deVisibled) {
        this.deVisibled = deVisibled;
    }

    public String getDecmc21Max() {
        return decmc21Max;
    }

    public void setDecmc21Max(String decmc21Max) {
        this.decmc21Max = decmc21Max;
    }

    public String getDecmc21Min() {
        return decmc21Min;
    }

    public void setDecmc21Min(String decmc21Min) {
        this.decmc21Min = decmc21Min;
    }

    public int getDecmc21Visibled() {
        return decmc21Visibled;
    }

    public void setDecmc21Visibled(int decmc21Visibled) {
        this.decmc21Visibled = decmc21Visibled;
    }

    public String getDhMax() {
        return dhMax;
    }

    public void setDhMax(String dhMax) {
        this.dhMax = dhMax;
    }

    public String getDhMin() {
        return dhMin;
    }

    public void setDhMin(String dhMin) {
        this.dhMin = dhMin;
    }

    public int getDhVisibled() {
        return dhVisibled;
    }

    public void setDhVisibled(int dhVisibled) {
        this.dhVisibled = dhVisibled;
    }

    public String getDlMax() {
        return dlMax;
    }

    public void setDlMax(String dlMax) {
        this.dlMax = dlMax;
    }

    public String getDlMin() {
        return dlMin;
    }

    public void setDlMin(String dlMin) {
        this.dlMin = dlMin;
    }

    public int getDlVisibled() {
        return dlVisibled;
    }

    public void setDlVisibled(int dlVisibled) {
        this.dlVisibled = dlVisibled;
    }

    public String getLightsrcId() {
        return lightsrcId;
    }

    public void setLightsrcId(String lightsrcId) {
        this.lightsrcId = lightsrcId;
    }

    public String getMiMax() {
        return miMax;
    }

    public void setMiMax(String miMax) {
        this.miMax = miMax;
    }

    public String getMiMin() {
        return miMin;
    }

    public void setMiMin(String miMin) {
        this.miMin = miMin;
    }

    public int getMiVisibled() {
        return miVisibled;
    }

    public void setMiVisibled(int miVisibled) {
        this.miVisibled = miVisibled;
    }

    public String getWgtMax() {
        return wgtMax;
    }

    public void setWgtMax(String wgtMax) {
        this.wgtMax = wgtMax;
    }

    public String getWgtMin() {
        return wgtMin;
    }

    public void setWgtMin(String wgtMin) {
        this.wgtMin = wgtMin;
    }

    public int getWgtVisibled() {
        return wgtVisibled;
    }

    public void setWgtVisibled(int wgtVisibled) {
        this.wgtVisibled = wgtVisibled;
    }
}
