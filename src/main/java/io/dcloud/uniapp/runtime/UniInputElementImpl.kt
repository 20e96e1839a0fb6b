/*
 * An input element that keeps its autofocus, disabled and type settings as string attributes and
 * sends text, focus, blur and reset through the attached InputComponent. Boolean getters are true
 * only when the attribute equals "true", and the setters write "true" or "false". The type
 * defaults to "text" when it is unset. focus, blur, reset and setValue are posted to the UI queue
 * and do nothing if no component is attached when they run.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.InputComponent

open class UniInputElementImpl : UniFormControlElement<String>, UniInputElement {
    constructor(data : INodeData, pageNode : PageNode) : super(data, pageNode) {}

    override fun getAutofocus(): Boolean {
        return getAttribute("autoFocus") == "true";
    }

    override fun setAutofocus(value: Boolean) {
        setAttribute("autoFocus", if (value) "true" else "false")
    }

    override fun getDisabled(): Boolean {
        return getAttribute("disabled") == "true";
    }

    override fun setDisabled(value: Boolean) {
        setAttribute("disabled",  if (value) "true" else "false")
    }

    override fun getType(): String {
        return getAttribute("type") ?: "text";
    }

    override fun setType(value: String) {
        setAttribute("type", value);
    }

    override fun checkChildrenTag(name: String): Boolean {
        return false
    }

    /**
     * 获取焦点
     */
    override fun focus() {
        UniSDKEngine.queueManager.runOnUIQueue {
            component?.let {
                (it as InputComponent).focus()
            }
        };
    }

    /**
     * 失去焦点
     */
    override fun blur() {
        UniSDKEngine.queueManager.runOnUIQueue {
            component?.let {
                (it as InputComponent).blur();

            }
        }
    }

    /**
     * 重置表单数据
     */
    override fun reset() {
        UniSDKEngine.queueManager.runOnUIQueue {
            component?.let {
                (it as InputComponent).reset();
            }
        }
    }

    override fun getValue() : String {
            // This is read on the calling thread without queuing, so right after setValue it may
            // still return the old text. With no component it returns "".
            return component?.let {
                (it as InputComponent).getValue()
            } ?: ""
    }

    override fun setValue(value: String) {
        UniSDKEngine.queueManager.runOnUIQueue {
            component?.let {
              (it as InputComponent).setValue(value)
            }
        };
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
