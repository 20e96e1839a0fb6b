/*
 * Holds the arguments of a hide-tab-bar call: an optional animation flag and the success, fail and
 * complete callbacks, all null by default. Failures arrive as the shared SetTabBarFail type rather
 * than a type of their own.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

open class HideTabBarOptions (

    /**
     * 是否显示动画
     */
    open var animation: Boolean? = null,

    /**
     * 接口调用成功的回调函数
     */
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,

    /**
     * 接口调用失败的回调函数
     */
    open var fail: ((res: SetTabBarFail) -> Unit)? = null,

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

) : UTSObject() {
}
