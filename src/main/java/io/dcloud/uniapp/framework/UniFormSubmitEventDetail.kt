/*
 * Holds the JSON object carried by a submit event. The empty _uO() default is replaced in init.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

open class UniFormSubmitEventDetail(value: UTSJSONObject) {
    public var value: UTSJSONObject = _uO()
    init {
        this.value = value
    }
}
