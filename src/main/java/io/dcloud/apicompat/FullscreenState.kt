package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.ExitFullscreenOptions
import io.dcloud.uniapp.runtime.UniElementImpl

/**
 * Fullscreen state of an element. While fullscreen, the layout styles set on the element wait in
 * styleMap and apply when it leaves fullscreen.
 */
interface FullscreenState {
    fun isFullscreen(): Boolean

    fun styleMap(): MutableMap<String, Any?>

    fun exitFullscreen(el: UniElementImpl) {
        exitFullscreen(null, el)
    }

    fun exitFullscreen(options: ExitFullscreenOptions?, el: UniElementImpl)
}
