/*
 * Mutable rectangle that stores x, y, width and height. Left and top are read-write aliases of x
 * and y. Right and bottom are computed on each read, so they follow later changes; for example,
 * x=10 and width=20 give right=30.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.plus

class DOMRect(
    x: Number = 0.0f,
    y: Number = 0.0f,
    width: Number = 0.0f,
    height: Number = 0.0f
) : IJsonStringify {

    var x: Number = x
    var y: Number = y
    var width: Number = width
    var height: Number = height

    var left
        get() = x
        set(value) {
            x = value
        }

    /**
     * Uses the uts plus operator, because Kotlin's Number has no built-in addition.
     */
    val right: Number
        get() = left + width

    var top
        get() = y
        set(value) {
            y = value
        }

    val bottom: Number
        get() = top + height

    /**
     * Writes all eight values, so x equals left and y equals top in the output.
     */
    override fun toJSON(): Any {
        return UTSJSONObject().apply {
            this.set("x", left)
            this.set("y", top)
            this.set("width", width)
            this.set("height", height)
            this.set("top", top)
            this.set("right", right)
            this.set("bottom", bottom)
            this.set("left", left)
        }
    }

}
