/*
 * Holds five String fields, all marked non-null for JSON; __v_create wraps this instance in
 * TSignUpDataReactiveObject and passes on the readonly, shallow and skip flags unchanged.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TSignUpData(
    @JsonNotNull open var userName: String,
    @JsonNotNull open var loginName: String,
    @JsonNotNull open var password: String,
    @JsonNotNull open var code: String,
    @JsonNotNull open var appId: String
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TSignUpDataReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
        
    }
}
