/*
 * Concrete tab bar failure. errMsg must be passed, and errCode defaults to 100.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class SetTabBarFailImpl(errMsg: String, errCode: Number = 100): UniError(errMsg), SetTabBarFail {
	override lateinit var errCode: Number
	init {
		this.errCode = errCode
	}
}
