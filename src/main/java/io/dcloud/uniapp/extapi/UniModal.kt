/*
 * Forwards showing and hiding a modal to DCloudUniModal; showModal returns a UniPage, while
 * hideModal returns nothing.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.runtime.UniPage
import uts.sdk.modules.DCloudUniModal.HideModalOptions
import uts.sdk.modules.DCloudUniModal.ShowModalOptions

val showModal: (
    options: ShowModalOptions
) -> UniPage = uts.sdk.modules.DCloudUniModal.showModal
val hideModal: (
    options: HideModalOptions
) -> Unit = uts.sdk.modules.DCloudUniModal.hideModal
