/*
 * Options object with optional logLevel, type and platform strings, all null by default.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSObject

open class NormalizeOptions(
    var logLevel: String? = null,
    var type: String? = null,
    var platform: String? = null
) : UTSObject() {
}
