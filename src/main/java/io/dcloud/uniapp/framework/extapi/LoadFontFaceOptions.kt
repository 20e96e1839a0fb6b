/*
 * Holds the arguments of a load-font-face call. family and source are non-null parameters without
 * defaults, annotated JsonNotNull, so every instance needs both. global, desc and the success,
 * fail and complete callbacks default to null. fail receives a LoadFontFaceFail, whose
 * implementation requires an explicit errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LoadFontFaceOptions (

    /**
     * 设置字体是否全局生效
     */
    open var global: Boolean? = null,

    /**
     * 定义的字体名称
     */
    @JsonNotNull
    open var family: String,

    /**
     * 字体资源的地址
     */
    @JsonNotNull
    open var source: String,

    /**
     * 字体描述
     */
    open var desc: LoadFontFaceOptionDesc? = null,

    /**
     * 接口调用成功的回调函数
     */
    open var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,

    /**
     * 接口调用失败的回调函数
     */
    open var fail: ((res: LoadFontFaceFail) -> Unit)? = null,

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: ((res: AsyncApiResult) -> Unit)? = null

) : UTSObject() {
}
