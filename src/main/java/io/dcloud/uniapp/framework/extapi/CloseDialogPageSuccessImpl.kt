/*
 * Success result for closing a dialog page. The lateinit errMsg is set in init and defaults to
 * "closeDialogPage: ok".
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

open class CloseDialogPageSuccessImpl (

    errMsg: String = "closeDialogPage: ok"

    ) : AsyncApiSuccessResult {
    override lateinit var errMsg: String

    init{
    this.errMsg = errMsg
    }
}
