/*
 * Re-exports the prompt module's showToast as a top-level uni API.
 */
package io.dcloud.uniapp.extapi

val showToast = uts.sdk.modules.DCloudUniPrompt.showToast
