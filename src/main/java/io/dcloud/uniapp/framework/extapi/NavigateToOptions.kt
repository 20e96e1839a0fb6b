/*
 * Holds the options for navigating to an in-app page: a required url plus optional animation
 * settings, an events object, and success, fail and complete callbacks. The constructor copies
 * each argument into the open property of the same name, so a caller can pass only url and leave
 * the rest null.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 参数
 */
open class NavigateToOptions: UTSObject {
    /**
     * 需要跳转的应用内页面路径 , 路径后可以带参数。参数与路径之间使用? , 多个参数用&隔开,参数键与参数值用= 相连 ,如'path?key=value&key2=value2'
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
     * 页面间通信接口，用于监听被打开页面发送到当前页面的数据。
     */
    open var events: Any? = null
    /**
     * 接口调用成功的回调函数
     */
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null
    /**
     * 接口调用失败的回调函数
     */
    open var fail: ((error: NavigateToFail) -> Unit)? = null
    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

    /**
     * 参数
	 * @param url 需要跳转的应用内页面路径 , 路径后可以带参数。参数与路径之间使用? , 多个参数用&隔开,参数键与参数值用= 相连 ,如'path?key=value&key2=value2'
     */
    constructor(url: String, animationType: String? = null, animationDuration: Number? = null, events: Any? = null, success: ((res: AsyncApiSuccessResult) -> Unit)? = null, fail: ((error: NavigateToFail) -> Unit)? = null, complete: ((res: AsyncApiResult) -> Unit)? = null) {
        // url is lateinit, so this assignment must come before any read of it, or the read would
        // throw.
        this.url = url
        this.animationType = animationType
        this.animationDuration = animationDuration
        this.events = events
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
