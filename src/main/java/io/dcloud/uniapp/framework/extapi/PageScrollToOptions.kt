/*
 * Holds the options for scrolling a page: an optional target scrollTop, or a target selector with
 * an offset, plus an animation duration and success, fail and complete callbacks. Unlike the other
 * options classes here, every field is optional, so a default-built instance holds only nulls.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.UTSObject

/**
 * 参数选项
 */
open class PageScrollToOptions: UTSObject {
    /**
     * 滚动到页面的目标位置
     */
    open var scrollTop: Number? = null
    /**
     * 目标元素的选择器
     */
    open var selector: String? = null
    /**
     * 滚动到目标位置的偏移量
     */
    open var offsetTop: Number? = null
    /**
     * 滚动动画的时长
     */
    open var duration: Number? = null
    /**
     * 接口调用成功的回调函数
     */
    open var success: ((AsyncApiSuccessResult) -> Unit)? = null
    /**
     * 接口调用失败的回调函数
     */
    open var fail: ((error: PageScrollToFail) -> Unit)? = null
    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

    /**
     * 参数选项
     */
    constructor(scrollTop: Number? = null, selector: String? = null, offsetTop: Number? = null, duration: Number? = null, success: ((AsyncApiSuccessResult) -> Unit)? = null, fail: ((error: PageScrollToFail) -> Unit)? = null, complete: ((res: AsyncApiResult) -> Unit)? = null) {
        // The constructor only stores values; it does not check that either scrollTop or selector
        // is given.
        this.scrollTop = scrollTop
        this.selector = selector
        this.offsetTop = offsetTop
        this.duration = duration
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
