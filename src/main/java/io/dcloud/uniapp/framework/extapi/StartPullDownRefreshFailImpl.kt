/*
 * Default failure for starting pull-down refresh: with no arguments it carries the message
 * "startPullDownRefresh:fail" and code 4, both set after the no-argument UniError constructor
 * runs.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class StartPullDownRefreshFailImpl : UniError, StartPullDownRefreshFail {
	override lateinit var errCode: Number
	constructor(errMsg: String = "startPullDownRefresh:fail", errCode: Number = 4) : super() {
		this.errMsg = errMsg
		this.errCode = errCode
	}
}
