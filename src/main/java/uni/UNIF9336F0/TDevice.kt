/*
 * Models one device as reactive data. The required strings and the module list are lateinit and
 * marked JsonNotNull, and the single constructor assigns all of them, so they are set before any
 * read. When the reactive layer needs a proxy, __v_create returns a TDeviceReactiveObject that
 * wraps this instance with the requested readonly, shallow and skip flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class TDevice : UTSReactiveObject {
    @JsonNotNull
    open lateinit var deviceId: String
    @JsonNotNull
    open lateinit var deviceName: String
    @JsonNotNull
    open lateinit var serialNumber: String
    @JsonNotNull
    open lateinit var collectionTime: String
    /**
     * This is the only nullable field, and it is null when the caller omits it.
     */
    open var deviceState: Number? = null
    @JsonNotNull
    open lateinit var controlModuleList: UTSArray<TDeviceGroupControlModule>
    constructor(deviceId: String, deviceName: String, serialNumber: String, collectionTime: String, deviceState: Number? = null, controlModuleList: UTSArray<TDeviceGroupControlModule>) {
        this.deviceId = deviceId
        this.deviceName = deviceName
        this.serialNumber = serialNumber
        this.collectionTime = collectionTime
        this.deviceState = deviceState
        this.controlModuleList = controlModuleList
    }
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TDeviceReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
