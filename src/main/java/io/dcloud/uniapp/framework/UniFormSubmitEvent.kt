/*
 * Builds a "submit" event whose detail wraps the given JSON object, passed unchanged into a new
 * detail object.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions
import io.dcloud.uts.UTSJSONObject

open class UniFormSubmitEvent(value: UTSJSONObject) : UniCustomEvent<UniFormSubmitEventDetail>("submit", UniCustomEventOptions(UniFormSubmitEventDetail(value))) {
}
