/*
 * Failure type for navigation bar title calls; it requires a numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface SetNavigationBarTitleFail: IUniError {
	/** 状态错误码 */
	override var errCode: Number
}
