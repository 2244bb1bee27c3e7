/*
 * Holds shared request and result codes for activity calls and cache key names. It also holds
 * mutable static state for the selected device, which any caller can read or change.
 */
package com.oblerel.app.utils;

public class AppConstants {
    /**
     * Each request code here equals its matching result code; for example, QC_REQUEST and
     * QC_RESULT are both 2020.
     */
    public static final int QC_REQUEST = 2020;
    public static final int QC_RESULT = 2020;
    public static final int COLOR_LIST_REQUEST = 2021;
    public static final int COLOR_LIST_RESULT = 2021;
    public static final int COLOR_LIST_REQUEST_MAIN = 2022;
    public static final int FORMULA_REQUEST = 2023;
    public static final int FORMULA_RESULT = 2023;

    public static final String  TEL ="2020";

    public static final  String CACHE_KEY_USER_INFO = "user_info";
    public static final  String CACHE_HX_USER_INFO = "hx_user_info";

    /**
     * 选取的设备名称
     */
    public static  String deviceName="";

    /**
     * 选取的设备模块名称
     */
    public static  String instrumentMode="";

    public static   int count = 4;

    /**
     * 第一次开机
     */
    public static   final  String FirstBoot = "first_boot";

    /**
     * 选取的设备，更新信息
     */
    public static void updateDeviceInfo (String name,String mode){
        AppConstants.deviceName = name;
        AppConstants.instrumentMode = mode;
    }
    /**
     * 取消连接，清除记录
     */
    public static void clearDeviceInfo (){
        // Resets both device fields to empty strings, the same values they start with.
        AppConstants.deviceName = "";
        AppConstants.instrumentMode = "";
    }

    public static  int measureCount = 0;

}
