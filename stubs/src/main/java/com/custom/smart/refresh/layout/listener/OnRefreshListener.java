// Stand-in for the repackaged pull-to-refresh library (com.custom.smart.refresh.layout), written from
// its callers.
package com.custom.smart.refresh.layout.listener;

import com.custom.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
