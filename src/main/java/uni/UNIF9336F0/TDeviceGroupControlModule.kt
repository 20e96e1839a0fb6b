/*
 * Models one control module as reactive data. The id and name are required lateinit strings, while
 * value and unit are optional text that default to null. __v_create wraps the module in a
 * TDeviceGroupControlModuleReactiveObject with the given flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TDeviceGroupControlModule : UTSReactiveObject {
    @JsonNotNull
    open lateinit var controlModuleId: String
    @JsonNotNull
    open lateinit var controlModuleName: String
    open var value: String? = null
    open var unit: String? = null
    constructor(controlModuleId: String, controlModuleName: String, value: String? = null, unit: String? = null) {
        this.controlModuleId = controlModuleId
        this.controlModuleName = controlModuleName
        this.value = value
        this.unit = unit
    }
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TDeviceGroupControlModuleReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
