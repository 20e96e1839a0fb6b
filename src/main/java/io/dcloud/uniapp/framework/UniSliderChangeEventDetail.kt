/*
 * Payload of slider events, holding the numeric value passed in.
 */
package io.dcloud.uniapp.framework

open class UniSliderChangeEventDetail(value: Number) {
  open var value: Number = 0
    get() = field
    set(value) {
      field = value
    }

  init {
    this.value = value
  }
}
