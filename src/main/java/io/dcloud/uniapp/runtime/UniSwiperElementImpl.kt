/*
 * A swiper container that lays its children out in a row, or in a column when "vertical" is true.
 * It inserts only swiper-item children and returns null for any other child. When an inserted
 * item's itemId matches the currentItemId attribute, it writes that item's index into the
 * "current" attribute, so the attribute takes effect as items arrive. All attributes still pass on
 * to the base class.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.flexbox.FlexCSSDirection
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil

open class UniSwiperElementImpl : UniElementImpl, UniSwiperElement {
	constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode) {
		this.setFlexDirection(FlexCSSDirection.ROW)
	}

	override fun checkChildrenTag(name: String): Boolean {
		return if (name == "swiper-item") {
			true
		} else {
			false
		}
	}
	/**
	 * An empty string when the attribute is missing, which turns off matching in
	 * initCurrentItemId.
	 */
	val currentItemId: String get() {
		return UniUtil.getString(this.getAttributes()["currentItemId"]) ?: ""
	}
	/**
	 * Runs after insertion, so indexOf sees the item's new position. For example, a matching item
	 * inserted at position 2 while current is 0 sets current to 2. The attribute is written only
	 * when the value changes.
	 */
	private fun initCurrentItemId(swiperItemElement: UniSwiperItemElementImpl) {
		if (!UniUtil.isEmpty(this.currentItemId) && swiperItemElement.itemId == this.currentItemId) {
			val index = this.indexOf(swiperItemElement)
			if (this.current != index) {
				this.setAnyAttribute("current", index)
			}
		}
	}
	/**
	 * Returns -1 when the attribute is absent.
	 */
	val current: Int get() {
		if (this.getAttributes().containsKey("current")) {
			return UniUtil.getInt(this.getAttributes()["current"])
		}
		return -1
	}

	override fun insertBefore(newChild: UniElement): UniElement? {
		if (newChild is UniSwiperItemElementImpl) {
			val insertChild = super.insertBefore(newChild)
			this.initCurrentItemId(newChild)
			return insertChild
		}
		return null
	}

	override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement? {
		if (newChild is UniSwiperItemElementImpl) {
			val insertChild = super.insertBefore(newChild, refChild)
			this.initCurrentItemId(newChild)
			return insertChild
		}
		return null
	}

	override fun setAttrProp(key: String, value: Any?, componentProps:MutableMap<String, Any?>?): Boolean {
		if ("vertical" == key) {
			var vertical = UniUtil.getBoolean(value, false)
			if (vertical) {
				this.setFlexDirection(FlexCSSDirection.COLUMN)
			} else {
				this.setFlexDirection(FlexCSSDirection.ROW)
			}
			// Records the parsed boolean, and the key still falls through to the base handling.
			componentProps?.set(key, vertical);
		}
		return super.setAttrProp(key, value, componentProps)
	}

	override fun dispatchEvent(type: String, value: UniEvent) {
		super.dispatchEvent(type, value)
	}

	@Throws(CloneNotSupportedException::class)
	override fun clone(): Any {
		return super.clone()
	}
}
