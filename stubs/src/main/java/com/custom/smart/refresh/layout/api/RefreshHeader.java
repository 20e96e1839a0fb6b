// Stand-in for the repackaged pull-to-refresh library (com.custom.smart.refresh.layout), written from
// its callers: what the layout asks of its header.
package com.custom.smart.refresh.layout.api;

import android.view.View;
import com.custom.smart.refresh.layout.constant.RefreshState;
import com.custom.smart.refresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** offset: the pull in px; percent: offset / height; isDragging: the finger is down. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The refresh starts: the header stays open at height. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns the ms to wait before the header closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
