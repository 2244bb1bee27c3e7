/*
 * Holds a begin and an end date, set once in the constructor; neither is checked for null or for
 * order.
 */
package com.landatro.javase.lang;

import java.io.Serializable;
import java.util.Date;

/**
 * 日期区间, 查询时两端都包含
 */
public class DateSpan implements Serializable {
    private Date beginDate;
    private Date endDate;

    public DateSpan(Date beginDate, Date endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
