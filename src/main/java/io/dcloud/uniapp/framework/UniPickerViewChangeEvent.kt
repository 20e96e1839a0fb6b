/*
 * Builds a "change" event whose detail wraps the given number array, passed unchanged into a new
 * detail object.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions
import io.dcloud.uts.UTSArray

open class UniPickerViewChangeEvent(value: UTSArray<Number>) : UniCustomEvent<UniPickerViewChangeEventDetail>("change", UniCustomEventOptions(UniPickerViewChangeEventDetail(value))) {
}
