/*
 * Concrete font-load failure. Unlike the other failure classes here, errCode has no default and
 * must always be passed.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class LoadFontFaceFailImpl (
    errMsg: String = "",

    errCode: Number

) : UniError(errMsg), LoadFontFaceFail {
    override lateinit var errCode: Number

    init{
        this.errCode = errCode
    }
}
