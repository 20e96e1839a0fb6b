/*
 * Custom event of type activeend whose detail carries the given number as curPercent.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniCustomEventOptions

open class UniProgressActiveendEvent(value: Number) : UniCustomEvent<UniProgressActiveendEventDetail>("activeend", UniCustomEventOptions(UniProgressActiveendEventDetail(value)))
