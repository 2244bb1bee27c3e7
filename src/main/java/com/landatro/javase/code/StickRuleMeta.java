/*
 * Mutable, serializable copy of one StickRule's values, filled by EntityDescUtil.getStickRules so
 * that descriptions carry the rule data as plain objects.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.StringUtil;

import java.io.Serializable;

public class StickRuleMeta implements Serializable {
    private String stickKey;
    private String stickRole;
    private int  stickScope;
    private String stickType;

    public String getStickKey() {
        return stickKey;
    }

    public void setStickKey(String stickKey) {
        this.stickKey = stickKey;
    }

    /**
     * Reports whether the key passes StringUtil.isValid. The annotation default for the key is the
     * empty string.
     */
    public boolean hasStickKey(){
        return StringUtil.isValid(stickKey);
    }

    public String getStickRole() {
        return stickRole;
    }

    public void setStickRole(String stickRole) {
        this.stickRole = stickRole;
    }
    /**
     * Same check as hasStickKey, applied to the role.
     */
    public boolean hasStickRole(){
        return StringUtil.isValid(stickRole);
    }

    public int getStickScope() {
        return stickScope;
    }

    public void setStickScope(int stickScope) {
        this.stickScope = stickScope;
    }

    public String getStickType() {
        return stickType;
    }

    public void setStickType(String stickType) {
        this.stickType = stickType;
    }
}
