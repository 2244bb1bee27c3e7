/*
 * Mutable holder of public fields, mostly strings plus three ints. colorUrl starts as an empty
 * string, the other strings start null and the ints start at 0.
 */
package com.oblerel.app.bean.model;

public class CommitChangeColorVO {
    public int columnNum;
    public String temperature;
    public String humidity;
    public String fabricName;
    public String userStoreId;
    public String storeId;
    public String  colorName  ;
    public String  comment  ;
    public   String hVal ;
    public   String rgbRval ;
    public   String rgbGval ;
    public   String rgbBval ;
    public  String  lVal ;
    public  String  aVal ;
    public   String  cVal ;
    public   String  bVal ;
    public String  r31Val;
    public String equipmentName ;
    public   int pageNum ;
    public String  colorUrl = "" ;
    public  int rowNum;
    public String fabricTypeId;
    public String colorNo;
}
