/*
 * Concrete navigation bar title failure. Built with no arguments, it has an empty errMsg and
 * errCode 4.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

open class SetNavigationBarTitleFailImpl(errMsg: String = "", errCode: Number = 4): UniError(errMsg), SetNavigationBarTitleFail {
	override lateinit var errCode: Number
	/**
	 * Sets errCode during construction, so the lateinit property is filled before any read.
	 */
	init {
		this.errCode = errCode
	}
}
