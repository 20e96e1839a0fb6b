/*
 * Bundles six message callbacks passed in at construction: loading returns nothing, success, error
 * and none return a promise of Boolean, and the two _null variants return a promise of Object.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject
import io.dcloud.uts.UTSPromise

open class TMsg: UTSObject {
    @JsonNotNull
    open lateinit var loading: (status: String) -> Unit
    @JsonNotNull
    open lateinit var success: (status: String) -> UTSPromise<Boolean>
    @JsonNotNull
    open lateinit var error: (msg: String) -> UTSPromise<Boolean>
    @JsonNotNull
    open lateinit var none: (msg: String) -> UTSPromise<Boolean>
    @JsonNotNull
    open lateinit var error_null: (msg: String) -> UTSPromise<io.dcloud.uts.Object>
    @JsonNotNull
    open lateinit var none_null: (msg: String) -> UTSPromise<io.dcloud.uts.Object>
    /**
     * Assigns every lateinit field, so none of them can throw an uninitialised-property error once
     * an instance exists.
     */
    constructor(loading: (status: String) -> Unit, success: (status: String) -> UTSPromise<Boolean>, error: (msg: String) -> UTSPromise<Boolean>, none: (msg: String) -> UTSPromise<Boolean>, error_null: (msg: String) -> UTSPromise<io.dcloud.uts.Object>, none_null: (msg: String) -> UTSPromise<io.dcloud.uts.Object>) {
        this.loading = loading
        this.success = success
        this.error = error
        this.none = none
        this.error_null = error_null
        this.none_null = none_null
    }
}
