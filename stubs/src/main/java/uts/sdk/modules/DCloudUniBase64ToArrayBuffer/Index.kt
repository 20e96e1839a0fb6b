// Stand-in for the base64ToArrayBuffer module (uts.sdk.modules.DCloudUniBase64ToArrayBuffer), outside
// code that is not in this tree: decodes standard Base64 into a buffer of exactly the decoded bytes.
package uts.sdk.modules.DCloudUniBase64ToArrayBuffer

import io.dcloud.uts.ArrayBuffer
import java.nio.ByteBuffer
import java.util.Base64

/**
 * Text that is not Base64 gives an empty buffer.
 */
val base64ToArrayBuffer: (base64: String) -> ArrayBuffer = fun(base64: String): ArrayBuffer {
    val bytes = try {
        Base64.getMimeDecoder().decode(base64)
    } catch (e: IllegalArgumentException) {
        ByteArray(0)
    }
    return ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(bytes))
}
