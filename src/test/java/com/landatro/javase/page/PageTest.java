/*
 * Checks paging arithmetic and a row loader that fetches pages through onLoad, recording each load
 * so the test can see which reads reuse a held page.
 */
package com.landatro.javase.page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * PageInfo, PageUtil and PageLoader.
 */
public class PageTest {
    @Test
    public void pageArithmetic() {
        // 45 rows at the default 20 per page gives ceil(45/20) = 3 pages, and the requested index
        // 9 is pulled back to the last page, 3.
        PageInfo info = new PageInfo(45, 9);
        assertEquals(3, info.getPageCount());
        assertEquals(3, info.getPageIndex());
        assertEquals(20, info.getPageRows());
        // Zero rows still yields page 1, never 0.
        assertEquals(1, new PageInfo(0, 4, 10).getPageIndex());
        assertEquals(2, new PageInfo(40, 2, 20).getPageIndex());
        assertEquals(3, PageUtil.getMaxPageNum(41, 20));
        assertEquals(2, PageUtil.getMaxPageNum(40, 20));
        // Expected to clamp into 1..5, so -3 becomes 1 and 9 becomes 5.
        assertEquals(1, PageUtil.getPageNum(-3, 5));
        assertEquals(5, PageUtil.getPageNum(9, 5));
    }

    @Test
    public void loaderCachesAndEvictsPages() {
        final List<Integer> loads = new ArrayList<Integer>();
        // Pages are 0-based: 0, 1 and 2, the last holding only rows 40 to 49.
        PageLoader<String> loader = new PageLoader<String>(50, 20, 1) {
            public List<String> onLoad(int pageIndex) {
                loads.add(pageIndex);
                List<String> rows = new ArrayList<String>();
                for (int i = pageIndex * 20; i < Math.min(50, pageIndex * 20 + 20); i++) {
                    rows.add("row" + i);
                }
                return rows;
            }
        };
        assertEquals("row0", loader.getRow(0));
        assertEquals("row19", loader.getRow(19));
        assertEquals("row20", loader.getRow(20));
        assertEquals("row49", loader.getRow(49));
        // Page 0 was displaced by pages 1 and 2, so row 1 loads it again; rows 50 and -1 are out
        // of range and add no load.
        assertEquals("row1", loader.getRow(1));
        assertNull(loader.getRow(50));
        assertNull(loader.getRow(-1));
        List<Integer> expected = new ArrayList<Integer>();
        expected.add(0);
        expected.add(1);
        expected.add(2);
        expected.add(0);
        assertEquals(expected, loads);
    }
}
