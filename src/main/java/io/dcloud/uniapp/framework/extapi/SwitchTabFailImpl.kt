/*
 * Failure for tab switching that forwards the fixed name "uni-switchTab", the code (4 by default)
 * and the message (empty by default) to UniError's constructor.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class SwitchTabFailImpl : UniError, SwitchTabFail {
	override lateinit var errCode: Number
	constructor(errMsg: String = "", errCode: Number = 4) : super("uni-switchTab", errCode, errMsg) {
	}
}
