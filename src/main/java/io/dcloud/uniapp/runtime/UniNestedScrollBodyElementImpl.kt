/*
 * Implements a virtual nested scroll body node that fills its parent by default. It ignores CSS
 * style updates. Before a layout that has pending updates, it hides every flex child except the
 * first, so only one child takes part in layout.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

class UniNestedScrollBodyElementImpl(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode), UniNestedScrollBodyElement {
    init {
        // Set in init, so the node is virtual from construction.
        this.isVirtualNode = true;
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun updateStyle(style: Map<String, Any?>) {
        // 不处理 css style 样式
    }

    override val defaultStyle: Map<String, Any?>
        get() {
        // The getter builds a new map on each read, with width and height both "100%".
        var defaultStyle = utsMapOf<String, Any?>("height" to "100%",
                "width" to "100%"
        );
        return defaultStyle
    }


    override fun layoutBefore() {
        super.layoutBefore();
        // The work runs only when hasUpdates is true. With three children, indexes 1 and 2 go from
        // FLEX to NONE and index 0 stays visible. Children whose display is not FLEX are left
        // alone.
        if (this.hasUpdates()) {
            if (this.getChildCount() > 1) {
                for (i in 1 until this.getChildCount()) {
                    // The !! relies on getChildAt returning non-null for every index below
                    // getChildCount.
                    val child = this.getChildAt(i)!!
                    if (child.getDisplay() == FlexDisplay.FLEX) {
                        child.setDisplay(FlexDisplay.NONE);
                    }
                }
            }
        }
    }
}
