/*
 * Holds the arguments for setting a page title: one required title string and three optional
 * result callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Only title is required. Success, fail and complete default to null, and fail receives a
 * SetNavigationBarTitleFail.
 */
open class SetNavigationBarTitleOptions(
		/**
		 * 页面标题
		 */
		@JsonNotNull
		var title: String,
		/**
		 * 成功回调
		 */
		var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
		/**
		 * 失败回调
		 */
		var fail: ((res: SetNavigationBarTitleFail) -> Unit)? = null,
		/**
		 * 完成回调
		 */
		var complete: ((res: AsyncApiResult) -> Unit)? = null
): UTSObject() {
}
