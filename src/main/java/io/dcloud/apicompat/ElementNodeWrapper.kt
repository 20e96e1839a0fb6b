/*
 * Creates elements of one class by reflection. The (INodeData, PageNode) constructor is looked up
 * and made accessible on first use, then reused for every createNode call.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniElementImpl
import java.lang.reflect.Constructor

/**
 * Builds elements of one class through its constructor (INodeData, PageNode).
 */
class ElementNodeWrapper(val clazz: Class<out UniElementImpl>) {
    /**
     * If the class lacks this constructor, the first createNode throws.
     */
    private val constructor: Constructor<out UniElementImpl> by lazy {
        clazz.getDeclaredConstructor(INodeData::class.java, PageNode::class.java).also { it.isAccessible = true }
    }

    fun createNode(data: INodeData, pageNode: PageNode): UniElementImpl {
        return constructor.newInstance(data, pageNode)
    }
}
