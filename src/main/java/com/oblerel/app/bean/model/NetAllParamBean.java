/*
 * Carries a user's parameter set as a plain Serializable bean. It holds top-level contrast
 * settings, an id, a user id, an int multiResolution and a list of NetParamSetBean entries, each
 * carrying its own lightsrcId. It has no parse method, so it is filled by setters or by whatever
 * deserializer the caller applies. Fields left unset stay null or 0.
 */
package com.oblerel.app.bean.model;

import java.io.Serializable;
import java.util.List;

public class NetAllParamBean implements Serializable {
    private String contrastDe;
    private String contrast;
    private String id;
    /**
     * An int, so it reads 0 when never set.
     */
    private int multiResolution;
    /**
     * Null until set. Java serialization also needs every entry to be serializable, which
     * NetParamSetBean is.
     */
    private List<NetParamSetBean> qtUserQcParamsLightsrcList;
    private String selectTimes;
    private String userId;

    public String getContrastDe() {
        return contrastDe;
    }

    public void setContrastDe(String contrastDe) {
        this.contrastDe = contrastDe;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMultiResolution() {
        return multiResolution;
    }

    public void setMultiResolution(int multiResolution) {
        this.multiResolution = multiResolution;
    }

    public List<NetParamSetBean> getQtUserQcParamsLightsrcList() {
        return qtUserQcParamsLightsrcList;
    }

    public void setQtUserQcParamsLightsrcList(List<NetParamSetBean> qtUserQcParamsLightsrcList) {
        this.qtUserQcParamsLightsrcList = qtUserQcParamsLightsrcList;
    }

    public String getSelectTimes() {
        return selectTimes;
    }

    public void setSelectTimes(String selectTimes) {
        this.selectTimes = selectTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
