/*
 * Converts device-pixel and rpx values to px; either may return null.
 */
package io.dcloud.uts.utslib

interface IRuntimeAdapter {

    fun devicePX2px(value: Number): Number?

    fun rpx2px(value: Number): Number?
}
