/*
 * Holds three public String fields, a, b and l, with no accessors.
 */
package com.oblerel.app.bean.model;

public class RgbBean {

    public String a;
    public String b;
    public String l;
}
