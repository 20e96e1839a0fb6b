package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

/**
 * 返回上一页面的选项
 */
open class NavigateBackOptions (

    /**
     * 返回的页面数
     */
    open var delta: Number? = null,

    /**
     * 关闭页面的动画类型
     */
    open var animationType: String? = null,

    /**
     * 关闭动画持续时间
     */
    open var animationDuration: Number? = null,

    /**
     * 接口调用成功的回调函数
     */
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,

    /**
     * 接口调用失败的回调函数
     */
    open var fail: ((res: NavigateBackFail) -> Unit)? = null,

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

) : UTSObject() {
}
