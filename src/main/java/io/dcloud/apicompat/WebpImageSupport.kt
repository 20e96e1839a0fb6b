/*
 * The format checker matches animated WebP in the header and returns one shared WEBP_ANIMATED
 * format. The decoder reads every encoded byte and hands them to the platform ImageDecoder, which
 * builds an animated drawable. It wraps that drawable in a DrawableImage. The drawable factory
 * then gives the drawable back for display.
 */
package io.dcloud.apicompat

import android.graphics.drawable.Drawable
import android.os.Build
import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.DefaultCloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import java.nio.ByteBuffer

/**
 * Animated WebP as a Fresco image format, decoded by the platform (API 28+) into an animated
 * drawable. Still WebP images are left to Fresco's own decoders.
 */
object WebpImageSupport {

    class WebpFormatChecker : ImageFormat.FormatChecker {
        /**
         * Bytes 0 to 20 are read, because the VP8X flags byte sits at index 20.
         */
        override val headerSize: Int = 21

        /**
         * "RIFF" size "WEBP" "VP8X" ... with the animation bit (0x02) of the VP8X flags (byte 20).
         */
        override fun determineFormat(headerBytes: ByteArray, headerSize: Int): ImageFormat {
            // A shorter header, such as a 12-byte RIFF start, cannot hold the flags byte and is
            // left unknown.
            if (headerSize < 21 || headerBytes.size < 21) {
                return ImageFormat.UNKNOWN
            }
            // RIFF is at bytes 0–3 and the unchecked size at 4–7; bytes 8–15 must read WEBPVP8X.
            val ascii = String(headerBytes, 0, 16, Charsets.US_ASCII)
            // Flags 0x12 pass because 0x12 and 0x02 is 2; flags 0x10 give 0, so a still VP8X image
            // stays unknown here.
            if (ascii.startsWith("RIFF") && ascii.substring(8, 16) == "WEBPVP8X" &&
                (headerBytes[20].toInt() and 0x02) != 0) {
                return WebpDecoder.webpFormat()
            }
            return ImageFormat.UNKNOWN
        }
    }

    class WebpDecoder : ImageDecoder {
        override fun decode(encodedImage: EncodedImage, length: Int, qualityInfo: QualityInfo, options: ImageDecodeOptions): CloseableImage? {
            // Below API 28 android.graphics.ImageDecoder does not exist, so this throws rather
            // than returning null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                throw UnsupportedOperationException("animated WebP needs Android 9")
            }
            // The stream is read whole and closed, and the array backs the platform source.
            val bytes = encodedImage.inputStream?.use { it.readBytes() }
                ?: throw IllegalStateException("no data for animated WebP")
            val source = android.graphics.ImageDecoder.createSource(ByteBuffer.wrap(bytes))
            // The encoded length is reported as the image size, not the decoded pixel size.
            return DrawableImage(android.graphics.ImageDecoder.decodeDrawable(source), bytes.size)
        }

        companion object {
            /**
             * Every determineFormat match returns this same instance.
             */
            private val FORMAT = ImageFormat("WEBP_ANIMATED", "webp")

            @JvmStatic
            fun webpFormat(): ImageFormat = FORMAT
        }
    }

    class WebpDrawableFactory : DrawableFactory {
        override fun supportsImageType(image: CloseableImage): Boolean = image is DrawableImage

        override fun createDrawable(image: CloseableImage): Drawable? = (image as? DrawableImage)?.drawable
    }

    /**
     * A decoded image held as a drawable.
     */
    class DrawableImage(val drawable: Drawable, private val byteCount: Int) : DefaultCloseableImage() {
        /**
         * Volatile so isClosed sees a close made on another thread; close only sets this flag.
         */
        @Volatile
        private var closed = false

        override fun getSizeInBytes(): Int = byteCount

        override fun close() {
            closed = true
        }

        override fun isClosed(): Boolean = closed

        override fun getWidth(): Int = drawable.intrinsicWidth

        override fun getHeight(): Int = drawable.intrinsicHeight
    }
}
