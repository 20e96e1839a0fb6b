/*
 * Extends IComponent for components that hold children. It lists the children, creates a child's
 * view, adds and removes sub-views by index, and builds layout params from a child's integer
 * layout box.
 */
package io.dcloud.uniapp.ui.component

import android.view.View
import android.view.ViewGroup

interface IContainerComponent : IComponent {

	val children : List<IComponent>
	fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean)
	fun createChildViewAt(child: IComponent)
	fun addSubView(child: View, index: Int)
	fun removeSubView(child: View)
	fun getChildLayoutParams(child: IComponent, childView: View, x: Int, y: Int, layoutWidth: Int, layoutHeight: Int): ViewGroup.LayoutParams?
}
