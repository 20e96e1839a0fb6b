/*
 * Implements a non-recycling list container on top of the scroll view element. It accepts only
 * list-item, sticky-header and sticky-section children. From construction it ignores the origin's
 * padding and border. Before each layout, it makes its flex direction match the scroll direction
 * when no style gives flexDirection.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.flexbox.FlexCSSDirection
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData

open class UniListViewElementImpl(nodeData: INodeData, pageNode: PageNode): UniScrollViewElementImpl(nodeData, pageNode), UniListViewElement {
    override fun isRecycler(): Boolean = false;

    override fun checkChildrenTag(name: String): Boolean {
        return name == "list-item"
                || name == "sticky-header"
                || name == "sticky-section";
    }

    init {
        this.setOriginIgnorePaddingAndBorder(true);
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun layoutBefore() {
        super.layoutBefore();
        // A scrollDirection of "horizontal" forces row. Any other non-null value, such as
        // "vertical", forces column. A flexDirection set in the style always wins.
        if (this.getStyle().get("flexDirection") == null && this.scrollDirection != null) { // 没指定 flexDirection 时，动态修改
            if (this.scrollDirection == "horizontal") {
               if (this.getFlexDirection() != FlexCSSDirection.ROW) {
                   // lockStyle is written before setFlexDirection is called. The getFlexDirection
                   // check skips both writes when the direction already matches, so repeated
                   // layouts do not rewrite it.
                   lockStyle.put("flexDirection", "row");
                   this.setFlexDirection(FlexCSSDirection.ROW)
               }
            } else {
                if (this.getFlexDirection() != FlexCSSDirection.COLUMN) {
                    lockStyle.put("flexDirection", "column")
                    this.setFlexDirection(FlexCSSDirection.COLUMN)
                }
            }
        }
    }
}
