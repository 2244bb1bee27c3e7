/*
 * Models a JSON reply that holds a message and a nested list of stored colour entries, and builds
 * it from text with Gson. parse is the only entry point with logic; everything else is a field
 * with accessors that Gson fills by field name. Each entry carries an id, a user id, a colour name
 * and a ColorInfoBean whose colour values all stay strings.
 */
package com.oblerel.app.bean.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class StoreColorListBean implements Serializable {

  private String message;
  /**
   * The outer list groups entries and each inner list holds DataBean objects; Gson reads the
   * generic type from this field declaration, so the inner elements become DataBean instances and
   * not plain maps.
   */
  private List<List<DataBean>> data;

  /**
   * A new Gson is built on every call. JSON keys must match the field names exactly, because Gson
   * binds fields directly and ignores the getters, and keys that are absent leave their fields
   * null. Malformed input makes Gson throw a JsonSyntaxException to the caller.
   */
  public static StoreColorListBean parse(String json) {
    Gson gson = new Gson();
    StoreColorListBean testBean = gson.fromJson(json, StoreColorListBean.class);
    return testBean;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<List<DataBean>> getData() {
    return data;
  }

  public void setData(List<List<DataBean>> data) {
    this.data = data;
  }


  /**
   * One stored colour entry, whose colorInfo is a nested object in the JSON.
   */
  public static class DataBean implements Serializable {

    private String id;
    private String userId;
    private String colorName;
    private ColorInfoBean colorInfo;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getColorName() {
      return colorName;
    }

    public void setColorName(String colorName) {
      this.colorName = colorName;
    }

    public ColorInfoBean getColorInfo() {
      return colorInfo;
    }

    public void setColorInfo(ColorInfoBean colorInfo) {
      this.colorInfo = colorInfo;
    }

    public static class ColorInfoBean implements Serializable {

      /**
       * Every component is kept as text just as it arrived, so nothing here checks ranges or
       * converts values to numbers.
       */
      private String rgbR;
      private String rgbG;
      private String rgbB;
      private String color31;
      private String aValue;
      private String bValue;
      private String lValue;
      private String cValue;
      private String hValue;

      public String getColor31() {
        return color31;
      }

      public void setColor31(String color31) {
        this.color31 = color31;
      }

      /**
       * The getter names capitalise the first letter, so bean tools see a property named AValue
       * while Gson still uses the field aValue.
       */
      public String getAValue() {
        return aValue;
      }

      public void setAValue(String aValue) {
        this.aValue = aValue;
      }

      public String getBValue() {
        return bValue;
      }

      public void setBValue(String bValue) {
        this.bValue = bValue;
      }

      public String getLValue() {
        return lValue;
      }

      public void setLValue(String lValue) {
        this.lValue = lValue;
      }

      public String getCValue() {
        return cValue;
      }

      public void setCValue(String cValue) {
        this.cValue = cValue;
      }

      public String getHValue() {
        return hValue;
      }

      public void setHValue(String hValue) {
        this.hValue = hValue;
      }

      public String getRgbR() {
        return rgbR;
      }

      public void setRgbR(String rgbR) {
        this.rgbR = rgbR;
      }

      public String getRgbB() {
        return rgbB;
      }

      public void setRgbB(String rgbB) {
        this.rgbB = rgbB;
      }

      public String getRgbG() {
        return rgbG;
      }

      public void setRgbG(String rgbG) {
        this.rgbG = rgbG;
      }
    }
  }
}
