/*
 * Error type for tab switching that redeclares IUniError's errCode as a mutable Number.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface SwitchTabFail : IUniError {
	override var errCode: Number
}
