/*
 * Caches pages of records that a subclass loads on demand through onLoad, using zero-based page
 * indexes. getRow maps a zero-based row index to a page and an offset, and getList returns the
 * cached page or loads and stores it. When maxPages is positive, each new load evicts cached pages
 * that are maxPages or more away from the page just loaded.
 */
package com.landatro.javase.page;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分页加载器
 *
 */
public abstract class PageLoader<T> {

    //已加载的各页记录
    Map<Integer, List> pageresultMap = new HashMap();

    //总行数
    private int totalRows = 0;

    /**
     * Rows per page; must be nonzero before getRow is called, since it is used as a divisor.
     */
    private int pageRows = 0;

    //保存的最大页数，该值为-1时，保留所有访问页面记录，否则只保留 maxPages页
    private int maxPages = -1;

    public PageLoader(int rows, int pageRows) {
        this.totalRows = rows;
        this.pageRows = pageRows;

        // -1 keeps every loaded page.
        maxPages = -1;
    }

    public PageLoader(int rows, int pageRows, int maxPages) {
        this.totalRows = rows;
        this.pageRows = pageRows;

        this.maxPages = maxPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public T getRow(int index) {

        if (index >= 0 && index < totalRows) {
            // The one-based row gives the page. With 20 per page, index 39 gives row 40, remainder
            // 0, and page 1, while index 40 gives row 41 and page 2. This matches index /
            // pageRows.
            int row = index + 1;

            //行
            //q :行 % 每页多少行==0, q=行/每页多少行, p= q-1
            //a: 行%每页多少行 !=0, q=行/每页多少行, p= q
            int pageindex;

            int q = (row) % (pageRows);

            if (q == 0) {
                pageindex = (row) / (pageRows) - 1;
            } else {
                pageindex = (row) / (pageRows);
            }

            // Offset within the page; index 39 gives 19.
            int i = index % pageRows;

            List<T> list = getList(pageindex);

            // An out-of-range index or a null page yields null.
            if (list != null) {
                return list.get(i);
            }

        }
        return null;
    }

    public void addList(int pageindex, List<T> list) {
        // Pre-fills a page directly, so no onLoad call and no eviction take place.
        pageresultMap.put(pageindex, list);
    }

    public List<T> getList(int pageindex) {
        List list;
        if (pageresultMap.containsKey(pageindex)) {
            list = pageresultMap.get(pageindex);
        } else {
            list = onLoad(pageindex);
            // A null result from onLoad is cached too, so containsKey later returns it without
            // loading again.
            pageresultMap.put(pageindex, list);

            if (maxPages > 0) {
                // Removal goes through the iterator so the map can be changed while it is being
                // walked.
                Iterator<Map.Entry<Integer, List>> it = pageresultMap.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<Integer, List> entry = it.next();

                    // With maxPages 2 and page 5 just loaded, pages 4, 5 and 6 stay, while 3 and 7
                    // are dropped.
                    if (Math.abs(entry.getKey() - pageindex) >= maxPages) {
                        it.remove();
                    }
                }
            }
        }

        return list;
    }

    /**
     * 根据分页加载列表数据
     */
    public abstract List<T> onLoad(int pageIndex);
}
