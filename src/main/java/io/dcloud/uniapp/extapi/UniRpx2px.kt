/*
 * Forwards rpx-to-px conversion to DCloudUniRpx2px, taking and returning Number.
 */
package io.dcloud.uniapp.extapi

val rpx2px: (
    rpx: Number
) -> Number = uts.sdk.modules.DCloudUniRpx2px.rpx2px
