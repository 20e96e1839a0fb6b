/*
 * Slider event whose type is chosen by the caller and whose detail holds the number.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions

open class UniSliderChangeEvent(type: String, value: Number) : UniCustomEvent<UniSliderChangeEventDetail>(type, UniCustomEventOptions(UniSliderChangeEventDetail(value)))
