// Stand-in for the rpx2px module (uts.sdk.modules.DCloudUniRpx2px), outside code that is not in this
// tree: it hands the value to the runtime's own conversion (UniUtil registers it with UTSPlatform).
package uts.sdk.modules.DCloudUniRpx2px

import android.content.res.Resources
import io.dcloud.uts.utslib.UTSPlatform

/**
 * rpx are 1/750 of the screen width; the result is in logical px. Before the runtime has
 * registered its conversion, the screen width comes from the display metrics.
 */
val rpx2px: (rpx: Number) -> Number = fun(rpx: Number): Number {
    val converted = UTSPlatform.runtimeAdapter?.rpx2px(rpx)
    if (converted != null) {
        return converted
    }
    val metrics = Resources.getSystem().displayMetrics
    return rpx.toDouble() * (metrics.widthPixels / metrics.density) / 750.0
}
