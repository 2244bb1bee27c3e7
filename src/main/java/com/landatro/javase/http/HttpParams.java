/*
 * An ordered parameter map whose entries can also be read as an indexable list.
 */
package com.landatro.javase.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * http参数, 按加入的顺序保存 (PUT参数按此顺序成为路径段)
 */
public class HttpParams extends LinkedHashMap<String, Object> {
    /**
     * Copies the entries into a new list in insertion order, so callers can index them; get(0) is
     * the first put.
     */
    public List<Map.Entry<String, Object>> entryList() {
        return new ArrayList<Map.Entry<String, Object>>(entrySet());
    }
}
