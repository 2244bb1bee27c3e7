/*
 * Bundles string values, lists of light, fabric and AddLightVO entries, and other beans into one
 * Serializable object. Java serialization of it fails unless every non-null object it references
 * is serializable too.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;
import java.util.List;

public class BlendToFormulaVO implements Serializable {
    public String aveA;
    public String aveB;
    public String aveL;
    public String rgbR;
    public String rgbG;
    public String rgbB;
    public List<LightListBean.DataBean.LightsrcListBean> mLightList;
    public FormulaBean formulaBean;
    public List<AddLightVO> addLightVOList;
    public List<FabricsBean.DataBean.FabricsListBean> mFabricsList;
    public SaveUserColorBean saveUserColorBean;
    public String name;
    public int count;
    public String fabricsId;
    public String labName;
}
