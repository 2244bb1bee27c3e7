/*
 * Formats numeric strings to exactly two decimal places through one shared DecimalFormat.
 */
package com.oblerel.app.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    public static   DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static String changeTwo(String str) {
        String s = null;
        if (TextUtil.isEmpty(str)) {
            s="0.00";
            return s;
        }
        s = decimalFormat.format(Float.parseFloat(str));
        return s;
    }

    public static String changeTwoAndAppend(String str, String content) {
        String s = null;
        // A tiny negative such as "-0.001" formats as "-0.00" and is shown as "0.00". A zero
        // result gets no unit; otherwise "3.456" with "mm" gives "3.46 mm".
        if (decimalFormat.format(Float.parseFloat(str)).equals("-0.00")){
            s="0.00";
            return s;
        }
        if (decimalFormat.format(Float.parseFloat(str)).equals("0.00")) {
            s = decimalFormat.format(Float.parseFloat(str));
           return s;
        }else {
            s = decimalFormat.format(Float.parseFloat(str)) + " "+content;
        }
        return s;
    }
}
