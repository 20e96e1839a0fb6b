/*
 * Four safe-area inset edges of a page, which only this module can set.
 */
package io.dcloud.uniapp.runtime

class UniSafeAreaInsets {
    var left: Number = 0
        internal set
    var right: Number = 0
        internal set
    var top: Number = 0
        internal set
    var bottom: Number = 0
        internal set
}
