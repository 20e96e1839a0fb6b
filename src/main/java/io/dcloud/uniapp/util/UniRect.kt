/*
 * Mutable float rectangle changed in place: intersect clips it to another rectangle, and isEmpty
 * reports zero or negative width or height.
 */
package io.dcloud.uniapp.util

class UniRect(
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f
) {

    fun intersect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        // Strict comparisons mean rectangles sharing only an edge do not intersect, leaving this
        // one unchanged; otherwise it shrinks to the overlap: (0,0,10,10) with (5,5,20,20) becomes
        // (5,5,10,10).
        if ((this.left < right) && (left < this.right)
            && (this.top < bottom) && (top < this.bottom)
        ) {
            if (this.left < left) this.left = left
            if (this.top < top) this.top = top
            if (this.right > right) this.right = right
            if (this.bottom > bottom) this.bottom = bottom
            return true
        }
        return false
    }

    fun intersect(r: UniRect): Boolean {
        return intersect(r.left, r.top, r.right, r.bottom)
    }

    fun isEmpty(): Boolean {
        return left >= right || top >= bottom
    }

    fun set(left: Float = 0F, top: Float = 0F, right: Float = 0F, bottom: Float = 0F) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    fun setEmpty() {
        left = 0F
        bottom = left
        right = bottom
        top = right
    }

    fun setXY(left: Float = 0F, top: Float = 0F) {
        // Right and bottom stay put, so width and height change.
        this.left = left
        this.top = top
    }

    override fun toString(): String {
        return "UniRect(left=$left, top=$top, right=$right, bottom=$bottom)"
    }
}
