// Stand-in for the repackaged pull-to-refresh library (com.custom.smart.refresh.layout), written from
// its callers.
package com.custom.smart.refresh.layout.api;

import com.custom.smart.refresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    boolean isRefreshing();

    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
