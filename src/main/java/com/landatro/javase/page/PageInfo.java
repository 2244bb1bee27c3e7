/*
 * Holds a total row count and a requested page index, and derives the page count and a clamped
 * one-based page index each time they are read.
 */
package com.landatro.javase.page;

import java.io.Serializable;

/**
 * 分页对象
 */
public class PageInfo implements Serializable {

    //总行数
    private int totalRows = 0;

    //当前页码
    private int pageIndex = 0;

    //每页行数
    private int pageRows = 20;

    public PageInfo(int totalRows, int pageIndex) {
        this.totalRows = totalRows;
        // The index is kept as given; clamping happens in getPageIndex, so later reads reflect the
        // current totals.
        this.pageIndex = pageIndex;
    }

    public PageInfo(int totalRows, int pageIndex, int rows) {
        this.totalRows = totalRows;
        this.pageIndex = pageIndex;

        this.pageRows = rows;
    }

    /**
     * 总行数
     *
     * @deprecated
     */
    @Deprecated
    public int getRows() {
        return totalRows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    /**
     * 当前页码,第一页为1
     */
    public int getPageIndex() {

        // With 45 rows at 20 per page, the count is 3, so a stored index of 7 reads as 3 and 0
        // reads as 1.
        return getPageNum(pageIndex, getPageCount());
    }


    /**
     * 页数
     */
    public int getPageCount() {

        return getMaxPageNum(totalRows, pageRows);
    }

    /**
     * 每页行数
    */
    public int getPageRows() {
        return pageRows;
    }

    /**
     * 获取最大页码
     */
    public static int getMaxPageNum(long totalRows, int pageRows) {

        // A pageRows of zero throws ArithmeticException here.
        long rest = totalRows % pageRows;

        long count = totalRows / pageRows;

        // 45 rows at 20 per page gives count 2 and rest 5, so the result is 3; 40 rows gives
        // exactly 2.
        return (int) (rest != 0 ? count + 1 : count);
    }

    /**
     * 分页
     */
    public static int getPageNum(int pageNum, int maxPageNum) {

        if (pageNum > maxPageNum) {
            pageNum = maxPageNum;
        }

        // This runs after the upper clamp, so when maxPageNum is 0 (no rows) the result is still
        // 1.
        if (pageNum <= 0) {
            pageNum = 1;
        }

        return pageNum;
    }

}
