/*
 * A list item that always reports itself as sticky and carries an offsetTop value and a four-entry
 * padding array. Once the native host view is created, the header hands it its stickySection. Each
 * instance uses its own hash code as the item view type instead of a shared constant.
 */
package io.dcloud.uniapp.runtime

import android.view.View

import io.dcloud.apicompat.NativeHostView
import io.dcloud.apicompat.StickySection
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf

open class UniStickyHeaderElementImpl(data: INodeData, pageNode: PageNode) :
    UniListItemElementImpl(data, pageNode), UniStickyHeaderElement {

    var stickySection: StickySection? = null

    private var offset_top: Int = 0

    /**
     * Holds the padding in dip, ordered top, right, bottom, left.
     */
    var padding: UTSArray<Number> = utsArrayOf<Number>(0.0, 0.0, 0.0, 0.0)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun shouldSticky(): Boolean {
        return true
    }

    override fun getOffsetTop(): Int {
        return offset_top
    }

    override fun getItemViewType(): Int {
        return hashCode()
    }

    var stickyHeaderView: NativeHostView? = null

    /**
     * Style map updates are ignored; the body is empty.
     */
    override fun updateStyle(map: io.dcloud.uts.Map<String, Any?>) {
    }

    /**
     * stickySection is handed over only here, so assigning it after the view exists does not reach
     * that view through this method.
     */
    override fun onComponentViewCreated(hostView: View) {
        super.onComponentViewCreated(hostView)
        if (hostView is NativeHostView) {
            stickyHeaderView = hostView
            hostView.stickySection = stickySection
        }
    }


    /**
     * Drops the host view and section references after the base teardown.
     */
    override fun destroy() {
        super.destroy()
        this.stickyHeaderView = null
        this.stickySection = null
    }

    /**
     * Unknown keys return false here instead of going to the superclass. headerId is only
     * forwarded to componentProps.
     */
    override fun setAttrProp(
        key: String,
        value: Any?,
        componentProps: MutableMap<String, Any?>?
    ): Boolean {

        when (key) {
            "headerId" -> {
                componentProps?.put(key, value)
                return true
            }

            "offsetTop" -> {
                offset_top = UniUtil.getInt(value)
                componentProps?.put(key, value)
                return true
            }

            "padding" -> {
                // A value that is not a UTSArray is ignored but still reported as handled. Each
                // entry is converted from dip to px for its edge.
                val array = value as? UTSArray<Number>
                if (array != null) {
                    padding = array
                    setPadding(FlexEdge.TOP, UniUtil.value2px(array[0]))
                    setPadding(FlexEdge.RIGHT, UniUtil.value2px(padding[1]))
                    setPadding(FlexEdge.BOTTOM, UniUtil.value2px(padding[2]))
                    setPadding(FlexEdge.LEFT, UniUtil.value2px(padding[3]))
                }
                return true
            }

            else -> {
                return false
            }
        }

    }
}
