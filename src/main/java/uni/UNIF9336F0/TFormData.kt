/*
 * Holds four strings, name, pass, appId and phoneDeviceId; __v_create passes this instance and the
 * three flags to TFormDataReactiveObject.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TFormData(
    @JsonNotNull
    open var name: String,
    @JsonNotNull
    open var pass: String,
    @JsonNotNull
    open var appId: String,
    @JsonNotNull
    open var phoneDeviceId: String,
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TFormDataReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
