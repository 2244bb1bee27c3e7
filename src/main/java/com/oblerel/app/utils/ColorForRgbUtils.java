/*
 * Turns RGB channel strings into an Android color int, or into a rounded rectangle drawable filled
 * with that color.
 */
package com.oblerel.app.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.SizeUtils;

public class ColorForRgbUtils {

    public static int getRgbToColor(String red, String green, String blue){
        // Each string is parsed as a float and cast, which truncates toward zero, and then
        // negatives become 0; "12.7" gives 12 and "-3" gives 0.
        int r=dealZero((int) Float.parseFloat(red));
        int g=dealZero((int) Float.parseFloat(green));
        int b=dealZero((int) Float.parseFloat(blue));
        return Color.rgb(r, g, b);
    }

    public static GradientDrawable getRgbDrawable(String red, String green, String blue){
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(SizeUtils.dp2px(5));
        // If any channel is null, the drawable gets no fill color.
        if (red != null && green != null && blue != null) {
            gd.setColor(getRgbToColor(red,green,blue));
        }
        return gd;
    }

    public static int dealZero(int a){
        if (a < 0){
            a = 0;
        }
        return a;
    }
}
