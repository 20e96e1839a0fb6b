/*
 * A swiper item that fills its swiper: width and height are locked at 100% and also default to
 * 100%, and the flex sizing styles are dropped. Its itemId attribute is read by the swiper to
 * match currentItemId.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

open class UniSwiperItemElementImpl : UniElementImpl, UniSwiperItemElement {
	/**
	 * An empty string when the attribute is missing, so the item never matches a non-empty
	 * currentItemId.
	 */
	val itemId: String get() {
		return UniUtil.getString(this.getAttributes()["itemId"]) ?: ""
	}

	constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode) {
		this.lockStyle["width"] = "100%"
		this.lockStyle["height"] = "100%"
	}
	override fun setStyleProp(key: String, value: Any?, componentProps:MutableMap<String, Any?>?): Boolean {
		// flex sizing styles are ignored on swiper items
		if (key == "flexBasis" || key == "flex" || key == "flexShrink" || key == "flexGrow") {
			// Returning true marks the key as handled, so the base class never applies it.
			return true
		} else {
			return super.setStyleProp(key, value, componentProps)
		}
	}
	override val defaultStyle: Map<String, Any?>
		get() {
			return utsMapOf("width" to "100%", "height" to "100%")
		}
	@Throws(CloneNotSupportedException::class)
	override fun clone(): Any {
		return super.clone()
	}
}
