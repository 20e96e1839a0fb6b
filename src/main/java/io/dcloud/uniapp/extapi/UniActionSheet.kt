/*
 * Re-exports the action sheet module's show and hide functions as top-level values in this
 * package.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniActionSheet.ShowActionSheetOptions

public val showActionSheet: (options: ShowActionSheetOptions) -> Unit = uts.sdk.modules.DCloudUniActionSheet.showActionSheet

public val hideActionSheet: () -> Unit = uts.sdk.modules.DCloudUniActionSheet.hideActionSheet
