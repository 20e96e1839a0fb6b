/*
 * A virtual element that groups list items and sticky headers inside a list view. It records each
 * sticky header child as it is inserted or removed, so it can report the first and last header
 * views. The "padding" attribute is stored as raw values and also applied as flex padding. Before
 * layout it refreshes its index from its position among nested sections. After layout it sums its
 * own padding with that of the sections around it and applies the result as offsets on its list
 * item children.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.LayoutAware
import io.dcloud.apicompat.NativeHostView
import io.dcloud.apicompat.StickySection
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf

class UniStickySectionElementImpl : UniElementImpl, LayoutAware, StickySection, UniStickySectionElement {
	constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode) {
		this.isVirtualNode = true
	}

	/**
	 * Four values in top, right, bottom, left order, read by position in
	 * initSectionParentPaddingData, so the array must keep four non-null entries.
	 */
	var padding: UTSArray<Number> = utsArrayOf(0.0, 0.0, 0.0, 0.0)
	override var pushPinnedHeader = true
	override var index: Int = 0
	/**
	 * Kept in the order insertBefore was called, not the order of the children in the tree, and
	 * that order decides what getFirstStickyHeader and getLastStickyHeader return.
	 */
	private val stickyHeaders = UTSArray<UniStickyHeaderElementImpl>()
	/**
	 * Links the header back to this section before the base insert runs; children that are not
	 * headers are ignored.
	 */
	private fun checkStickyHeader(child: UniElement) {
		if (child is UniStickyHeaderElementImpl) {
			stickyHeaders.add(child)
			child.stickySection = this
		}
	}

	private fun getFirstListItemChild(): UniListItemElementImpl? {
		for (item in this.getChildNodes()) {
			if (item is UniListItemElementImpl) {
				return item
			}
		}
		return null
	}

	private fun getLastListItemChild(): UniListItemElementImpl? {
		// Scans from the end, so the first match is the last list item; returns null when no child
		// is a list item.
		for (i in (this.getChildNodes().size - 1) downTo 0) {
			val item = this.getChildNodes()[i]
			if (item is UniListItemElementImpl) {
				return item
			}
		}
		return null
	}

	/**
	 * Accumulator that starts at zero and collects padding from this section and each enclosing
	 * section.
	 */
	class paddingData {
		var paddingTop: Float = 0f
		var paddingRight: Float = 0f
		var paddingBottom: Float = 0f
		var paddingLeft: Float = 0f
	}

	// Adds this section's padding and that of all enclosing sections.
	private fun initSectionParentPaddingData(paddingData: paddingData) {
		// Each level adds its own values, so a top of 10 inside a section with a top of 5 yields
		// 15.
		paddingData.paddingTop += padding[0]!!.toFloat()
		paddingData.paddingRight += padding[1]!!.toFloat()
		paddingData.paddingBottom += padding[2]!!.toFloat()
		paddingData.paddingLeft += padding[3]!!.toFloat()
		val parentNode = this.getParent()
		// The recursion stops at the first ancestor that is not a sticky section.
		if (parentNode is UniStickySectionElementImpl) {
			parentNode.initSectionParentPaddingData(paddingData)
		}
	}

	/**
	 * The child index in the parent, plus the parent's own value when the parent is also a
	 * section. For example, index 2 inside a section that sits at index 3 gives 5. With no parent
	 * it is 0.
	 */
	val stickySectionIndex: Int get() {
		val parentNode = this.getParent()
		if (parentNode != null) {
			val index = parentNode.indexOf(this)
			return if (parentNode is UniStickySectionElementImpl) {
				index + parentNode.stickySectionIndex
			} else {
				index
			}
		}
		return 0
	}

	override fun getFirstStickyHeader():NativeHostView? {
		if (stickyHeaders.isNotEmpty()) {
			// Null when the header has no view yet, as well as when there are no headers.
			return stickyHeaders.first<UniStickyHeaderElementImpl>()?.stickyHeaderView
		}
		return null
	}

	override fun getLastStickyHeader():NativeHostView? {
		if (stickyHeaders.isNotEmpty()) {
			return stickyHeaders.last<UniStickyHeaderElementImpl>()?.stickyHeaderView
		}
		return null
	}

	override fun insertBefore(newChild: UniElement): UniElement? {
		this.checkStickyHeader(newChild)
		val insertChild = super.insertBefore(newChild)
		return insertChild
	}

	override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement? {
		this.checkStickyHeader(newChild)
		val insertChild = super.insertBefore(newChild, refChild)
		return insertChild
	}

	override fun removeChild(child: UniElement, destroy: Boolean, callback: (()-> Unit)?): UniElement? {
		val element = super.removeChild(child, destroy, callback)
		(child as? UniStickyHeaderElementImpl)?.let { stickyHeaders.remove(it) }
		return element
	}

	/**
	 * A "padding" value that is not a UTSArray is ignored, but the key still counts as handled.
	 * For any key other than the two handled here it returns false and does not call the base
	 * class.
	 */
	override fun setAttrProp(key:String, value:Any?, componentProps:MutableMap<String, Any?>?):Boolean {
		if (key == "padding") {
			val array = value as? UTSArray<Number>
			if (array != null) {
				this.padding = array
				this.setPadding(FlexEdge.TOP, UniUtil.value2px(array[0]))
				this.setPadding(FlexEdge.RIGHT, UniUtil.value2px(this.padding[1]))
				this.setPadding(FlexEdge.BOTTOM, UniUtil.value2px(this.padding[2]))
				this.setPadding(FlexEdge.LEFT, UniUtil.value2px(this.padding[3]))
			}
			return true
		} else if (key == "pushPinnedHeader") {
			this.pushPinnedHeader = UniUtil.getBoolean(value, this.pushPinnedHeader)
			return true
		} else {
			return false
		}
	}

	/**
	 * Style updates have no effect on this element.
	 */
	override fun updateStyle(map:Map<String, Any?>) {

	}
	override fun layoutBefore():Unit {
		this.index = this.stickySectionIndex
	}

	override fun layoutAfter() {
		// 重排列
		val uniListViewElement = this.pageNode.domManager.findNode(this)
		if (uniListViewElement is UniListViewElementImpl) {
			val paddingData = paddingData()
			this.initSectionParentPaddingData(paddingData)
			val paddingTop = paddingData.paddingTop
			val paddingRight = paddingData.paddingRight
			val paddingBottom = paddingData.paddingBottom
			val paddingLeft = paddingData.paddingLeft
			// When every total is zero, the list items keep whatever offsets they already had.
			if (paddingTop > 0.0 || paddingRight > 0.0 || paddingBottom > 0.0 || paddingLeft > 0.0) {
				val childNodes = this.getChildNodes()
				val size = childNodes.size
				val firstListItemChild = this.getFirstListItemChild()
				if (firstListItemChild != null && paddingTop > 0.0) {
					// Top padding goes only to the first list item and bottom padding only to the
					// last. Left and right go to every list item, and other children get nothing.
					// The summed raw values are converted to pixels once here.
					firstListItemChild.listItemOffsetTop = UniUtil.value2px(paddingTop)
				}
				val lastListItemChild = this.getLastListItemChild()
				if (lastListItemChild != null && paddingBottom > 0.0) {
					lastListItemChild.listItemOffsetBottom = UniUtil.value2px(paddingBottom)
				}
				for (i in 0 until size) {
					val child = childNodes[i]
					if (child is UniListItemElementImpl) {
						child.listItemOffsetLeft = UniUtil.value2px(paddingLeft)
						child.listItemOffsetRight = UniUtil.value2px(paddingRight)
					}
				}
			}
		}
		// Runs after the offsets are set, so base layout handling sees them.
		super.layoutAfter()
	}

	@Throws(CloneNotSupportedException::class)
	override fun clone(): Any {
		return super.clone()
	}
}
