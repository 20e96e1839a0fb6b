/*
 * Wraps a TAccountHistory so that every property read and write passes through the reactive
 * helpers. Each getter takes the value from __v_raw and hands it to _tRG along with the readonly
 * and shallow flags. Each setter checks __v_canSet, writes to __v_raw, then reports the old and
 * new values to _tRS. All four properties follow this same pattern.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TAccountHistoryReactiveObject : TAccountHistory, IUTSReactive<TAccountHistory> {
    /**
     * This is the wrapped instance, and every accessor here reads and writes it rather than
     * inherited fields.
     */
    override var __v_raw: TAccountHistory
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override var name: String
        get() {
            return _tRG(__v_raw, "name", __v_raw.name, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When the key is refused, the write is dropped silently, so __v_raw stays unchanged
            // and _tRS is not called.
            if (!__v_canSet("name")) {
                return
            }
            // The old value is read before assignment so _tRS receives both, e.g. "a" then "b".
            val oldValue = __v_raw.name
            __v_raw.name = value
            _tRS(__v_raw, "name", oldValue, value)
        }
    override var pass: String
        get() {
            return _tRG(__v_raw, "pass", __v_raw.pass, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("pass")) {
                return
            }
            val oldValue = __v_raw.pass
            __v_raw.pass = value
            _tRS(__v_raw, "pass", oldValue, value)
        }
    override var ip: String
        get() {
            return _tRG(__v_raw, "ip", __v_raw.ip, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("ip")) {
                return
            }
            val oldValue = __v_raw.ip
            __v_raw.ip = value
            _tRS(__v_raw, "ip", oldValue, value)
        }
    override var appId: String
        get() {
            return _tRG(__v_raw, "appId", __v_raw.appId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("appId")) {
                return
            }
            val oldValue = __v_raw.appId
            __v_raw.appId = value
            _tRS(__v_raw, "appId", oldValue, value)
        }

    /**
     * The superclass gets copies of the raw values only to satisfy its constructor, and the
     * overriding accessors ignore them.
     */
    constructor(__v_raw: TAccountHistory, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.name, __v_raw.pass, __v_raw.ip, __v_raw.appId) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }

    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TAccountHistoryReactiveObject {
        // The clone shares the same __v_raw, so writes through either wrapper reach one object.
        return TAccountHistoryReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
