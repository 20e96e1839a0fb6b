/*
 * Holds one history row of seven nullable strings, all defaulting to null, and makes its reactive
 * wrapper on demand.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject

open class TModuleHistoryTable(collectionTime: String? = null, deviceId: String? = null, deviceName: String? = null, controlModuleId: String? = null, controlModuleName: String? = null, value: String? = null, unit: String? = null) : UTSReactiveObject() {
    open var collectionTime: String? = collectionTime
    open var deviceId: String? = deviceId
    open var deviceName: String? = deviceName
    open var controlModuleId: String? = controlModuleId
    open var controlModuleName: String? = controlModuleName
    open var value: String? = value
    open var unit: String? = unit
    /**
     * Passes this instance in as the raw object, so the returned wrapper reads and writes these
     * same fields.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TModuleHistoryTableReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
