/*
 * Re-exports the module's Base64-to-ArrayBuffer conversion function in this package.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uts.ArrayBuffer

public val base64ToArrayBuffer: (base64: String) -> ArrayBuffer = uts.sdk.modules.DCloudUniBase64ToArrayBuffer.base64ToArrayBuffer
