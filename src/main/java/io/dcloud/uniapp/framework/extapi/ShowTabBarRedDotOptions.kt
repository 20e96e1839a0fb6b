/*
 * Bundles a required tab index with optional success, fail and complete callbacks, all set by the
 * single constructor; fail receives a SetTabBarFail and complete a general AsyncApiResult.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ShowTabBarRedDotOptions : UTSObject {
	/**
	 * Lateinit with no default; the constructor assigns it, so every instance has it set before
	 * any read.
	 */
	@JsonNotNull
	open lateinit var index: Number
	open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null
	open var fail: ((error: SetTabBarFail) -> Unit)? = null
	open var complete: ((res: AsyncApiResult) -> Unit)? = null
	constructor(index: Number, success: ((res: AsyncApiSuccessResult) -> Unit)? = null, fail: ((error: SetTabBarFail) -> Unit)? = null, complete: ((res: AsyncApiResult) -> Unit)? = null) : super() {
		this.index = index
		this.success = success
		this.fail = fail
		this.complete = complete
	}
}
