/*
 * Models a device group as reactive data, with an id, a name and three required Number counters.
 * All of these are lateinit, marked JsonNotNull and assigned by the constructor. __v_create wraps
 * this instance in a TDeviceGroupReactiveObject that carries the given readonly, shallow and skip
 * flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class TDeviceGroup : UTSReactiveObject {
    @JsonNotNull
    open lateinit var deviceGroupId: String
    @JsonNotNull
    open lateinit var deviceGroupName: String
    @JsonNotNull
    open lateinit var running: Number
    @JsonNotNull
    open lateinit var offline: Number
    @JsonNotNull
    open lateinit var alarms: Number
    /**
     * Unlike in TDevice, the module list is optional here and defaults to null.
     */
    open var controlModuleList: UTSArray<TDeviceGroupControlModule>? = null
    constructor(deviceGroupId: String, deviceGroupName: String, running: Number, offline: Number, alarms: Number, controlModuleList: UTSArray<TDeviceGroupControlModule>? = null) {
        this.deviceGroupId = deviceGroupId
        this.deviceGroupName = deviceGroupName
        this.running = running
        this.offline = offline
        this.alarms = alarms
        this.controlModuleList = controlModuleList
    }
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TDeviceGroupReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
