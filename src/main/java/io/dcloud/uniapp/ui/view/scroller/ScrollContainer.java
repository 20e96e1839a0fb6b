package io.dcloud.uniapp.ui.view.scroller;

import android.view.View;
import android.view.ViewGroup;

import io.dcloud.uniapp.interfaces.ICallBack;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The host view of scroll-view: a vertical or a horizontal scroller. Declared in Java so that
 * Kotlin callers may read {@code scrollWidth}/{@code scrollHeight} as properties while the
 * scrollers override the getters. The two scrollers name some operations differently (vertical:
 * scrollToWithAnimation, scrollToPosition, addLayoutCallback, scrollByOffset, stopFling;
 * horizontal: scrollToTop, scrollToLeft, whenLayoutReady, smoothScroll, stopScroll): each pair
 * forwards to the other by default, and every scroller overrides one of each pair.
 */
public interface ScrollContainer {
    void setScrollable(boolean scrollable);

    boolean isScrollable();

    /** Scroll range (px) across. */
    int getScrollWidth();

    /** Scroll range (px) down. */
    int getScrollHeight();

    ViewGroup getScrollerView();

    /** Distance (px after conversion) from the top/left that counts as reaching it. */
    void setUpperLength(float length);

    /** Distance from the bottom/right that counts as reaching it. */
    void setLowwerLength(float length);

    void addScrollListener(ScrollListener listener);

    void removeScrollListener(ScrollListener listener);

    default void scrollToWithAnimation(float top, boolean animated, Function0<Unit> callback) {
        scrollToTop(top, animated, callback);
    }

    default void scrollToTop(float top, boolean animated, Function0<Unit> callback) {
        scrollToWithAnimation(top, animated, callback);
    }

    default void scrollToPosition(float left, boolean animated, Function0<Unit> callback) {
        scrollToLeft(left, animated, callback);
    }

    default void scrollToLeft(float left, boolean animated, Function0<Unit> callback) {
        scrollToPosition(left, animated, callback);
    }

    /** Runs callback once the scroller has been laid out (code 0 after waiting, 1 at once). */
    default void addLayoutCallback(ICallBack callback, boolean animated) {
        whenLayoutReady(callback, animated);
    }

    default void whenLayoutReady(ICallBack callback, boolean animated) {
        addLayoutCallback(callback, animated);
    }

    default void scrollByOffset(int x, int y, boolean smooth) {
        smoothScroll(x, y, smooth);
    }

    default void smoothScroll(int x, int y, boolean smooth) {
        scrollByOffset(x, y, smooth);
    }

    /** Ends a running fling; a vertical scroller stops its own, another view stops its scroll. */
    default void stopFling() {
        if (this instanceof androidx.core.widget.NestedScrollView) {
            // A scroll by nothing replaces the running fling.
            ((androidx.core.widget.NestedScrollView) this).smoothScrollBy(0, 0);
        } else {
            stopScroll();
        }
    }

    default void stopScroll() {
        stopFling();
    }

    interface ScrollListener {
        /** dx, dy: the change since the last call, old minus new. */
        void onScroll(View view, int x, int y, int dx, int dy);

        /** direction: "bottom" or "right". */
        void onScrollToLower(View view, int x, int y, String direction);

        /** direction: "top" or "left". */
        void onScrollToUpper(View view, int x, int y, String direction);

        void onScrollEnd(View view, int x, int y);
    }
}
