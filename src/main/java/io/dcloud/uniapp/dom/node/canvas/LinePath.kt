/*
 * A Path that can be marked as the start of a group; beginPath sets the mark and clears its
 * geometry.
 */
package io.dcloud.uniapp.dom.node.canvas

import android.graphics.Path

class LinePath : Path() {

    private var isBeginPath = false;

    fun beginPath(){
        isBeginPath = true
        this.reset()
    }

    fun isBeginPath(): Boolean {
        return isBeginPath
    }

    fun setBeginPath(value: Boolean) {
        isBeginPath = value
    }

}
