/*
 * Holds a start and end time string for a device search; __v_create wraps this very instance in
 * TDeviceSearchReactiveObject, so the wrapper writes back into it.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TDeviceSearch(
    @JsonNotNull
    open var startTime: String,
    @JsonNotNull
    open var endTime: String,
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TDeviceSearchReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
