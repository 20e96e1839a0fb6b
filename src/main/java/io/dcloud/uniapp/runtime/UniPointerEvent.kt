/*
 * Pointer event that carries its position in several coordinate spaces; by default it bubbles and
 * can be cancelled.
 */
package io.dcloud.uniapp.runtime

open class UniPointerEvent(type: String, x: Number, y: Number, clientX: Number, clientY: Number, pageX: Number, pageY: Number, screenX: Number, screenY: Number): UniEvent(type) {
    /**
     * Each field starts at 0f, and the init block then overwrites it with the constructor
     * argument, because initializers run first in declaration order.
     */
    var x: Number = 0f
    var y: Number = 0f
    var clientX: Number = 0f
    var clientY: Number = 0f
    var pageX: Number = 0f
    var pageY: Number = 0f
    var screenX: Number = 0f
    var screenY: Number = 0f
    open override var cancelable: Boolean = true
    open override var bubbles: Boolean = true
    init {
        this.x= x
        this.y= y
        this.clientX= clientX
        this.clientY= clientY
        this.pageX= pageX
        this.pageY= pageY
        this.screenX= screenX
        this.screenY= screenY
    }
}
