package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * index (from the left) is required; the callbacks default to null.
 */
open class RemoveTabBarBadgeOptions(
    @JsonNotNull
    var index: Number,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null
) : UTSObject()
