/*
 * Holds the arguments for changing navigation bar colors: two required color strings and three
 * optional result callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Only frontColor and backgroundColor must be given. Each callback defaults to null and may be
 * left out.
 */
open class SetNavigationBarColorOptions(
		/** 前景颜色值，包括按钮、标题、状态栏的颜色 */
		@JsonNotNull
		var frontColor: String,
		/** 背景颜色值 */
		@JsonNotNull
		var backgroundColor: String,
		/** 成功回调*/
		var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
		/** 失败回调*/
		var fail: ((res: SetNavigationBarColorFail) -> Unit)? = null,
		/** 完成回调*/
		var complete: ((res: AsyncApiResult) -> Unit)? = null
): UTSObject() {
}
