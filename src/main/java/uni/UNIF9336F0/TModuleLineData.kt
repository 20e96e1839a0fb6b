/*
 * Holds one chart point: a time, a module name, a numeric value and its unit, all required, with a
 * reactive wrapper made over this same instance.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TModuleLineData(collectionTime: String, controlModuleName: String, value: Number, unit: String) : UTSReactiveObject() {
    @JsonNotNull
    open var collectionTime: String = collectionTime
    @JsonNotNull
    open var controlModuleName: String = controlModuleName
    @JsonNotNull
    open var value: Number = value
    @JsonNotNull
    open var unit: String = unit
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TModuleLineDataReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
