/*
 * Gives TAlarmQuery reactive access. On read, handleType, startTime and endTime go through _tRG.
 * On write, each goes through a __v_canSet check, an assignment to __v_raw and a _tRS call. The
 * flags and the raw reference are the only state here, and __v_clone shares that raw object with
 * the new wrapper.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

internal class TAlarmQueryReactiveObject(__v_raw: TAlarmQuery, __v_isReadonly:Boolean, __v_isShallow:Boolean, __v_skip:Boolean): TAlarmQuery(__v_raw.handleType, __v_raw.startTime, __v_raw.endTime), IUTSReactive<TAlarmQuery> {
    override var __v_raw: TAlarmQuery = __v_raw
    override var __v_isReadonly: Boolean = __v_isReadonly
    override var __v_isShallow: Boolean = __v_isShallow
    override var __v_skip: Boolean = __v_skip
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TAlarmQueryReactiveObject {
        return TAlarmQueryReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var handleType: Number?
        get() = _tRG(this.__v_raw, "handleType", this.__v_raw.handleType, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            // A key refused by __v_canSet turns the assignment into a silent no-op.
            if (!__v_canSet("handleType")) {
                return
            }
            val oldValue = this.__v_raw.handleType
            this.__v_raw.handleType = value
            _tRS(this.__v_raw, "handleType", oldValue, value)
        }
    override var startTime: String?
        get() = _tRG(this.__v_raw, "startTime", this.__v_raw.startTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("startTime")) {
                return
            }
            // Read before the assignment so _tRS gets both values. For example, it gets null and
            // the new string if startTime was still at its default.
            val oldValue = this.__v_raw.startTime
            this.__v_raw.startTime = value
            _tRS(this.__v_raw, "startTime", oldValue, value)
        }
    override var endTime: String?
        get() = _tRG(this.__v_raw, "endTime", this.__v_raw.endTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("endTime")) {
                return
            }
            val oldValue = this.__v_raw.endTime
            this.__v_raw.endTime = value
            _tRS(this.__v_raw, "endTime", oldValue, value)
        }
}
