/*
 * Error type that narrows IUniError by redeclaring errCode as a mutable Number.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface StartPullDownRefreshFail : IUniError {
	override var errCode: Number
}
