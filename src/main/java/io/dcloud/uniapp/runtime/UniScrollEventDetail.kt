/*
 * Scroll state passed with scroll events: offsets, content size and deltas on both axes, all
 * starting at 0f.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniScrollEventDetail : UTSObject() {
    var scrollTop: Number = 0f
    var scrollLeft: Number = 0f
    var scrollHeight: Number = 0f
    var scrollWidth: Number = 0f
    var deltaY: Number = 0f
    var deltaX : Number = 0f
}
