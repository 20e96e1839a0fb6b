/*
 * Success result for opening a dialog page, whose message defaults to "openDialogPage: ok".
 */
package io.dcloud.uniapp.framework.extapi

open class OpenDialogPageSuccessImpl: OpenDialogPageSuccess {
    override lateinit var errMsg: String;
    constructor(errMsg: String = "openDialogPage: ok") {
        this.errMsg = errMsg
    }
}
