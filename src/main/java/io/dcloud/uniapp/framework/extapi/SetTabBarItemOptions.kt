/*
 * Holds the arguments for changing one tab bar item: a required index plus optional text, icon
 * paths, page path, iconfont, visibility and callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Every field except index defaults to null and may be left out. visible takes true to show the
 * tab and false to hide it.
 */
open class SetTabBarItemOptions(
		/** tabBar 的哪一项，从左边算起 */
		@JsonNotNull
		var index: Number,
		/** tab 上面的文字 */
		var text: String? = null,
		/** 图片路径 */
		var iconPath: String? = null,
		/** 选中时的图片路径 */
		var selectedIconPath: String? = null,
		/** 页面路径 */
		var pagePath: String? = null,
		/** iconfont 配置 */
		var iconfont: SetTabBarItemIconFontOptions? = null,
		/** 是否显示该 Tab 页签，true显示，false隐藏 */
		var visible: Boolean? = null,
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
