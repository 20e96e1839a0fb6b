/*
 * Implements a list item element that is created lazily, maps its "type" attribute to an integer
 * view type, and marks itself as a pull header when its slot attribute is "refresher". Attribute
 * handling goes through setAttrProp, which handles the slot key itself and sends every other key
 * to the parent. The offset fields and the pull header and pull footer flags are mutable state
 * with no logic in this class.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.apicompat.RecycleItemTypeChangeListener
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil

open class UniListItemElementImpl(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode), UniListItemElement {
    val ITEM_VIEW_TYPE = "type"

    init {
        // Runs at construction, so every instance is lazy before any attribute is applied.
        setLazy(true)
    }

    private fun slot(slot: String?) {
        // Only the exact value "refresher" sets the flag. Null or any other slot leaves
        // isPullHeader unchanged, so this method never clears it.
        if (slot == "refresher") {
            // refresher 插槽标记为下拉头
            isPullHeader = true
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    var listItemOffsetLeft: Float = 0f
    var listItemOffsetTop: Float = 0f
    var listItemOffsetRight: Float = 0f;
    var listItemOffsetBottom: Float = 0f;

    open var isPullHeader = false; 
    open var isPullFooter = false;

    var appendComponentError: Boolean = false

    fun setRecycleItemTypeChangeListener(listener: RecycleItemTypeChangeListener?) {
    }

    private var mRecycleItemTypeChangeListener: RecycleItemTypeChangeListener? = null

    open fun shouldSticky(): Boolean {
        return false
    }

    open fun getItemViewType(): Int {
        // A Number goes through UniUtil.getInt with a default of 0, so type 3 gives 3. A String
        // gives its hashCode, so equal strings always get the same type. A missing value, or a
        // value of any other type, gives 0.
        val type = getAttributes().get(ITEM_VIEW_TYPE)
        if (type is Number) {
            return UniUtil.getInt(type, 0)
        } else if (type is String) {
            return type.hashCode()
        }
        return 0
    }

    fun isViewExist(): Boolean {
        val component = getComponent()
        return component?.hostView != null
    }

    fun needDeleteExistHostView(): Boolean {
        // When a host view exists, this calls createComponentHostView first and then returns true
        // only if that host view has no parent. With no host view, it returns false and leaves the
        // component alone.
        return if (isViewExist()) {
            getComponent()?.createComponentHostView();
            getComponent()?.hostView?.getParent() == null
        } else false
    }

    override fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        if (key == "slot") {
            // slot 属性在此处理，不交给父类
            slot(UniUtil.getString(value));
            // The slot value still goes into componentProps, and returning true keeps the parent's
            // setAttrProp from seeing the "slot" key.
            componentProps?.put(key, value);
            return true;
        } else {
            return super.setAttrProp(key, value, componentProps)
        }
    }
}
