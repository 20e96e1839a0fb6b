/*
 * Implements a non-recycling element that hands an Android View to its component. bindAndroidView
 * passes the view on only when the component implements INativeViewComponent. getNativeContext
 * reads the component's context.
 */
package io.dcloud.uniapp.runtime

import android.content.Context
import android.view.View
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.INativeViewComponent

open class UniNativeViewElementImpl(data: INodeData, pageNode: PageNode): UniElementImpl(data, pageNode),
    UniNativeViewElement {
    override fun isRecycler(): Boolean = false;

    override fun bindAndroidView(view: View) {
        val component = getComponent()
        // If there is no component, or the component is some other type, the view is ignored.
        if (component is INativeViewComponent) {
            component.bindNativeView(view)
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun getNativeContext(): Context? {
        // Returns null when the element has no component.
        return getComponent()?.context;
    }
}
