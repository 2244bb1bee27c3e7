/*
 * Three public text fields; name and uid start empty, bondState null.
 */
package com.oblerel.app.bean.model;

public class BTH {
    public String name = "" ;
    public String uid = "";
    public String bondState ;
}
