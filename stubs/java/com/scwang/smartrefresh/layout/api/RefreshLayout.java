/*
 * Stand-in for RefreshLayout of the SmartRefreshLayout library (1.1.x API), which is not served: what a
 * pull-to-refresh / load-more container offers its listeners and the code that holds it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Declares only part of the library's RefreshLayout, which also offers delayed finishes, headers
 * and footers.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Ends the load-more in progress and stops further load-more until the next refresh.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /**
     * Starts a refresh as if the user had pulled down; answers false when refresh is disabled or already running.
     */
    boolean autoRefresh();
}
