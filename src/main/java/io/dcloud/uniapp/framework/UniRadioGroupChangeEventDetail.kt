/*
 * Payload of the radio-group change event, holding the selected value string.
 */
package io.dcloud.uniapp.framework

open class UniRadioGroupChangeEventDetail(value: String) {
  open lateinit var value: String

  init {
    this.value = value
  }
}
