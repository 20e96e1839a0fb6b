/*
 * List item element for a flow layout: it turns on grid item layout at creation, keeps the slot
 * attribute as a string, and drops margin and box-shadow styles before they reach the parent
 * class.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil

public class UniFlowItemElementImpl(data: INodeData, pageNode: PageNode): UniListItemElementImpl(data, pageNode), UniFlowItemElement {
    public var isFullSpan: Boolean = false

    public var spanIndex: Int = 0

    public var slotValue: String = ""

    public var position: Int = 0

    /**
     * Initialised to -1, unlike the other int fields, which start at 0.
     */
    public var cachedStart: Int = -1

    public var cachedEnd: Int = -1

    public var offset: Int = 0

    init {
        setGridItemLayout(true)
    }

    public override fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        if(key == "slot") {
            // A null result collapses to the empty string, and the raw value still goes into
            // componentProps.
            slotValue = UniUtil.getString(value, "") ?: ""
            componentProps?.set(key, value)
            return true
        }
        return super.setAttrProp(key, value, componentProps)
    }

    public override fun setStyleProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        when (key) {
            "margin", "marginTop", "marginBottom", "marginLeft", "marginRight", "boxShadow" -> {
                // Returning true reports these keys as handled, so the superclass never applies
                // them.
                return true
            }
        }
        return super.setStyleProp(key, value, componentProps)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone();
    }

}
