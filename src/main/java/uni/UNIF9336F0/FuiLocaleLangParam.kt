/*
 * Holds a locale name and its messages object; __v_create wraps an instance in
 * FuiLocaleLangParamReactiveObject so both fields can be tracked.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject

open class FuiLocaleLangParam (
    @JsonNotNull
    open var locale: String,
    @JsonNotNull
    open var messages: UTSJSONObject
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return FuiLocaleLangParamReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
