/*
 * Textarea element that keeps autofocus, disabled and type as string attributes and forwards
 * focus, blur, reset and value writes to its TextareaComponent. Those actions are posted to the UI
 * queue and do nothing when no component exists when they run. getValue instead reads the
 * component directly on the calling thread and returns an empty string without one. Each forward
 * casts the component to TextareaComponent.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.TextareaComponent
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

open class UniTextareaElementImpl(data: INodeData, pageNode: PageNode) : UniFormControlElement<String>(data, pageNode), UniTextareaElement {
    /**
     * Stored under "autoFocus"; only the exact string "true" reads as true.
     */
    override var autofocus: Boolean
        get(): Boolean {
            return getAttribute("autoFocus") == "true"
        }
        set(value) {
            setAttribute("autoFocus", if (value) "true" else "false")
        }
    /**
     * A new 300px by 150px map is built on each read.
     */
    override val defaultStyle: Map<String, Any?>
        get(): Map<String, Any?> {
            return utsMapOf("width" to "300px", "height" to "150px")
        }
    /**
     * Only the exact string "true" reads as true.
     */
    override var disabled: Boolean
        get(): Boolean {
            return getAttribute("disabled") == "true"
        }
        set(value) {
            setAttribute("disabled", if (value) "true" else "false")
        }
    /**
     * A missing attribute reads as "text".
     */
    override var type: String
        get(): String {
            return getAttribute("type") ?: "text"
        }
        set(value) {
            setAttribute("type", value)
        }
    override fun blur() {
        val this_ = this
        // The component is fetched inside the queued block, so the element's state when the block
        // runs decides whether anything happens.
        UniSDKEngine.getQueueManager().runOnUIQueue(fun() {
            val component = this_.getComponent()
            if (component != null) {
                (component as TextareaComponent).blur()
            }
        }
        )
    }
    /**
     * Returns false for every tag name.
     */
    override fun checkChildrenTag(name: String): Boolean {
        return false
    }
    override fun clone(): Any {
        return super<UniFormControlElement>.clone()
    }
    override fun focus() {
        val this_ = this
        UniSDKEngine.getQueueManager().runOnUIQueue(fun() {
            val component = this_.getComponent()
            if (component != null) {
                (component as TextareaComponent).focus()
            }
        }
        )
    }
    override fun reset() {
        val this_ = this
        UniSDKEngine.getQueueManager().runOnUIQueue(fun() {
            val component = this_.getComponent()
            if (component != null) {
                (component as TextareaComponent).reset()
            }
        }
        )
    }
    /**
     * Reads immediately, without going through the UI queue.
     */
    override fun getValue(): String {
            val component = this.getComponent()
            return if (component != null) (component as TextareaComponent).getValue() else ""
        }
    /**
     * The write is queued on the UI queue, unlike getValue, which reads directly.
     */
    override fun setValue(value: String) {
            val this_ = this
            UniSDKEngine.getQueueManager().runOnUIQueue(fun() {
                val component = this_.getComponent()
                if (component != null) {
                    (component as TextareaComponent).setValue(value)
                }
            }
            )
        }
}
