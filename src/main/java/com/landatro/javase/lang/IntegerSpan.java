/*
 * Holds a begin and an end Integer, set once in the constructor; either may be null, and their
 * order is not checked.
 */
package com.landatro.javase.lang;

import java.io.Serializable;

/**
 * 整数区间, 查询时两端都包含
 */
public class IntegerSpan implements Serializable {
    private Integer beginValue;
    private Integer endValue;

    public IntegerSpan(Integer beginValue, Integer endValue) {
        this.beginValue = beginValue;
        this.endValue = endValue;
    }

    public Integer getBeginValue() {
        return beginValue;
    }

    public Integer getEndValue() {
        return endValue;
    }
}
