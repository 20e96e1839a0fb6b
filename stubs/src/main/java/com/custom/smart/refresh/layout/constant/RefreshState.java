// Stand-in for the repackaged pull-to-refresh library the first commit imports as
// com.custom.smart.refresh.layout, written from its callers: the states of a pull-down refresh.
package com.custom.smart.refresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, PullDownCanceled, Refreshing, RefreshFinish
}
