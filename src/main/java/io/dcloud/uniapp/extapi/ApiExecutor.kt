package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError

/**
 * Both callbacks are held in var properties and may be reassigned after construction. resolve(null)
 * reports success with the default result.
 */
open class ApiExecutor(
    resolve: (res: AsyncApiResult?) -> Unit,
    reject: (err: UniError) -> Unit
) {
    var resolve: (res: AsyncApiResult?) -> Unit
    var reject: (err: UniError) -> Unit

    init {
        this.resolve = resolve
        this.reject = reject
    }
}
