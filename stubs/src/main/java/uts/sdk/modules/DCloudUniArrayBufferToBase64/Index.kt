// Stand-in for the arrayBufferToBase64 module (uts.sdk.modules.DCloudUniArrayBufferToBase64), outside
// code that is not in this tree: standard Base64 (with padding) of every byte of the buffer.
package uts.sdk.modules.DCloudUniArrayBufferToBase64

import io.dcloud.uts.ArrayBuffer
import java.util.Base64

val arrayBufferToBase64: (arrayBuffer: ArrayBuffer) -> String = fun(arrayBuffer: ArrayBuffer): String {
    val buffer = arrayBuffer.toByteBuffer().duplicate()
    buffer.clear()
    val bytes = ByteArray(buffer.remaining())
    buffer.get(bytes)
    return Base64.getEncoder().encodeToString(bytes)
}
