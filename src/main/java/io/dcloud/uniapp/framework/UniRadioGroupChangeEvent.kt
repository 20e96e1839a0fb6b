/*
 * Change event for a radio group whose detail exposes the given string as value.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions

open class UniRadioGroupChangeEvent(value: String) : UniCustomEvent<UniRadioGroupChangeEventDetail>("change", UniCustomEventOptions(UniRadioGroupChangeEventDetail(value)))
