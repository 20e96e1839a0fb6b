/*
 * Re-exports three functions of the push module as top-level uni APIs.
 */
package io.dcloud.uniapp.extapi

val onPushMessage = uts.sdk.modules.DCloudUniPush.onPushMessage

val getPushClientId = uts.sdk.modules.DCloudUniPush.getPushClientId

val createPushMessage = uts.sdk.modules.DCloudUniPush.createPushMessage
