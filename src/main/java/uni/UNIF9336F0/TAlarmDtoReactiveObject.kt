/*
 * Wraps a TAlarmDto so that every property access is routed through the raw object it was built
 * from. Each getter passes the raw field value, the property name and the readonly and shallow
 * flags to _tRG and returns what it gives back. Each setter asks __v_canSet first, then stores the
 * value on the raw object and reports the old and new value to _tRS. Clones made by __v_clone
 * share that raw object, so a write through any of them is seen by all.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

/**
 * The superclass constructor gets a copy of every raw field only to fill its required parameters;
 * because every property is overridden below, the accessors never read those inherited values and
 * return what the raw object currently holds.
 */
class TAlarmDtoReactiveObject(
    __v_raw: TAlarmDto,
    __v_isReadonly: Boolean,
    __v_isShallow: Boolean,
    __v_skip: Boolean
) : TAlarmDto(
    __v_raw.id,
    __v_raw.alarmStrategyName,
    __v_raw.alarmStrategyId,
    __v_raw.returnNormalTime,
    __v_raw.createDateTime,
    __v_raw.controlModuleAlarmsDtos,
    __v_raw.noticeStrategyIds,
    __v_raw.updateDateTime,
    __v_raw.confirmTime,
    __v_raw.suppessShelveTime,
    __v_raw.unSuppessShelveTime,
    __v_raw.handleType,
    __v_raw.handleUser,
    __v_raw.comment
), IUTSReactive<TAlarmDto> {
    /**
     * The wrapped object; all accessors read and write its fields, not this instance's inherited
     * state.
     */
    override var __v_raw: TAlarmDto
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * Stores the constructor arguments so the accessors and __v_clone can pass them on.
     */
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TAlarmDtoReactiveObject {
        // Keeps the same raw object and changes only the flags, so the clone and this wrapper see
        // each other's writes.
        return TAlarmDtoReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var id: String
        get() {
            // The getter returns the result of _tRG rather than the raw field itself, passing the
            // property name and the current flags; the same pattern repeats for every property
            // below.
            return _tRG(__v_raw, "id", __v_raw.id, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet rejects the name, the setter returns silently: the raw field keeps
            // its value, _tRS is not called and the caller gets no error.
            if (!__v_canSet("id")) {
                return
            }
            // The old value is read before the assignment; reading it afterwards would hand _tRS
            // the new value twice.
            val oldValue = __v_raw.id
            __v_raw.id = value
            _tRS(__v_raw, "id", oldValue, value)
        }
    override var alarmStrategyName: String
        get() {
            return _tRG(__v_raw, "alarmStrategyName", __v_raw.alarmStrategyName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("alarmStrategyName")) {
                return
            }
            val oldValue = __v_raw.alarmStrategyName
            __v_raw.alarmStrategyName = value
            _tRS(__v_raw, "alarmStrategyName", oldValue, value)
        }
    override var alarmStrategyId: String
        get() {
            return _tRG(__v_raw, "alarmStrategyId", __v_raw.alarmStrategyId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("alarmStrategyId")) {
                return
            }
            val oldValue = __v_raw.alarmStrategyId
            __v_raw.alarmStrategyId = value
            _tRS(__v_raw, "alarmStrategyId", oldValue, value)
        }
    override var returnNormalTime: String?
        get() {
            return _tRG(__v_raw, "returnNormalTime", __v_raw.returnNormalTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("returnNormalTime")) {
                return
            }
            val oldValue = __v_raw.returnNormalTime
            __v_raw.returnNormalTime = value
            _tRS(__v_raw, "returnNormalTime", oldValue, value)
        }
    override var createDateTime: String
        get() {
            return _tRG(__v_raw, "createDateTime", __v_raw.createDateTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("createDateTime")) {
                return
            }
            val oldValue = __v_raw.createDateTime
            __v_raw.createDateTime = value
            _tRS(__v_raw, "createDateTime", oldValue, value)
        }
    override var controlModuleAlarmsDtos: UTSArray<TAlarmModuleDto>
        get() {
            return _tRG(__v_raw, "controlModuleAlarmsDtos", __v_raw.controlModuleAlarmsDtos, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("controlModuleAlarmsDtos")) {
                return
            }
            val oldValue = __v_raw.controlModuleAlarmsDtos
            // Replacing the array swaps the whole reference on the raw object, and _tRS receives
            // the previous array as the old value.
            __v_raw.controlModuleAlarmsDtos = value
            _tRS(__v_raw, "controlModuleAlarmsDtos", oldValue, value)
        }
    override var noticeStrategyIds: UTSArray<String>?
        get() {
            // A null list reaches _tRG as null, since the property is nullable on both the wrapper
            // and the raw object.
            return _tRG(__v_raw, "noticeStrategyIds", __v_raw.noticeStrategyIds, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("noticeStrategyIds")) {
                return
            }
            val oldValue = __v_raw.noticeStrategyIds
            // Assigning null is allowed and clears the list on the raw object, subject to the same
            // __v_canSet check.
            __v_raw.noticeStrategyIds = value
            _tRS(__v_raw, "noticeStrategyIds", oldValue, value)
        }
    override var updateDateTime: String?
        get() {
            return _tRG(__v_raw, "updateDateTime", __v_raw.updateDateTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("updateDateTime")) {
                return
            }
            val oldValue = __v_raw.updateDateTime
            __v_raw.updateDateTime = value
            _tRS(__v_raw, "updateDateTime", oldValue, value)
        }
    override var confirmTime: String?
        get() {
            return _tRG(__v_raw, "confirmTime", __v_raw.confirmTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("confirmTime")) {
                return
            }
            val oldValue = __v_raw.confirmTime
            __v_raw.confirmTime = value
            _tRS(__v_raw, "confirmTime", oldValue, value)
        }
    override var suppessShelveTime: String?
        get() {
            return _tRG(__v_raw, "suppessShelveTime", __v_raw.suppessShelveTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("suppessShelveTime")) {
                return
            }
            val oldValue = __v_raw.suppessShelveTime
            __v_raw.suppessShelveTime = value
            _tRS(__v_raw, "suppessShelveTime", oldValue, value)
        }
    override var unSuppessShelveTime: String?
        get() {
            return _tRG(__v_raw, "unSuppessShelveTime", __v_raw.unSuppessShelveTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("unSuppessShelveTime")) {
                return
            }
            val oldValue = __v_raw.unSuppessShelveTime
            __v_raw.unSuppessShelveTime = value
            _tRS(__v_raw, "unSuppessShelveTime", oldValue, value)
        }
    override var handleType: Number
        get() {
            // handleType is a Number, so the raw object keeps whatever numeric subtype the caller
            // assigned.
            return _tRG(__v_raw, "handleType", __v_raw.handleType, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("handleType")) {
                return
            }
            val oldValue = __v_raw.handleType
            __v_raw.handleType = value
            _tRS(__v_raw, "handleType", oldValue, value)
        }
    override var handleUser: String?
        get() {
            return _tRG(__v_raw, "handleUser", __v_raw.handleUser, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("handleUser")) {
                return
            }
            val oldValue = __v_raw.handleUser
            __v_raw.handleUser = value
            _tRS(__v_raw, "handleUser", oldValue, value)
        }
    override var comment: String?
        get() {
            return _tRG(__v_raw, "comment", __v_raw.comment, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("comment")) {
                return
            }
            val oldValue = __v_raw.comment
            // Like every setter here, it writes the raw object first and only then calls _tRS, so
            // by the time _tRS runs, the raw object already holds the new value.
            __v_raw.comment = value
            _tRS(__v_raw, "comment", oldValue, value)
        }
}
