/*
 * Event type holding three numbers supplied at construction: dy, pullingDistance and viewHeight,
 * each zero until the constructor assigns it.
 */
package io.dcloud.uniapp.runtime

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
class UniRefreshPullingDownEvent: UniEvent
{
    var dy: Number = 0
    var pullingDistance: Number = 0
    var viewHeight: Number = 0
    constructor(type: String, dy: Number, pullingDistance: Number, viewHeight: Number): super(type) {
        this.dy = dy
        this.pullingDistance = pullingDistance
        this.viewHeight = viewHeight
    }
}
