/*
 * Holds three optional callbacks, all null by default, with fail taking a
 * StartPullDownRefreshFail.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

open class StartPullDownRefreshOptions : UTSObject {
	open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null
	open var fail: ((error: StartPullDownRefreshFail) -> Unit)? = null
	/**
	 * Unlike success and fail, complete accepts Any, so nothing here narrows the type of its
	 * argument.
	 */
	open var complete: ((res: Any) -> Unit)? = null
	constructor(success: ((res: AsyncApiSuccessResult) -> Unit)? = null, fail: ((error: StartPullDownRefreshFail) -> Unit)? = null, complete: ((res: Any) -> Unit)? = null) : super() {
		this.success = success
		this.fail = fail
		this.complete = complete
	}
}
