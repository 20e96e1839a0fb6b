/*
 * Declares the contract for a rendered UI component. It covers identity and page context, the
 * optional Android host view, integer layout and content geometry, attribute and style maps,
 * parent and child links, and event registration and dispatch. Lifecycle hooks run from host view
 * creation through render start and finish to destroy. Layout, style and attribute changes each
 * arrive through their own update method. Component data is reached through componentData, and
 * scrolling ancestors are reached through parentScroller and firstScroller.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.View
import io.dcloud.apicompat.HoverClass
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.ui.IComponentHolder
import io.dcloud.uts.Map

interface IComponent : IUniObject {
	var id: String
	val context: Context
	val componentData: IComponentData
	val pageProxy: PageProxy
	val hostView: View?
	val androidView: View?
	val absoluteX: Int
	val absoluteY: Int
	val layoutX: Int
	val layoutY: Int
	val layoutWidth: Int
	val layoutHeight: Int
	val contentWidth: Int
	val contentHeight: Int
	val attrs: Map<String, Any?>
	val style: Map<String, Any?>
	val parent: IComponent?
	val isRootComponent: Boolean
	val isDestroyed: Boolean
	val hoverClass: HoverClass
	var isPreRemove: Boolean
	var zIndex: Int?

	val supportBackground: Boolean

	val supportBorder: Boolean

	val supportBoxShadow: Boolean

	var isLayoutRTL: Boolean

	fun createComponentHostView()

	fun bindHolder(holder: IComponentHolder?)

	/**
	 * replace defaults to false, so callers that pass nothing get the non-replacing bind.
	 */
	fun bindData(replace: Boolean=false)

	fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int)

	fun updateComponentStyles(styles: Map<String, Any?>, replace: Boolean=false)

	fun updateStyleByPseudo(styles: Map<String, Any?>)

	fun updateComponentAttrs(attrs: Map<String, Any?>)

	fun updateExtra(extra: Any?)

	fun setHoverReceiveTouch(receiveTouch: Boolean)

	fun setHoverClassStatus(status: Boolean)

	fun replaceHostView(hostView: View?)

	/* child */
	fun addChildComponent(child: IComponent, anchor: IComponent?)

	fun removeChildComponent(child: IComponent)

	fun getChildAt(index: Int): IComponent?

	fun getChildCount(): Int

	/* event */
	fun addEvent(type: String)

	fun removeEvent(type: String)

	fun containsEvent(event: String): Boolean

	fun containsGesture(type: String): Boolean

	/**
	 * This overload takes any payload and defaults it to null, and the next one takes a typed
	 * UniEvent. IComponentData declares the matching pair of dispatchEvent overloads.
	 */
	fun sendEvent(type: String, value: Any?=null)

	fun sendEvent(type: String, value: UniEvent)

	/* internal */
	fun onRenderStart()

	fun onRenderFinish()

	fun destroy()

	fun deleteHostView()

	/* scroll component */
	val parentScroller: Scrollable?

	val firstScroller: Scrollable?

	/* focus component */
	fun interceptFocus()

	fun ignoreFocus()

	fun hasHostView(): Boolean

	fun takeScreenshot(savePath: String?): Boolean

	var isRenderFinish: Boolean
}
