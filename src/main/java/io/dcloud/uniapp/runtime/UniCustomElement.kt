package io.dcloud.uniapp.runtime

/**
 * uni-element
 */
interface UniCustomElement {
    /**
     * Every callback defaults to a no-op, so implementers override only what they need.
     */
    fun connectedCallback() {
        // Nothing to do
    }
    fun disconnectedCallback() {
        // Nothing to do
    }
    fun adoptedCallback() {
        // Nothing to do
    }
    fun attributeChangedCallback(name: String,oldValue:Any?,newValue: Any?) {
        // Nothing to do
    }
}
