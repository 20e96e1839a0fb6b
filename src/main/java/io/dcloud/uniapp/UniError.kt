package io.dcloud.uniapp

import io.dcloud.uts.UTSError

/**
 * The error an API reports: errSubject names the API ("uni-navigateTo"), errCode and errMsg say
 * what went wrong. The constructors write through the open properties, so a subclass that
 * overrides them holds the values passed here.
 */
open class UniError : UTSError, IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""

    constructor() : super()

    constructor(errMsg: String) : super() {
        this.errMsg = errMsg
    }

    constructor(errSubject: String, errCode: Number, errMsg: String) : super() {
        this.errSubject = errSubject
        this.errCode = errCode
        this.errMsg = errMsg
    }
}
