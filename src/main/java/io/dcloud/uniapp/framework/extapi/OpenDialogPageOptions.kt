/*
 * Holds the options for opening a dialog page: a required url, an optional animation type and
 * duration, a switch that disables closing with esc, a parent page, and a flag to fire the
 * parent's onHide. It also holds success, fail and complete callbacks. The constructor copies
 * every argument into its open property, leaving the ones not given null.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 参数选项
 */
open class OpenDialogPageOptions: UTSObject {
    /**
     * 需要打开的窗口路径
     */
	@JsonNotNull
    open lateinit var url: String
    /**
     * 窗口显示的动画效果
     */
    open var animationType: String? = null
    /**
     * 窗口动画持续时间，单位为 ms
     */
    open var animationDuration: Number? = null
    /**
     * 禁用esc 关闭当前窗口
     */
    open var disableEscBack: Boolean? = null
    /**
     * 指定当前窗口的父窗口
     */
    open var parentPage: UniPage? = null
    /**
     * 窗口显示后触发父页面的onHide 事件
     */
    open var triggerParentHide: Boolean? = null
    /**
     * 接口调用成功的回调函数。
     */
    open var success: ((res: OpenDialogPageSuccess) -> Unit)? = null
    /**
     * 接口调用失败的回调函数。
     */
    open var fail: ((error: OpenDialogPageFail) -> Unit)? = null
    /**
     * 接口调用成功或者失败都会执行的回调函数。
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

    /**
     * 参数选项
	 * @param url 需要打开的窗口路径
     */
    constructor(url: String, animationType: String? = null, animationDuration: Number? = null, disableEscBack: Boolean? = null, parentPage: UniPage? = null, triggerParentHide: Boolean? = null, success: ((res: OpenDialogPageSuccess) -> Unit)? = null, fail: ((error: OpenDialogPageFail) -> Unit)? = null, complete: ((res: AsyncApiResult) -> Unit)? = null) {
        // url is lateinit, so it must be set here before any read.
        this.url = url
        this.animationType = animationType
        this.animationDuration = animationDuration
        this.disableEscBack = disableEscBack
        this.parentPage = parentPage
        this.triggerParentHide = triggerParentHide
        // success receives an OpenDialogPageSuccess here, not the general success result that the
        // navigation options pass.
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
