/*
 * Wraps a TAlarmModuleDto so that reads and writes of its 19 constructor values go through the
 * uni-app Vue reactivity helpers instead of straight to the object. Every property getter hands
 * _tRG the raw object, the property's key string, its current raw value and the readonly and
 * shallow flags, and returns what _tRG gives back. Every setter first asks __v_canSet about the
 * key. It then writes the new value onto __v_raw and passes the key with the old and new values to
 * _tRS. The four __v_ fields are the only state kept here; the alarm data itself lives in the raw
 * object, which wrappers can share.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * The superclass constructor gets a copy of the raw values taken at construction. Each of those 19
 * properties is overridden below, so reads and writes through this wrapper reach __v_raw, not
 * those copies.
 */
internal class TAlarmModuleDtoReactiveObject(__v_raw: TAlarmModuleDto, __v_isReadonly:Boolean, __v_isShallow:Boolean, __v_skip:Boolean): TAlarmModuleDto(__v_raw.alarmId, __v_raw.deviceId, __v_raw.controlModuleId, __v_raw.controlModuleName, __v_raw.deviceName, __v_raw.alarmCode, __v_raw.alarmName, __v_raw.updateUser, __v_raw.alarmSourceType, __v_raw.alarmLevel, __v_raw.alarmLimmit, __v_raw.createDateTime, __v_raw.returnNormalTime, __v_raw.description, __v_raw.onDelayBySecond, __v_raw.offDelayBySecond, __v_raw.deadBandOpened, __v_raw.data, __v_raw.collectionTime), IUTSReactive<TAlarmModuleDto> {
    /**
     * Every accessor below reads and writes through this reference, so several wrappers built over
     * one raw object see each other's changes.
     */
    override var __v_raw: TAlarmModuleDto = __v_raw
    /**
     * Passed to every _tRG call; __v_clone takes its own value for this flag instead of copying
     * this one.
     */
    override var __v_isReadonly: Boolean = __v_isReadonly
    override var __v_isShallow: Boolean = __v_isShallow
    override var __v_skip: Boolean = __v_skip
    /**
     * Builds a new wrapper over the same __v_raw with the given flags. For example, a clone made
     * with __v_isReadonly true still shares storage with a writable wrapper, so a write through
     * the writable one shows up when read through the clone.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TAlarmModuleDtoReactiveObject {
        return TAlarmModuleDtoReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    /**
     * The getter does not return __v_raw.alarmId directly: callers see whatever _tRG yields for
     * this key, so the key string must match the property name exactly.
     */
    override var alarmId: String
        get() = _tRG(this.__v_raw, "alarmId", this.__v_raw.alarmId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            // If __v_canSet rejects the key, the setter just returns. The raw value stays as it
            // was, _tRS is not called and the caller gets no error.
            if (!__v_canSet("alarmId")) {
                return
            }
            // The old value is read before the write so _tRS can get both values; reading it after
            // the assignment would pass the new value twice.
            val oldValue = this.__v_raw.alarmId
            this.__v_raw.alarmId = value
            // _tRS runs only after the raw field already holds the new value, and it gets the raw
            // object, not this wrapper.
            _tRS(this.__v_raw, "alarmId", oldValue, value)
        }
    override var deviceId: String
        get() = _tRG(this.__v_raw, "deviceId", this.__v_raw.deviceId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("deviceId")) {
                return
            }
            val oldValue = this.__v_raw.deviceId
            this.__v_raw.deviceId = value
            _tRS(this.__v_raw, "deviceId", oldValue, value)
        }
    override var controlModuleId: String
        get() = _tRG(this.__v_raw, "controlModuleId", this.__v_raw.controlModuleId, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("controlModuleId")) {
                return
            }
            val oldValue = this.__v_raw.controlModuleId
            this.__v_raw.controlModuleId = value
            _tRS(this.__v_raw, "controlModuleId", oldValue, value)
        }
    override var controlModuleName: String
        get() = _tRG(this.__v_raw, "controlModuleName", this.__v_raw.controlModuleName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("controlModuleName")) {
                return
            }
            val oldValue = this.__v_raw.controlModuleName
            this.__v_raw.controlModuleName = value
            _tRS(this.__v_raw, "controlModuleName", oldValue, value)
        }
    override var deviceName: String
        get() = _tRG(this.__v_raw, "deviceName", this.__v_raw.deviceName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("deviceName")) {
                return
            }
            val oldValue = this.__v_raw.deviceName
            this.__v_raw.deviceName = value
            _tRS(this.__v_raw, "deviceName", oldValue, value)
        }
    /**
     * __v_canSet only sees the key, so it accepts or rejects null like any other value. An
     * accepted null is stored on the raw object and reaches _tRS as the new value.
     */
    override var alarmCode: String?
        get() = _tRG(this.__v_raw, "alarmCode", this.__v_raw.alarmCode, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("alarmCode")) {
                return
            }
            val oldValue = this.__v_raw.alarmCode
            this.__v_raw.alarmCode = value
            _tRS(this.__v_raw, "alarmCode", oldValue, value)
        }
    override var alarmName: String
        get() = _tRG(this.__v_raw, "alarmName", this.__v_raw.alarmName, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("alarmName")) {
                return
            }
            val oldValue = this.__v_raw.alarmName
            this.__v_raw.alarmName = value
            _tRS(this.__v_raw, "alarmName", oldValue, value)
        }
    override var updateUser: String?
        get() = _tRG(this.__v_raw, "updateUser", this.__v_raw.updateUser, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("updateUser")) {
                return
            }
            val oldValue = this.__v_raw.updateUser
            this.__v_raw.updateUser = value
            _tRS(this.__v_raw, "updateUser", oldValue, value)
        }
    /**
     * The setter stores the given Number as is, with no conversion to another numeric type.
     */
    override var alarmSourceType: Number?
        get() = _tRG(this.__v_raw, "alarmSourceType", this.__v_raw.alarmSourceType, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("alarmSourceType")) {
                return
            }
            val oldValue = this.__v_raw.alarmSourceType
            this.__v_raw.alarmSourceType = value
            _tRS(this.__v_raw, "alarmSourceType", oldValue, value)
        }
    override var alarmLevel: Number?
        get() = _tRG(this.__v_raw, "alarmLevel", this.__v_raw.alarmLevel, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("alarmLevel")) {
                return
            }
            val oldValue = this.__v_raw.alarmLevel
            this.__v_raw.alarmLevel = value
            _tRS(this.__v_raw, "alarmLevel", oldValue, value)
        }
    /**
     * The key string uses the property's own spelling, alarmLimmit. Renaming the property without
     * changing this string would leave _tRG and _tRS working with the old key.
     */
    override var alarmLimmit: Number?
        get() = _tRG(this.__v_raw, "alarmLimmit", this.__v_raw.alarmLimmit, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("alarmLimmit")) {
                return
            }
            val oldValue = this.__v_raw.alarmLimmit
            this.__v_raw.alarmLimmit = value
            _tRS(this.__v_raw, "alarmLimmit", oldValue, value)
        }
    override var createDateTime: String?
        get() = _tRG(this.__v_raw, "createDateTime", this.__v_raw.createDateTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("createDateTime")) {
                return
            }
            val oldValue = this.__v_raw.createDateTime
            this.__v_raw.createDateTime = value
            _tRS(this.__v_raw, "createDateTime", oldValue, value)
        }
    override var returnNormalTime: String?
        get() = _tRG(this.__v_raw, "returnNormalTime", this.__v_raw.returnNormalTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("returnNormalTime")) {
                return
            }
            val oldValue = this.__v_raw.returnNormalTime
            this.__v_raw.returnNormalTime = value
            _tRS(this.__v_raw, "returnNormalTime", oldValue, value)
        }
    override var description: String?
        get() = _tRG(this.__v_raw, "description", this.__v_raw.description, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("description")) {
                return
            }
            val oldValue = this.__v_raw.description
            this.__v_raw.description = value
            _tRS(this.__v_raw, "description", oldValue, value)
        }
    override var onDelayBySecond: Number?
        get() = _tRG(this.__v_raw, "onDelayBySecond", this.__v_raw.onDelayBySecond, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("onDelayBySecond")) {
                return
            }
            val oldValue = this.__v_raw.onDelayBySecond
            this.__v_raw.onDelayBySecond = value
            _tRS(this.__v_raw, "onDelayBySecond", oldValue, value)
        }
    override var offDelayBySecond: Number?
        get() = _tRG(this.__v_raw, "offDelayBySecond", this.__v_raw.offDelayBySecond, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("offDelayBySecond")) {
                return
            }
            val oldValue = this.__v_raw.offDelayBySecond
            this.__v_raw.offDelayBySecond = value
            _tRS(this.__v_raw, "offDelayBySecond", oldValue, value)
        }
    /**
     * Boolean? gives three states here: true, false and null are all stored on the raw object as
     * given.
     */
    override var deadBandOpened: Boolean?
        get() = _tRG(this.__v_raw, "deadBandOpened", this.__v_raw.deadBandOpened, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("deadBandOpened")) {
                return
            }
            val oldValue = this.__v_raw.deadBandOpened
            this.__v_raw.deadBandOpened = value
            _tRS(this.__v_raw, "deadBandOpened", oldValue, value)
        }
    /**
     * The wrapper does not parse or inspect this string's content; it only moves it between the
     * caller and the raw object.
     */
    override var data: String?
        get() = _tRG(this.__v_raw, "data", this.__v_raw.data, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            if (!__v_canSet("data")) {
                return
            }
            val oldValue = this.__v_raw.data
            this.__v_raw.data = value
            _tRS(this.__v_raw, "data", oldValue, value)
        }
    override var collectionTime: String?
        get() = _tRG(this.__v_raw, "collectionTime", this.__v_raw.collectionTime, this.__v_isReadonly, this.__v_isShallow)
        set(value) {
            // As in every setter here, a rejected key leaves collectionTime untouched on the raw
            // object.
            if (!__v_canSet("collectionTime")) {
                return
            }
            val oldValue = this.__v_raw.collectionTime
            this.__v_raw.collectionTime = value
            _tRS(this.__v_raw, "collectionTime", oldValue, value)
        }
}
