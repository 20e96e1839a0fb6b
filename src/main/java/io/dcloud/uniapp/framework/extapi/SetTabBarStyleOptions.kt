package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

/**
 * Every style field and callback defaults to null, so constructing with no arguments is valid.
 * Failures are reported through SetTabBarFail, like the other tab bar options.
 */
open class SetTabBarStyleOptions(
		/** tab 上的文字默认颜色 */
		var color: String? = null,
		/** tab 上的文字选中时的颜色 */
		var selectedColor: String? = null,
		/** tab 的背景色 */
		var backgroundColor: String? = null,
		/** tabbar 背景图片 */
		var backgroundImage: String? = null,
		/** tabbar 背景图平铺方式 */
		var backgroundRepeat: String? = null,
		/** tabbar 边框颜色 */
		var borderColor: String? = null,
		/** tabbar 上边框的样式 */
		var borderStyle: String? = null,
		/** 中间按钮配置 */
		var midButton: MidButtonOptions? = null,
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
