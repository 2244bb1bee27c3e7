/*
 * Public fields grouped into one object: the four int fields default to 0, while the map, list and
 * strings default to null.
 */
package com.oblerel.app.bean.model;

import java.util.List;
import java.util.Map;

public class CommitRecipeBean {
    public String appUserId;
    public String fabricsId;
    public int scSoLight;
    public int scSoPro;
    public int scSoSweat;
    public int scSoWater;
    public Map<String,Integer> fastnessMap;
    public List<String> lightsrcList;
    public String colorName;
    public  String color31 ;
}
