/*
 * Holds four required string fields as a reactive object. __v_create builds the reactive view by
 * wrapping this instance with the given readonly, shallow and skip flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TAccountHistory(
    @JsonNotNull
    open var name: String,
    @JsonNotNull
    open var pass: String,
    @JsonNotNull
    open var ip: String,
    @JsonNotNull
    open var appId: String
) : UTSReactiveObject() {

    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TAccountHistoryReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
