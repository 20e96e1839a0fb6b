/*
 * Holds the arguments for hiding a tab-bar red dot. index is a non-null constructor parameter with
 * no default and is annotated JsonNotNull, so every instance must be built with it. The callbacks
 * are optional, and failures arrive as SetTabBarFail.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class HideTabBarRedDotOptions (

    /**
     * tabBar的哪一项，从左边算起
     */
    @JsonNotNull
    open var index: Number,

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

) : UTSObject(){
}
