/*
 * Looks up messages by key in a primary resource bundle, then falls back to a second bundle and
 * then to a caller default. It fills {0}-style placeholders with MessageFormat.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.ArrayUtil;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *  根据key获取资源文件内容
 *
 */
public class ResourceMessages {
    ResourceBundle resourceBundle;
    ResourceBundle defBundle;

    public ResourceMessages(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public ResourceMessages(ResourceBundle resourceBundle, ResourceBundle defBundle) {
        this.resourceBundle = resourceBundle;
        this.defBundle = defBundle;
    }

    public String getMessage(String key,Object... values) {
        return getString(key,null,values);
    }

    /**
     * Any failure on the primary bundle, whether a missing key or a null bundle, moves on to
     * defBundle. A failure there returns defaultValue, which is null through getMessage. With
     * neither bundle set, the result is an empty string.
     */
    public String getString(String key, String defaultValue,Object... values) {
        if(resourceBundle==null&&defBundle==null)return "";
        try {
            return getString(resourceBundle,key,values);
        } catch (Exception e) {
            try {
                return getString(defBundle,key,values);
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }
    private String getString(ResourceBundle resourceBundle, String key, Object... values) {
        String msg = resourceBundle.getString(key);
        // Formatting happens only when ArrayUtil.isValid accepts the arguments; "{0} files" with 3
        // becomes "3 files".
        if (ArrayUtil.isValid(values))
            msg = MessageFormat.format(msg, values);
        return msg;
    }
}
