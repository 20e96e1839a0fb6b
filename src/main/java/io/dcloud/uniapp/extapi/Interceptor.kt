/*
 * Holds optional hook lambdas that the async API pipeline calls at each stage of a call.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uts.UTSObject

open class Interceptor (
    var invoke:Function<*>? = null,
    var returnValue:Function<*>? = null,
    var success: Function<*>? = null,
    var fail: Function<*>?  = null,
    var complete: Function<*>?  = null,
): UTSObject()
