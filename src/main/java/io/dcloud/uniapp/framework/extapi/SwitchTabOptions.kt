/*
 * Holds a required target url plus optional success, fail and complete callbacks, all assigned by
 * the constructor, with fail receiving a SwitchTabFail.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SwitchTabOptions : UTSObject {
	/**
	 * Lateinit with no default; the constructor sets it, so it is assigned once an instance
	 * exists.
	 */
	@JsonNotNull
	open lateinit var url: String
	open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null
	open var fail: ((error: SwitchTabFail) -> Unit)? = null
	open var complete: ((res: AsyncApiResult) -> Unit)? = null
	constructor(url: String, success: ((res: AsyncApiSuccessResult) -> Unit)? = null, fail: ((error: SwitchTabFail) -> Unit)? = null, complete: ((res: AsyncApiResult) -> Unit)? = null) : super() {
		this.url = url
		this.success = success
		this.fail = fail
		this.complete = complete
	}
}
