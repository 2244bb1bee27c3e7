/*
 * Holds eight string fields with getters and setters and no parsing or logic of its own; being
 * Serializable, it can go through Java serialization as it is. Its colorId, color31, colorName,
 * sampleType and userId match names in SaveColorListBean.DataBean, apart from that class's
 * spelling coloeId.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;

public class SaveUserColorBean implements Serializable {

    private String colorId;
    private String color31;
    private String colorName;
    private String sampleType;
    private String userId;
    private String equipmentName;
    /**
     * Temperature and humidity are stored as text, so any numeric check or conversion is left to
     * the caller.
     */
    private String temperature;
    private String humidity;

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getColor31() {
        return color31;
    }

    public void setColor31(String color31) {
        this.color31 = color31;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
