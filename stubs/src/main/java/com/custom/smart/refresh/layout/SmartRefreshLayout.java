// Stand-in for the repackaged pull-to-refresh library the first commit imports as
// com.custom.smart.refresh.layout, written from its callers (the scroll containers' refresh wrappers
// and the page's pull-down refresh). The first child that is not the header is the content; pulling
// it down while it cannot scroll up reveals the header, and a release past the trigger refreshes.
package com.custom.smart.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import com.custom.smart.refresh.layout.api.RefreshHeader;
import com.custom.smart.refresh.layout.api.RefreshLayout;
import com.custom.smart.refresh.layout.constant.RefreshState;
import com.custom.smart.refresh.layout.constant.SpinnerStyle;
import com.custom.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    protected boolean mEnableRefresh = true;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mEnableOverScrollBounce = true;
    protected float mDragRate = 0.5f;
    protected int mReboundDuration = 300;
    protected Interpolator mReboundInterpolator = new DecelerateInterpolator();
    protected int mHeaderHeight = 0;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mHeaderTriggerRate = 1f;
    protected RefreshHeader mRefreshHeader;
    protected int mHeaderBackgroundColor = 0;
    protected OnRefreshListener mRefreshListener;
    protected RefreshState mState = RefreshState.None;

    private final int touchSlop;
    private final Paint backgroundPaint = new Paint();
    private float downY;
    private boolean dragging;
    private int spinner;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    /** Lets the content be pulled past its top even with refresh off; it springs back on release. */
    public RefreshLayout setEnableOverScrollDrag(boolean enable) {
        mEnableOverScrollDrag = enable;
        return this;
    }

    /**
     * The flag is only stored in this stub and nothing reads it, so content flung to its top never
     * bounces; in the SmartRefreshLayout library, turning it on makes the content overshoot and
     * spring back after a fling.
     */
    public RefreshLayout setEnableOverScrollBounce(boolean enable) {
        mEnableOverScrollBounce = enable;
        return this;
    }

    /** Content movement per px of finger movement. */
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public RefreshLayout setReboundInterpolator(Interpolator interpolator) {
        mReboundInterpolator = interpolator;
        return this;
    }

    /** The furthest pull, as a multiple of the header height. */
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    /** The pull past which a release refreshes, as a multiple of the header height. */
    public RefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        mHeaderHeight = height;
        View view = header.getView();
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        // Behind the content, which uncovers it as it moves down.
        addView(view, 0, new LayoutParams(width, height));
        moveSpinner(spinner, false);
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    /** Opens the header and refreshes, as a pull would; false when refresh is off or busy. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshHeader == null || mState != RefreshState.None) {
            return false;
        }
        animateSpinner(mHeaderHeight, this::startRefresh);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish);
        int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
        postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        return this;
    }

    private View content() {
        View header = mRefreshHeader != null ? mRefreshHeader.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        if (!(mEnableRefresh && mRefreshHeader != null) && !mEnableOverScrollDrag) {
            return false;
        }
        View content = content();
        return content != null && !content.canScrollVertically(-1) && mState == RefreshState.None;
    }

    /**
     * This stub picks up a pull only by intercepting touch events, once the finger has moved down
     * past the touch slop. The SmartRefreshLayout library also works as a nested-scrolling parent,
     * so a nested scrolling child can pull the header open through nested scroll callbacks as
     * well.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int max = mHeaderHeight > 0 ? (int) (mHeaderHeight * mHeaderMaxDragRate) : (int) (getHeight() * mDragRate);
                int offset = (int) Math.max(0, Math.min(max, (ev.getY() - downY) * mDragRate));
                moveSpinner(offset, true);
                if (mEnableRefresh && mRefreshHeader != null) {
                    setState(offset >= mHeaderHeight * mHeaderTriggerRate && offset > 0
                        ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    animateSpinner(mHeaderHeight, this::startRefresh);
                } else {
                    if (mState == RefreshState.PullDownToRefresh) {
                        setState(RefreshState.PullDownCanceled);
                    }
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, (int) (mHeaderHeight * mHeaderMaxDragRate));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private void animateSpinner(int to, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator a = ValueAnimator.ofInt(spinner, to);
        a.setDuration(mReboundDuration);
        a.setInterpolator(mReboundInterpolator);
        a.addUpdateListener(it -> moveSpinner((Integer) it.getAnimatedValue(), false));
        a.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    /** Puts the content offset px down and the header in the uncovered gap. */
    protected void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            if (mRefreshHeader.getSpinnerStyle() == SpinnerStyle.CenterLayout) {
                header.setTranslationY((offset - mHeaderHeight) / 2f);
            } else {
                header.setTranslationY(offset - mHeaderHeight);
            }
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            float percent = mHeaderHeight > 0 ? (float) offset / mHeaderHeight : 0f;
            mRefreshHeader.onMoving(isDragging, percent, offset, mHeaderHeight, (int) (mHeaderHeight * mHeaderMaxDragRate));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (spinner > 0 && mHeaderBackgroundColor != 0) {
            backgroundPaint.setColor(mHeaderBackgroundColor);
            canvas.drawRect(0, 0, getWidth(), spinner, backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }
}
