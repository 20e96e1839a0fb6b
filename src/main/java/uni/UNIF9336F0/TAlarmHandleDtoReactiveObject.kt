/*
 * Wraps a TAlarmHandleDto so that each of its eight properties is read from and written to the
 * object in __v_raw rather than the wrapper's own inherited state. Getters return whatever _tRG
 * gives back for the stored value. Setters ask __v_canSet first, then write to the raw object and
 * report the old and new values to _tRS. Wrappers made by __v_clone share one raw object, so a
 * change through any of them is seen by all.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

// Reactive proxy: reads and writes go to the raw dto and are tracked/triggered.
class TAlarmHandleDtoReactiveObject: TAlarmHandleDto, IUTSReactive<TAlarmHandleDto> {
    /**
     * Every property accessor below goes through this object, so it is the single place the data
     * actually lives.
     */
    override var __v_raw: TAlarmHandleDto
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var `__v_skip`: Boolean;
    /**
     * The raw values go to the superclass constructor only because it requires all eight
     * arguments; the overridden properties never read those inherited copies afterwards.
     */
    constructor(__v_raw: TAlarmHandleDto, __v_isReadonly: Boolean, __v_isShallow: Boolean, `__v_skip`: Boolean): super(__v_raw.alarmId, __v_raw.alarmStrategyId, __v_raw.confirmTime, __v_raw.handleType, __v_raw.suppessShelveTime, __v_raw.unSuppessShelveTime, __v_raw.comment, __v_raw.tenantId) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.`__v_skip` = `__v_skip`
    }
    /**
     * Makes a new wrapper over the same raw object, not a copy of it, so only the three flags
     * differ between this wrapper and the clone.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, `__v_skip`: Boolean): TAlarmHandleDtoReactiveObject {
        return TAlarmHandleDtoReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, `__v_skip`)
    }
    override var alarmId: String
        get() {
            // The current raw value and both flags are handed to _tRG, and its result, not
            // necessarily the raw value itself, is what callers get.
            return _tRG(__v_raw, "alarmId", __v_raw.alarmId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A refused write is dropped silently: no exception is thrown, the raw value is
            // unchanged and _tRS is not called.
            if (!this.__v_canSet("alarmId")) {
                return
            }
            // The old value must be read before the assignment below; read afterwards, _tRS would
            // receive the new value twice.
            val `oldVal` = __v_raw.alarmId
            __v_raw.alarmId = value
            _tRS(__v_raw, "alarmId", `oldVal`, value)
        }
    override var alarmStrategyId: String
        get() {
            return _tRG(__v_raw, "alarmStrategyId", __v_raw.alarmStrategyId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("alarmStrategyId")) {
                return
            }
            val `oldVal` = __v_raw.alarmStrategyId
            __v_raw.alarmStrategyId = value
            _tRS(__v_raw, "alarmStrategyId", `oldVal`, value)
        }
    override var confirmTime: String
        get() {
            return _tRG(__v_raw, "confirmTime", __v_raw.confirmTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("confirmTime")) {
                return
            }
            val `oldVal` = __v_raw.confirmTime
            __v_raw.confirmTime = value
            _tRS(__v_raw, "confirmTime", `oldVal`, value)
        }
    /**
     * handleType is the only Number property here; it follows the same guard, write and report
     * order as the String ones.
     */
    override var handleType: Number
        get() {
            return _tRG(__v_raw, "handleType", __v_raw.handleType, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("handleType")) {
                return
            }
            val `oldVal` = __v_raw.handleType
            __v_raw.handleType = value
            _tRS(__v_raw, "handleType", `oldVal`, value)
        }
    override var suppessShelveTime: String
        get() {
            return _tRG(__v_raw, "suppessShelveTime", __v_raw.suppessShelveTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("suppessShelveTime")) {
                return
            }
            val `oldVal` = __v_raw.suppessShelveTime
            __v_raw.suppessShelveTime = value
            _tRS(__v_raw, "suppessShelveTime", `oldVal`, value)
        }
    override var unSuppessShelveTime: String
        get() {
            return _tRG(__v_raw, "unSuppessShelveTime", __v_raw.unSuppessShelveTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("unSuppessShelveTime")) {
                return
            }
            val `oldVal` = __v_raw.unSuppessShelveTime
            __v_raw.unSuppessShelveTime = value
            _tRS(__v_raw, "unSuppessShelveTime", `oldVal`, value)
        }
    override var comment: String
        get() {
            return _tRG(__v_raw, "comment", __v_raw.comment, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("comment")) {
                return
            }
            val `oldVal` = __v_raw.comment
            __v_raw.comment = value
            _tRS(__v_raw, "comment", `oldVal`, value)
        }
    override var tenantId: String
        get() {
            return _tRG(__v_raw, "tenantId", __v_raw.tenantId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("tenantId")) {
                return
            }
            val `oldVal` = __v_raw.tenantId
            __v_raw.tenantId = value
            _tRS(__v_raw, "tenantId", `oldVal`, value)
        }
}
