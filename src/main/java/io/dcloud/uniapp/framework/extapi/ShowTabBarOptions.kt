/*
 * Holds the options for showing the tab bar: an optional animation flag and optional result
 * callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

/**
 * All four fields default to null, so an instance can be built with no arguments.
 */
open class ShowTabBarOptions(
		/** 是否需要动画效果 */
		var animation: Boolean? = null,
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
) : UTSObject() {
}
