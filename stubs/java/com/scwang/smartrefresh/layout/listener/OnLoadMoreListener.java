/*
 * Stand-in for OnLoadMoreListener of the SmartRefreshLayout library (1.1.x API), which is not served.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
