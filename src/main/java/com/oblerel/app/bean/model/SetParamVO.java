/*
 * A serializable value object that carries one parameter set: which light it belongs to, a main
 * flag, a name, and for each of nine quantities (dl, da, db, dc, dh, decmc, de, wgt, mi) a lower
 * bound, an upper bound and a Look flag. All bounds are held as text rather than numbers, so any
 * arithmetic or comparison needs parsing by the caller. Some bounds start with numeric defaults,
 * others start empty, and every Look flag starts true. The class only stores values and has no
 * behaviour beyond its accessors.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;

public class SetParamVO implements Serializable {
  /**
   * These identifying fields have no initializer, so they stay null until a setter or a
   * deserializer fills them.
   */
  private String lightId;
  private String lightName;
  private boolean isMain;
  private String name;
  /**
   * Each quantity follows the same pattern of a Min string, a Max string and a Look flag; dl
   * starts with the widest default range, -1.0 to 1.0.
   */
  private String dlMin = "-1.0";
  private String dlMax = "1.0";
  /**
   * Every Look flag starts true, and changing it never touches the matching Min and Max strings.
   */
  private boolean isDlLook = true;
  /**
   * da and db share the symmetric default range -0.5 to 0.5.
   */
  private String daMin = "-0.5";
  private String daMax = "0.5";
  private boolean isDaLook = true;
  private String dbMin = "-0.5";
  private String dbMax = "0.5";
  private boolean isDbLook = true;
  /**
   * dc and dh start as empty strings rather than numeric text, unlike dl, da and db.
   */
  private String dcMin = "";
  private String dcMax = "";
  private boolean isDcLook = true;
  private String dhMin = "";
  private String dhMax = "";
  private boolean isDhLook = true;
  /**
   * decmc runs from "0" to "1.0" and de from "0" to "0.5"; the lower bounds have no decimal part,
   * so the strings are not uniformly formatted and must be compared as parsed numbers, not as
   * text.
   */
  private String decmcMin = "0";
  private String decmcMax = "1.0";
  private boolean isDecmcLook = true;
  private String deMin = "0";
  private String deMax = "0.5";
  private boolean isDeLook = true;
  /**
   * wgt and mi, like dc and dh, have no numeric default.
   */
  private String wgtMin = "";
  private String wgtMax = "";
  private boolean isWgtLook = true;
  private String miMin = "";
  private String miMax = "";
  private boolean isMiLook = true;

  public String getLightId() {
    return lightId;
  }

  public void setLightId(String lightId) {
    this.lightId = lightId;
  }

  public String getLightName() {
    return lightName;
  }

  public void setLightName(String lightName) {
    this.lightName = lightName;
  }

  /**
   * The boolean accessors are named isMain and setMain, so bean-style tools see a property called
   * main rather than isMain.
   */
  public boolean isMain() {
    return isMain;
  }

  public void setMain(boolean main) {
    isMain = main;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDlMin() {
    return dlMin;
  }

  /**
   * Setters store whatever string they receive, with no check that it parses as a number or that
   * Min does not exceed Max.
   */
  public void setDlMin(String dlMin) {
    this.dlMin = dlMin;
  }

  public String getDlMax() {
    return dlMax;
  }

  public void setDlMax(String dlMax) {
    this.dlMax = dlMax;
  }

  public boolean isDlLook() {
    return isDlLook;
  }

  public void setDlLook(boolean isDlLook) {
    this.isDlLook = isDlLook;
  }

  public String getDaMin() {
    return daMin;
  }

  public void setDaMin(String daMin) {
    this.daMin = daMin;
  }

  public String getDaMax() {
    return daMax;
  }

  public void setDaMax(String daMax) {
    this.daMax = daMax;
  }

  public boolean isDaLook() {
    return isDaLook;
  }

  public void setDaLook(boolean isDaLook) {
    this.isDaLook = isDaLook;
  }

  public String getDbMin() {
    return dbMin;
  }

  public void setDbMin(String dbMin) {
    this.dbMin = dbMin;
  }

  public String getDbMax() {
    return dbMax;
  }

  public void setDbMax(String dbMax) {
    this.dbMax = dbMax;
  }

  public boolean isDbLook() {
    return isDbLook;
  }

  public void setDbLook(boolean isDbLook) {
    this.isDbLook = isDbLook;
  }

  public String getDcMin() {
    return dcMin;
  }

  public void setDcMin(String dcMin) {
    this.dcMin = dcMin;
  }

  public String getDcMax() {
    return dcMax;
  }

  public void setDcMax(String dcMax) {
    this.dcMax = dcMax;
  }

  public boolean isDcLook() {
    return isDcLook;
  }

  public void setDcLook(boolean isDcLook) {
    this.isDcLook = isDcLook;
  }

  public String getDhMin() {
    return dhMin;
  }

  public void setDhMin(String dhMin) {
    this.dhMin = dhMin;
  }

  public String getDhMax() {
    return dhMax;
  }

  public void setDhMax(String dhMax) {
    this.dhMax = dhMax;
  }

  public boolean isDhLook() {
    return isDhLook;
  }

  public void setDhLook(boolean isDhLook) {
    this.isDhLook = isDhLook;
  }

  public String getDecmcMin() {
    return decmcMin;
  }

  public void setDecmcMin(String decmcMin) {
    this.decmcMin = decmcMin;
  }

  public String getDecmcMax() {
    return decmcMax;
  }

  public void setDecmcMax(String decmcMax) {
    this.decmcMax = decmcMax;
  }

  public boolean isDecmcLook() {
    return isDecmcLook;
  }

  public void setDecmcLook(boolean isDecmcLook) {
    this.isDecmcLook = isDecmcLook;
  }

  public String getDeMin() {
    return deMin;
  }

  public void setDeMin(String deMin) {
    this.deMin = deMin;
  }

  public String getDeMax() {
    return deMax;
  }

  public void setDeMax(String deMax) {
    this.deMax = deMax;
  }

  public boolean isDeLook() {
    return isDeLook;
  }

  public void setDeLook(boolean isDeLook) {
    this.isDeLook = isDeLook;
  }

  public String getWgtMin() {
    return wgtMin;
  }

  public void setWgtMin(String wgtMin) {
    this.wgtMin = wgtMin;
  }

  public String getWgtMax() {
    return wgtMax;
  }

  public void setWgtMax(String wgtMax) {
    this.wgtMax = wgtMax;
  }

  public boolean isWgtLook() {
    return isWgtLook;
  }

  public void setWgtLook(boolean isWgtLook) {
    this.isWgtLook = isWgtLook;
  }

  public String getMiMin() {
    return miMin;
  }

  public void setMiMin(String miMin) {
    this.miMin = miMin;
  }

  public String getMiMax() {
    return miMax;
  }

  public void setMiMax(String miMax) {
    this.miMax = miMax;
  }

  public boolean isMiLook() {
    return isMiLook;
  }

  public void setMiLook(boolean isMiLook) {
    this.isMiLook = isMiLook;
  }
}
