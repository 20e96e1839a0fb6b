/*
 * Declares the data side of a component. It holds the id and type, the style size, float layout
 * and page positions, and per-edge margin, padding and border. It also holds the attribute and
 * style maps, the registered events and the hover styles. Layout results are written in through
 * setLayoutSize. Measurement is plugged in with setMeasureFunction, and markDirty requests a new
 * pass.
 */
package io.dcloud.uniapp.ui.component

import android.view.View
import io.dcloud.uniapp.dom.flexbox.CSSBoxSizing
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.runtime.DrawableContext
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uts.Map

interface IComponentData {
	var id: String
	val type: String
	var styleWidth: Float
	var styleHeight: Float
	var lazy: Boolean

	val drawableContext: DrawableContext?

	val layoutX: Float
	val layoutY: Float
	val pageX: Float
	val pageY: Float
	val layoutWidth: Float
	val layoutHeight: Float
	val isSticky: Boolean
	val isFixed: Boolean
	val isDisplayNone: Boolean
	val attrsMap: Map<String, Any?>
	val styleMap: Map<String, Any?>

	val events: Set<String>
	fun setMeasureFunction(function: ComponentMeasureFunction?)

	/**
	 * Margin, padding and border are each read one FlexEdge at a time rather than as a whole box.
	 */
	fun getMargin(edge: FlexEdge): Float
	fun getPadding(edge: FlexEdge): Float

	fun getBorder(edge: FlexEdge): Float

	val boxSizing: CSSBoxSizing

	fun markDirty()
	fun setStyleHeightValue(value: Any?)
	fun setLayoutSize(x: Float, y: Float, width: Float, height: Float)
	fun clear()
	fun updateStyle(style: Map<String, Any?>)
	fun updateAttrsWithoutRender(attrs: Map<String, Any?>)
	fun updateAttrs(attrs: Map<String, Any?>)
	/**
	 * setHoverStyle and resetHoverStyle both take the hover style map, so the same map is passed
	 * when entering and when leaving the hover state.
	 */
	fun setHoverStyle(hoverStyles: Map<String, Any?>)
	fun resetHoverStyle(hoverStyles: Map<String, Any?>)
	/**
	 * The nested scroll calls come as a set that share the isTouch flag. nestedPreScroll gets a
	 * caller-owned consumed array to write into.
	 */
	fun startNestedScroll(id: String, isTouch: Boolean): Boolean
	fun nestedPreScroll(dx: Int, dy: Int, consumed: IntArray, isTouch: Boolean)
	fun stopNestedScroll(isTouch: Boolean)
	fun dispatchEvent(type: String, value: Any?)
	fun dispatchEvent(type: String, value: UniEvent)
	val extraData: Any?
	fun getOriginalStyleValue(key: String): Any?
	fun dispatchComponentViewCreated(hostView: View)
	val hostToParent: Boolean
}
