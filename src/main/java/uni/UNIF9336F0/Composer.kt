package uni.UNIF9336F0

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * Every member is a var, so the translation functions can be replaced after
 * construction. Each function takes its target locale explicitly as local, alongside the shared
 * locale ref. Set, get and merge come as triples for messages, date-time formats and number
 * formats.
 */
open class Composer(
    @JsonNotNull
    var id: Number,
    @JsonNotNull
    var locale: Ref<String>,
    @JsonNotNull
    var fallbackLocale: ComputedRef<Any?>,
    @JsonNotNull
    var messages: Ref<Map<String, UTSJSONObject>>,
    var t: (key: String, values: Any?, local: String?) -> String,
    var tc: (key: String, choice: Number, values: Any?, local: String) -> String,
    var setLocaleMessage: (local: String, message: UTSJSONObject) -> Unit,
    var getLocaleMessage: (local: String) -> UTSJSONObject,
    var mergeLocaleMessage: (local: String, message: UTSJSONObject) -> Unit,
    var setDateTimeFormat: (local: String, format: UTSJSONObject) -> Unit,
    var getDateTimeFormat: (local: String) -> UTSJSONObject,
    var mergeDateTimeFormat: (local: String, format: UTSJSONObject) -> Unit,
    var setNumberFormat: (local: String, format: UTSJSONObject) -> Unit,
    var getNumberFormat: (local: String) -> UTSJSONObject,
    var mergeNumberFormat: (local: String, format: UTSJSONObject) -> Unit,
    var setTabBar: (local: String, tabBar: UTSArray<String>) -> Unit,
    var getTabBar: (local: String) -> UTSArray<String>,
    @JsonNotNull
    var availableLocales: UTSArray<String>,
    @JsonNotNull
    var availabilities: Availabilities
) : UTSObject()
