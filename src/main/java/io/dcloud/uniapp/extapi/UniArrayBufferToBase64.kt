/*
 * Re-exports the module's ArrayBuffer-to-Base64 conversion function in this package.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uts.ArrayBuffer

public val arrayBufferToBase64: (arrayBuffer: ArrayBuffer) -> String = uts.sdk.modules.DCloudUniArrayBufferToBase64.arrayBufferToBase64
