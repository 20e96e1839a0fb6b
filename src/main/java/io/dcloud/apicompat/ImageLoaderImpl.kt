/*
 * Implements the image loader on Fresco. loadImage attaches a new drawee controller to the view
 * and reports size info or an error through the callback. loadBitmap fetches a decoded image from
 * the pipeline and hands the listener a reference that is closed once it returns. Both build their
 * request through buildRequest, which rewrites Android asset URLs into Fresco's asset scheme and
 * adds resize bounds when asked. Image sizes are kept in a concurrent map keyed by URL, filled
 * only through cacheSize.
 */
package io.dcloud.apicompat

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.fresco.middleware.HasExtraData
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.util.concurrent.ConcurrentHashMap

/**
 * [ImageLoader] over Fresco's pipeline (initialised by the engine at start-up).
 */
class ImageLoaderImpl : ImageLoader {
    private val sizeCache = ConcurrentHashMap<String, ImageLoaderAdapter.ImageSize>()

    override fun getCachedSize(url: String?): ImageLoaderAdapter.ImageSize? {
        // ConcurrentHashMap rejects null keys, so a null URL is answered with null without a
        // lookup.
        return url?.let { sizeCache[it] }
    }

    override fun cacheSize(url: String, size: ImageLoaderAdapter.ImageSize) {
        sizeCache[url] = size
    }

    override fun loadImage(url: String, view: GenericDraweeView, width: Int, height: Int, callback: ImageLoaderAdapter.ImageLoadCallback?) {
        // Resizing is always requested for views; a width or height of 0 leaves the decode at full
        // size.
        val request = buildRequest(url, width, height, true)
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(view.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // The decoded size comes from ImageInfo. The encoded size comes from the
                    // pipeline's extras when present, and each value is 0 if missing.
                    val extras = imageInfo?.extras
                    val info = HashMap<String?, Any?>()
                    info["width"] = imageInfo?.width ?: 0
                    info["height"] = imageInfo?.height ?: 0
                    // as? binds tighter than ?:, so a missing extra or one of another type gives
                    // 0.
                    info["encoded_width"] = extras?.get(HasExtraData.KEY_ENCODED_WIDTH) as? Int ?: 0
                    info["encoded_height"] = extras?.get(HasExtraData.KEY_ENCODED_HEIGHT) as? Int ?: 0
                    // An animated image starts playing once shown.
                    animatable?.start()
                    callback?.onImageLoaded(url, view, true, info)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    val info = HashMap<String?, Any?>()
                    // Without an exception message, errMsg names the URL instead.
                    info["errMsg"] = throwable?.message ?: "load image failed: $url"
                    callback?.onImageLoaded(url, view, false, info)
                }
            })
            .build()
        // Assigning the controller starts the load; setOldController lets Fresco reuse the view's
        // previous controller.
        view.controller = controller
    }

    override fun loadBitmap(url: String, width: Int, height: Int, listener: ImageLoaderAdapter.ImageLoadListener, sampleMode: Boolean) {
        val request = buildRequest(url, width, height, sampleMode)
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
        // The subscriber's callbacks run on the UI thread, directly when already on it.
        dataSource.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // Intermediate results, such as progressive scans, are skipped; only the finished
                // result reaches the listener.
                if (!dataSource.isFinished) {
                    return
                }
                val ref = dataSource.result
                try {
                    listener.onSuccess(ref)
                } finally {
                    // The finally block closes the reference even if onSuccess throws, and
                    // closeSafely accepts a null result.
                    CloseableReference.closeSafely(ref)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                listener.onFail(dataSource.failureCause)
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                listener.onCancel()
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    private fun buildRequest(url: String, width: Int, height: Int, resize: Boolean): ImageRequest {
        val builder = ImageRequestBuilder.newBuilderWithSource(toFrescoUri(url))
            .setRotationOptions(RotationOptions.autoRotate())
        // Both bounds must be positive: 300x0 adds no resize options.
        if (resize && width > 0 && height > 0) {
            builder.setResizeOptions(ResizeOptions(width, height))
        }
        return builder.build()
    }

    /**
     * Fresco reads the APK's assets through "asset:///x", not "file:///android_asset/x".
     */
    private fun toFrescoUri(url: String): Uri {
        for (prefix in ASSET_PREFIXES) {
            if (url.startsWith(prefix)) {
                return Uri.parse("asset:///" + url.substring(prefix.length))
            }
        }
        return Uri.parse(url)
    }

    private companion object {
        val ASSET_PREFIXES = arrayOf("file:///android_asset/", "file://android_asset/", "/android_asset/")
    }
}
