/*
 * Custom event whose detail is a mutable UTSJSONObject. The detail defaults to a new empty object
 * for each event.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject

open class UniNativeViewEvent constructor(type: String, detail: UTSJSONObject = UTSJSONObject()): UniCustomEvent<UTSJSONObject>(type, detail) {
    override var detail: UTSJSONObject = detail
}
