/*
 * Carries six required string fields and thirteen nullable fields, all set by one constructor, and
 * produces a reactive wrapper around itself through __v_create. Every field is open, so a subclass
 * can override each one.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TAlarmModuleDto : UTSReactiveObject {
    /**
     * The lateinit fields are all assigned in the constructor; reading one before assignment would
     * throw UninitializedPropertyAccessException.
     */
    @JsonNotNull
    open lateinit var alarmId: String
    @JsonNotNull
    open lateinit var deviceId: String
    @JsonNotNull
    open lateinit var controlModuleId: String
    @JsonNotNull
    open lateinit var controlModuleName: String
    @JsonNotNull
    open lateinit var deviceName: String
    /**
     * Nullable fields default to null when the constructor argument is left out.
     */
    open var alarmCode: String? = null
    @JsonNotNull
    open lateinit var alarmName: String
    open var updateUser: String? = null
    open var alarmSourceType: Number? = null
    open var alarmLevel: Number? = null
    open var alarmLimmit: Number? = null
    open var createDateTime: String? = null
    open var returnNormalTime: String? = null
    open var description: String? = null
    open var onDelayBySecond: Number? = null
    open var offDelayBySecond: Number? = null
    open var deadBandOpened: Boolean? = null
    open var data: String? = null
    open var collectionTime: String? = null
    /**
     * Wraps this very instance rather than a copy, passing the three flags through unchanged.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, `__v_skip`: Boolean): UTSReactiveObject {
        return TAlarmModuleDtoReactiveObject(this, __v_isReadonly, __v_isShallow, `__v_skip`)
    }
    /**
     * alarmName is required but follows the optional alarmCode, so a caller that skips alarmCode
     * must name alarmName, e.g. TAlarmModuleDto(alarmId = a, deviceId = d, controlModuleId = c,
     * controlModuleName = n, deviceName = dn, alarmName = an).
     */
    constructor(alarmId: String, deviceId: String, controlModuleId: String, controlModuleName: String, deviceName: String, alarmCode: String? = null, alarmName: String, updateUser: String? = null, alarmSourceType: Number? = null, alarmLevel: Number? = null, alarmLimmit: Number? = null, createDateTime: String? = null, returnNormalTime: String? = null, description: String? = null, onDelayBySecond: Number? = null, offDelayBySecond: Number? = null, deadBandOpened: Boolean? = null, data: String? = null, collectionTime: String? = null) : super() {
        this.alarmId = alarmId
        this.deviceId = deviceId
        this.controlModuleId = controlModuleId
        this.controlModuleName = controlModuleName
        this.deviceName = deviceName
        this.alarmCode = alarmCode
        this.alarmName = alarmName
        this.updateUser = updateUser
        this.alarmSourceType = alarmSourceType
        this.alarmLevel = alarmLevel
        this.alarmLimmit = alarmLimmit
        this.createDateTime = createDateTime
        this.returnNormalTime = returnNormalTime
        this.description = description
        this.onDelayBySecond = onDelayBySecond
        this.offDelayBySecond = offDelayBySecond
        this.deadBandOpened = deadBandOpened
        this.data = data
        this.collectionTime = collectionTime
    }
}
