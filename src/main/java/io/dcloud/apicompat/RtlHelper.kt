package io.dcloud.apicompat

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Layout direction of the current locale. Callers read it both as a property and as a function.
 */
object RtlHelper {
    @get:JvmName("isRtlLocale")
    val isRtl: Boolean
        get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    fun isRtl(): Boolean = isRtl
}
