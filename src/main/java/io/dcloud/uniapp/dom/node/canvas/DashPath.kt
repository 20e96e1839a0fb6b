/*
 * Holds dash intervals and an offset, and builds a DashPathEffect only when two or more intervals
 * are set.
 */
package io.dcloud.uniapp.dom.node.canvas

import android.graphics.DashPathEffect

class DashPath {

  var offset: Float = 0f
  var intervals: FloatArray = floatArrayOf()
  get() {
    return field
  }

  val dashPath: DashPathEffect?
    get() {
      if(intervals.size < 2) {
        return null
      }

      // A negative offset is clamped to zero and stored back into the field.
      if(offset < 0) {
        offset = 0f
      }
      return DashPathEffect(intervals, offset)
    }
  constructor()

}
