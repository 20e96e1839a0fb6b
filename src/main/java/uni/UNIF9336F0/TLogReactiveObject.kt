/*
 * Reactive wrapper around a TLog whose twelve fields are overridden so that reads call _tRG and
 * writes call _tRS against the record held in __v_raw. The flags __v_isReadonly and __v_isShallow
 * are stored per wrapper and passed on every read, and writes are gated by __v_canSet.
 * TLog.__v_create builds this wrapper, and __v_clone makes siblings that differ only in their
 * flags. Because every access goes to __v_raw, a change made through one wrapper is visible on the
 * raw record and to every other wrapper of it.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TLogReactiveObject : TLog, IUTSReactive<TLog> {
    /**
     * Every field of the raw record, including the nullable ones, is copied into the TLog base,
     * but those copies are never read again. The raw reference and the flags are stored only after
     * super returns.
     */
    constructor(__v_raw: TLog, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(id = __v_raw.id, loginName = __v_raw.loginName, userName = __v_raw.userName, ip = __v_raw.ip, requestPath = __v_raw.requestPath, requestBody = __v_raw.requestBody, platform = __v_raw.platform, action = __v_raw.action, description = __v_raw.description, actionResult = __v_raw.actionResult, createDateTime = __v_raw.createDateTime, tenantId = __v_raw.tenantId) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The clone shares __v_raw rather than copying it. After a write through the original, the
     * clone's getters pass the updated raw value to _tRG.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TLogReactiveObject {
        return TLogReactiveObject(__v_raw = this.__v_raw, __v_isReadonly = __v_isReadonly, __v_isShallow = __v_isShallow, __v_skip = __v_skip)
    }
    /**
     * The getter's result is whatever _tRG returns. It receives the raw object, the key string,
     * the raw field's current value and this wrapper's readonly and shallow flags. In each
     * accessor the key string equals the property's own name.
     */
    override var id: String
        get() = _tRG<String>(__v_raw, "id", __v_raw.id, __v_isReadonly, __v_isShallow)
        set(value) {
            // If __v_canSet rejects the key, the setter returns without error and leaves the raw
            // record untouched. Every setter in this class uses the same guard.
            if (!__v_canSet("id")) {
                return
            }
            // The old value has to be read before the assignment, because afterwards it is gone.
            // For example, if id changes from "a" to "b", _tRS receives "a" and then "b".
            val oldValue = __v_raw.id
            __v_raw.id = value
            _tRS<String>(__v_raw, "id", oldValue, value)
        }
    override var loginName: String
        get() = _tRG<String>(__v_raw, "loginName", __v_raw.loginName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("loginName")) {
                return
            }
            val oldValue = __v_raw.loginName
            __v_raw.loginName = value
            _tRS<String>(__v_raw, "loginName", oldValue, value)
        }
    override var userName: String
        get() = _tRG<String>(__v_raw, "userName", __v_raw.userName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("userName")) {
                return
            }
            val oldValue = __v_raw.userName
            __v_raw.userName = value
            _tRS<String>(__v_raw, "userName", oldValue, value)
        }
    override var ip: String
        get() = _tRG<String>(__v_raw, "ip", __v_raw.ip, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("ip")) {
                return
            }
            val oldValue = __v_raw.ip
            __v_raw.ip = value
            _tRS<String>(__v_raw, "ip", oldValue, value)
        }
    override var requestPath: String
        get() = _tRG<String>(__v_raw, "requestPath", __v_raw.requestPath, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("requestPath")) {
                return
            }
            val oldValue = __v_raw.requestPath
            __v_raw.requestPath = value
            _tRS<String>(__v_raw, "requestPath", oldValue, value)
        }
    /**
     * The type argument is String?, so null can be read and written here, and the same holds for
     * description.
     */
    override var requestBody: String?
        get() = _tRG<String?>(__v_raw, "requestBody", __v_raw.requestBody, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("requestBody")) {
                return
            }
            val oldValue = __v_raw.requestBody
            __v_raw.requestBody = value
            _tRS<String?>(__v_raw, "requestBody", oldValue, value)
        }
    /**
     * platform and actionResult are typed Number, so Number is the type argument passed to _tRG
     * and _tRS.
     */
    override var platform: Number
        get() = _tRG<Number>(__v_raw, "platform", __v_raw.platform, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("platform")) {
                return
            }
            val oldValue = __v_raw.platform
            __v_raw.platform = value
            _tRS<Number>(__v_raw, "platform", oldValue, value)
        }
    override var action: String
        get() = _tRG<String>(__v_raw, "action", __v_raw.action, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("action")) {
                return
            }
            val oldValue = __v_raw.action
            __v_raw.action = value
            _tRS<String>(__v_raw, "action", oldValue, value)
        }
    override var description: String?
        get() = _tRG<String?>(__v_raw, "description", __v_raw.description, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("description")) {
                return
            }
            val oldValue = __v_raw.description
            __v_raw.description = value
            _tRS<String?>(__v_raw, "description", oldValue, value)
        }
    override var actionResult: Number
        get() = _tRG<Number>(__v_raw, "actionResult", __v_raw.actionResult, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("actionResult")) {
                return
            }
            val oldValue = __v_raw.actionResult
            __v_raw.actionResult = value
            _tRS<Number>(__v_raw, "actionResult", oldValue, value)
        }
    override var createDateTime: String
        get() = _tRG<String>(__v_raw, "createDateTime", __v_raw.createDateTime, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("createDateTime")) {
                return
            }
            val oldValue = __v_raw.createDateTime
            __v_raw.createDateTime = value
            _tRS<String>(__v_raw, "createDateTime", oldValue, value)
        }
    override var tenantId: String
        get() = _tRG<String>(__v_raw, "tenantId", __v_raw.tenantId, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("tenantId")) {
                return
            }
            val oldValue = __v_raw.tenantId
            __v_raw.tenantId = value
            _tRS<String>(__v_raw, "tenantId", oldValue, value)
        }
    /**
     * These four overrides have no initializer, and the constructor assigns them after the super
     * call.
     */
    override var __v_raw: TLog
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
}
