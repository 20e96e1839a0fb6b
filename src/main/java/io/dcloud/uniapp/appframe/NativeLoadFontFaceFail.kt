/*
 * Error type for font-face loading, with the subject preset to uni-loadFontFace; code and message
 * are required.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.UniError

public data class NativeLoadFontFaceFail (

	override var errSubject: String = "uni-loadFontFace",
	override var errCode: Number,
	override var errMsg: String,
): UniError(errSubject, errCode, errMsg) {
}
