/*
 * Carries the data for handling one alarm, with every field required and non-null; __v_create
 * wraps this instance in TAlarmHandleDtoReactiveObject using the given readonly, shallow and skip
 * flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TAlarmHandleDto(
    @JsonNotNull
    open var alarmId: String,
    @JsonNotNull
    open var alarmStrategyId: String,
    @JsonNotNull
    open var confirmTime: String,
    @JsonNotNull
    open var handleType: Number,
    @JsonNotNull
    open var suppessShelveTime: String,
    @JsonNotNull
    open var unSuppessShelveTime: String,
    @JsonNotNull
    open var comment: String,
    @JsonNotNull
    open var tenantId: String
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TAlarmHandleDtoReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
