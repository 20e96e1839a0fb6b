package io.dcloud.apicompat

import android.graphics.Picture
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import com.caverock.androidsvg.SVG
import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.DefaultCloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo

/**
 * SVG as a Fresco image format: the decoder parses the document with AndroidSVG and the drawable
 * factory draws it as a picture; a document that does not parse is a load error (the image
 * component's "error" event).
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

    /** The document drawn once as a picture, at its own size (its viewBox or 512 px when it gives none). */
    class CloseableSvgImage(val picture: Picture) : DefaultCloseableImage() {
        private var closed = false

        override fun getSizeInBytes(): Int = 0

        override fun close() {
            closed = true
        }

        override fun isClosed(): Boolean = closed

        override fun getWidth(): Int = picture.width

        override fun getHeight(): Int = picture.height
    }

    class SvgDecoder : ImageDecoder {
        override fun decode(encodedImage: EncodedImage, length: Int, qualityInfo: QualityInfo, options: ImageDecodeOptions): CloseableImage? {
            return encodedImage.inputStream?.use { CloseableSvgImage(SVG.getFromInputStream(it).renderToPicture()) }
        }
    }

    class SvgDrawableFactory : DrawableFactory {
        override fun supportsImageType(image: CloseableImage): Boolean = image is CloseableSvgImage

        override fun createDrawable(image: CloseableImage): Drawable? = PictureDrawable((image as CloseableSvgImage).picture)
    }
}
