/*
 * Holds an optional handle type and start and end time strings, all null by default. It wraps
 * itself in TAlarmQueryReactiveObject when made reactive.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject

open class TAlarmQuery (
    open var handleType: Number? = null,
    open var startTime: String? = null,
    open var endTime: String? = null,
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TAlarmQueryReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
