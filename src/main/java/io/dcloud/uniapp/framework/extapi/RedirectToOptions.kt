/*
 * Arguments of a redirectTo call: a required url and three optional callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * fail receives a RedirectToFail, such as RedirectToFailImpl, whose errCode defaults to 4.
 */
open class RedirectToOptions(
    @JsonNotNull
    open var url: String,
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    open var fail: ((error: RedirectToFail) -> Unit)? = null,
    open var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()
