/*
 * A list of one page's rows, copied from the given list, that also reports the total row count
 * across all pages.
 */
package com.landatro.javase.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页查询结果: 本页的行, 以及满足条件的总行数
 */
public class PageResult<T> extends ArrayList<T> {
    private int totalRows;

    public PageResult(List<T> rows, int totalRows) {
        super(rows);
        this.totalRows = totalRows;
    }

    public int getTotalRows() {
        return totalRows;
    }
}
