/*
 * Holds a page body's four edge offsets and its width and height, which anyone can read but only
 * this module can change.
 */
package io.dcloud.uniapp.runtime

class UniPageBody {
    var left: Number = 0
        internal set
    var right: Number = 0
        internal set
    var top: Number = 0
        internal set
    var bottom: Number = 0
        internal set
    var width: Number = 0
        internal set
    var height: Number = 0
        internal set
}
