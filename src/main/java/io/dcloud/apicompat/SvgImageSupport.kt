package io.dcloud.apicompat

import android.graphics.drawable.Drawable
import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo

/**
 * SVG as a Fresco image format. The build carries no SVG renderer, so an SVG source is recognised
 * and reported as a load error (the image component's "error" event) instead of being handed to the
 * bitmap decoders.
 */
object SvgImageSupport {
    @JvmField
    val SVG_FORMAT = ImageFormat("SVG_FORMAT", "svg")

    class SvgFormatChecker : ImageFormat.FormatChecker {
        override val headerSize: Int = 256

        override fun determineFormat(headerBytes: ByteArray, headerSize: Int): ImageFormat {
            val head = String(headerBytes, 0, headerSize.coerceAtMost(headerBytes.size), Charsets.UTF_8)
                .trimStart('\uFEFF', ' ', '\t', '\r', '\n')
            if ((head.startsWith("<svg") || head.startsWith("<?xml") || head.startsWith("<!DOCTYPE svg")) &&
                head.contains("<svg")) {
                return SVG_FORMAT
            }
            return ImageFormat.UNKNOWN
        }
    }

    class SvgDecoder : ImageDecoder {
        override fun decode(encodedImage: EncodedImage, length: Int, qualityInfo: QualityInfo, options: ImageDecodeOptions): CloseableImage? {
            throw UnsupportedOperationException("SVG images are not supported: no SVG renderer")
        }
    }

    class SvgDrawableFactory : DrawableFactory {
        override fun supportsImageType(image: CloseableImage): Boolean = false

        override fun createDrawable(image: CloseableImage): Drawable? = null
    }
}
