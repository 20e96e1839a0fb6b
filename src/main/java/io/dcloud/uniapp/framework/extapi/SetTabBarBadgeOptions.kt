/*
 * Holds the arguments for setting a tab bar badge: the item index and its text are required, and
 * the result callbacks are optional.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * index counts tab bar items from the left. Fail receives a SetTabBarFail.
 */
open class SetTabBarBadgeOptions(
		/**
		 * tabbar 的哪一项，从左边算起
		 */
		@JsonNotNull
		var index: Number,
		/**
		 * 显示的文本
		 */
		@JsonNotNull
		var text: String,
		/**
		 * 成功回调
		 */
		var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
		/**
		 * 失败回调
		 */
		var fail: ((res: SetTabBarFail) -> Unit)? = null,
		/**
		 * 完成回调
		 */
		var complete: ((res: AsyncApiResult) -> Unit)? = null
): UTSObject() {
}
