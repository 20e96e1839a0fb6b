/*
 * Wraps a TSignUpData so that every read and write of its five fields goes to the raw object, not
 * to this object's own inherited fields. Each getter passes the field name, the raw value and the
 * readonly and shallow flags to _tRG. Each setter first checks __v_canSet and returns silently if
 * it refuses. Otherwise it saves the old value, writes the raw object, then calls _tRS with the
 * old and new values.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

/**
 * The values copied into the superclass constructor are only a snapshot, because the overridden
 * accessors below never read them.
 */
class TSignUpDataReactiveObject(
    override var __v_raw: TSignUpData,
    override var __v_isReadonly: Boolean,
    override var __v_isShallow: Boolean,
    override var __v_skip: Boolean
 ): TSignUpData(
    userName = __v_raw.userName,
    loginName = __v_raw.loginName,
    password = __v_raw.password,
    code = __v_raw.code,
    appId = __v_raw.appId
, ), IUTSReactive<TSignUpData> {
    override var userName: String
        get() {
            return _tRG(__v_raw, "userName", __v_raw.userName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("userName")) {
                return
            }
            // The old value must be read before the raw field is overwritten, or _tRS would
            // receive the new value twice.
            val __v_oldValue = __v_raw.userName
            __v_raw.userName = value
            _tRS(__v_raw, "userName", __v_oldValue, value)
        }
    override var loginName: String
        get() {
            return _tRG(__v_raw, "loginName", __v_raw.loginName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("loginName")) {
                return
            }
            val __v_oldValue = __v_raw.loginName
            __v_raw.loginName = value
            _tRS(__v_raw, "loginName", __v_oldValue, value)
        }
    override var password: String
        get() {
            return _tRG(__v_raw, "password", __v_raw.password, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("password")) {
                return
            }
            val __v_oldValue = __v_raw.password
            __v_raw.password = value
            _tRS(__v_raw, "password", __v_oldValue, value)
        }
    override var code: String
        get() {
            return _tRG(__v_raw, "code", __v_raw.code, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("code")) {
                return
            }
            val __v_oldValue = __v_raw.code
            __v_raw.code = value
            _tRS(__v_raw, "code", __v_oldValue, value)
        }
    override var appId: String
        get() {
            return _tRG(__v_raw, "appId", __v_raw.appId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("appId")) {
                return
            }
            val __v_oldValue = __v_raw.appId
            __v_raw.appId = value
            _tRS(__v_raw, "appId", __v_oldValue, value)
        }
    /**
     * Builds another wrapper over the same raw object with new flags, so writes through either
     * wrapper change one shared TSignUpData.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TSignUpDataReactiveObject {
        return TSignUpDataReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
}
