/*
 * Search range holding two required strings, startTime and endTime, and __v_create wraps it in a
 * TLogSearchReactiveObject carrying the given flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TLogSearch (
    @JsonNotNull
    open var startTime: String,
    @JsonNotNull
    open var endTime: String
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TLogSearchReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
