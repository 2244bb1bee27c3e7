/*
 * Static helpers that compute a page count from a row total and clamp a page number into the range
 * 1 to that count, using the same arithmetic as PageInfo.
 */
package com.landatro.javase.page;

public class PageUtil {

    /**
     * 获取最大页码
     */
    public static int getMaxPageNum(long totalRows, int pageRows) {

        long rest = totalRows % pageRows;

        long count = totalRows / pageRows;

        return (int) (rest != 0 ? count + 1 : count);
    }

    /**
     * 分页
     */
    public static int getPageNum(int pageNum, int maxPageNum) {

        if (pageNum > maxPageNum) {
            pageNum = maxPageNum;
        }

        if (pageNum <= 0) {
            pageNum = 1;
        }

        return pageNum;
    }
}
