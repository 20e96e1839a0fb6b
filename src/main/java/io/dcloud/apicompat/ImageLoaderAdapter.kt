package io.dcloud.apicompat

import android.widget.ImageView
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.image.CloseableImage

/**
 * Image loading for image components: into a drawee host view, or as a decoded bitmap. Sizes of
 * loaded images are cached by url so that widthFix/heightFix can size a box before the image
 * arrives again.
 */
interface ImageLoaderAdapter {

    fun getCachedSize(url: String?): ImageSize?

    fun cacheSize(url: String, size: ImageSize)

    /**
     * Shows [url] in [view]; [width] and [height] (px, 0 = unknown) bound the decoded size.
     */
    fun loadImage(url: String, view: GenericDraweeView, width: Int, height: Int, callback: ImageLoadCallback?)

    /**
     * Fetches the decoded image of [url]. With [sampleMode] the decode is bounded by [width] x
     * [height]; otherwise it is full size. The reference given to [ImageLoadListener.onSuccess]
     * is closed after the call: a listener that keeps it must clone it.
     */
    fun loadBitmap(url: String, width: Int, height: Int, listener: ImageLoadListener, sampleMode: Boolean)

    interface ImageLoadCallback {
        /**
         * On success [info] holds "width", "height", "encoded_width", "encoded_height" (Int, 0
         * when unknown); on failure "errMsg" (String).
         */
        fun onImageLoaded(url: String?, view: ImageView?, success: Boolean, info: Map<String?, Any?>?)
    }

    interface ImageLoadListener {
        fun onFail(error: Any?)
        fun onSuccess(ref: CloseableReference<CloseableImage>?)
        fun onCancel()
    }

    data class ImageSize(val width: Int, val height: Int)
}
