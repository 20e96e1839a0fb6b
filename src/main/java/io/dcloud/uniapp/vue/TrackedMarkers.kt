/*
 * A Set built from an array, carrying two numeric fields that start at zero.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray

open class TrackedMarkers<T>(args: UTSArray<T>) : Set<T>(args) {
    var w: Number = 0
    var n: Number = 0
}
