/*
 * Implements a virtual nested scroll header node that ignores CSS style updates. Before a layout
 * that has pending updates, it hides every flex child after the first.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.Map

class UniNestedScrollHeaderElementImpl(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode), UniNestedScrollHeaderElement {

    init {
        this.isVirtualNode = true;
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun updateStyle(style: Map<String, Any?>) {
        //不处理 css style 样式
    }

    override fun layoutBefore() {
        super.layoutBefore();
        if (this.hasUpdates()) {
            // With one child or none, nothing changes. With two children, only index 1 goes from
            // FLEX to NONE. Children already hidden are skipped.
            if (this.getChildCount() > 1) {
                for (i in 1 until this.getChildCount()) {
                    // The !! relies on getChildAt returning non-null for each index in range.
                    val child = this.getChildAt(i)!!
                    if (child.getDisplay() == FlexDisplay.FLEX) {
                        child.setDisplay(FlexDisplay.NONE);
                    }
                }
            }
        }
    }
}
