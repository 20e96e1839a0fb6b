/*
 * Page-scroll fail error; the message goes to the UniError constructor, and errCode defaults to 4.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class PageScrollToFailImpl: UniError, PageScrollToFail {
    override lateinit var errCode: Number;
    constructor(errMsg: String = "", errCode: Number = 4) : super(errMsg) {
        this.errCode = errCode
    }
}
