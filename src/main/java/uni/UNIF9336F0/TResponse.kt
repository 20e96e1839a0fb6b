/*
 * Generic response holder with a required errorCode; resultData and recordResults are both typed
 * T, and every other field defaults to null.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TResponse<T> (
    @JsonNotNull var errorCode: Number,
    var successed: Boolean? = null,
    var message: String? = null,
    var resultData: T? = null,
    var recordResults: T? = null,
    var total: Number? = null
) : UTSObject()
