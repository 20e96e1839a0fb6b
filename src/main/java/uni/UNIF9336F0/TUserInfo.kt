/*
 * Carries user fields in which id, userName, loginName and userGroupList are required non-null and
 * the other seven are optional, defaulting to null. __v_create passes this instance and the
 * readonly, shallow and skip flags to TUserInfoReactiveObject.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray

open class TUserInfo(
    @JsonNotNull open var id: String,
    @JsonNotNull open var userName: String,
    @JsonNotNull open var loginName: String,
    open var roleName: String? = null,
    open var organizationName: String? = null,
    open var phone: String? = null,
    open var email: String? = null,
    open var thumbnail: String? = null,
    open var createDateTime: String? = null,
    open var weChatAccount: String? = null,
    @JsonNotNull open var userGroupList: UTSArray<String>
): UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TUserInfoReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip);
        
    }
}
