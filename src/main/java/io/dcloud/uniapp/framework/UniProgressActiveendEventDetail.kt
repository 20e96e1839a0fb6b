/*
 * Payload of the progress activeend event, holding the percentage passed in.
 */
package io.dcloud.uniapp.framework

open class UniProgressActiveendEventDetail(value: Number) {
  open lateinit var curPercent: Number

  init {
    this.curPercent = value
  }
}
