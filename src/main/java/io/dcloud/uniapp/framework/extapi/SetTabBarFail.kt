/*
 * Failure type shared by tab bar calls; it requires a numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface SetTabBarFail: IUniError {
	/** 状态错误码 */
	override var errCode: Number
}
