/*
 * Wraps a UniEvent with an arbitrary emitted value, and logs both as a JSON object tagged with the
 * class name.
 */
package io.dcloud.uts.component

import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.log.LogSelf

class UTSEmitEvent(
    type: String,
    var emitVal: Any?
) : UniEvent(type), LogSelf {
    override fun toLog(): Any? {
        val json = UTSJSONObject()
        json.set("class", "UTSEmitEvent")
        json.set("type", type)
        json.set("emitVal", emitVal)
        return json
    }
}
