/*
 * Holds one alarm record; __v_create wraps this instance in TAlarmDtoReactiveObject with the
 * readonly, shallow and skip flags, and that wrapper then reads and writes these same fields.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class TAlarmDto(
    @JsonNotNull
    open var id: String,
    @JsonNotNull
    open var alarmStrategyName: String,
    @JsonNotNull
    open var alarmStrategyId: String,
    open var returnNormalTime: String? = null,
    @JsonNotNull
    open var createDateTime: String,
    @JsonNotNull
    open var controlModuleAlarmsDtos: UTSArray<TAlarmModuleDto>,
    open var noticeStrategyIds: UTSArray<String>? = null,
    open var updateDateTime: String? = null,
    open var confirmTime: String? = null,
    open var suppessShelveTime: String? = null,
    open var unSuppessShelveTime: String? = null,
    @JsonNotNull
    open var handleType: Number,
    open var handleUser: String? = null,
    open var comment: String? = null
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        // Passing this makes the instance the wrapper's raw object, so writes made through the
        // wrapper land here.
        return TAlarmDtoReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
