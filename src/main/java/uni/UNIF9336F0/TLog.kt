/*
 * Log record whose non-nullable fields carry @JsonNotNull, while requestBody and description may
 * be null and default to null.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TLog (
    @JsonNotNull
    open var id: String,
    @JsonNotNull
    open var loginName: String,
    @JsonNotNull
    open var userName: String,
    @JsonNotNull
    open var ip: String,
    @JsonNotNull
    open var requestPath: String,
    open var requestBody: String? = null,
    @JsonNotNull
    open var platform: Number,
    @JsonNotNull
    open var action: String,
    open var description: String? = null,
    @JsonNotNull
    open var actionResult: Number,
    @JsonNotNull
    open var createDateTime: String,
    @JsonNotNull
    open var tenantId: String
) : UTSReactiveObject() {
    /**
     * Builds the reactive view, a TLogReactiveObject wrapping this instance with the given flags,
     * so that edits made through the view write back to this object.
     */
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TLogReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
