/*
 * Acts as the reactive view of a FuiLocaleLangParam. The raw instance is kept in __v_raw, every
 * read of locale or messages goes through _tRG, and every write goes through _tRS, so state lives
 * only in the raw object and not in the fields this class inherits. The readonly and shallow flags
 * shape what the getters return, and __v_canSet decides whether a write is applied.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class FuiLocaleLangParamReactiveObject: FuiLocaleLangParam, IUTSReactive<FuiLocaleLangParam> {
    override var __v_raw: FuiLocaleLangParam
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    override var locale: String
        get() {
            return _tRG(__v_raw, "locale", __v_raw.locale, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A write refused by __v_canSet returns without changing the raw value or notifying
            // anyone.
            if (!__v_canSet("locale")) {
                return
            }
            // The old value is read before assignment so that _tRS receives both the previous and
            // the new value.
            val oldValue = __v_raw.locale
            __v_raw.locale = value
            _tRS(__v_raw, "locale", oldValue, value)
        }
    override var messages: UTSJSONObject
        get() {
            return _tRG(__v_raw, "messages", __v_raw.messages, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("messages")) {
                return
            }
            val oldValue = __v_raw.messages
            __v_raw.messages = value
            _tRS(__v_raw, "messages", oldValue, value)
        }
    /**
     * The superclass only gets copies of the current raw values; the overridden accessors ignore
     * them and always go to __v_raw.
     */
    constructor(__v_raw: FuiLocaleLangParam, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.locale, __v_raw.messages) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * A clone shares the same raw object, so writes through either proxy change the same instance.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): FuiLocaleLangParamReactiveObject {
        return FuiLocaleLangParamReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
