/*
 * Callbacks for taking part in Android nested scrolling as a parent. The start, pre-scroll, fling
 * and stop hooks each return or consume results. dispatchNestedPreScroll passes a pre-scroll
 * onward with optional output arrays.
 */
package io.dcloud.uniapp.ui.component

import android.view.View

interface IParentNestedScrollListener {

	fun onStartNestedScroll(
		child: View,
		target: View,
		type: Int,
		nestedScrollAxes: Int
	): Boolean

	fun onNestedFling(velocityY: Int): Boolean

	fun onNestedPreScroll(
		target: View,
		dx: Int,
		dy: Int,
		consumed: IntArray,
		type: Int
	): Boolean

	fun onStopNestedScroll(target: View, type: Int)
	/**
	 * consumed is nullable here but non-null in onNestedPreScroll.
	 */
	fun dispatchNestedPreScroll(
		dx: Int,
		dy: Int,
		consumed: IntArray?,
		offsetInWindow: IntArray?,
		type: Int
	): Boolean
}
