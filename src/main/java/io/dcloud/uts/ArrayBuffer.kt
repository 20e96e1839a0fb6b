/*
 * Backs a JS ArrayBuffer with a ByteBuffer, either freshly allocated from the length or adopted
 * whole by fromByteBuffer.
 */
package io.dcloud.uts

import java.nio.ByteBuffer

/**
 * The JS ArrayBuffer: a fixed-length block of bytes.
 */
open class ArrayBuffer(byteLength: Number) {
    private var buffer: ByteBuffer = ByteBuffer.allocate(byteLength.toInt())

    val byteLength: Number
        get() = buffer.capacity()

    fun toByteBuffer(): ByteBuffer = buffer

    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): ArrayBuffer {
            val result = ArrayBuffer(0)
            // Shares the given buffer without copying; byteLength becomes its capacity.
            result.buffer = buffer
            return result
        }
    }
}
