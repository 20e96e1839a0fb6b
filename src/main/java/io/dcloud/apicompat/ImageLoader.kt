package io.dcloud.apicompat

/**
 * The image loader the engine holds (see [ImageLoaderImpl]); its listener type is accepted
 * wherever an [ImageLoaderAdapter.ImageLoadListener] is.
 */
interface ImageLoader : ImageLoaderAdapter {
    interface ImageLoadListener : ImageLoaderAdapter.ImageLoadListener
}
