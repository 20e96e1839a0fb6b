package io.dcloud.apicompat

import android.content.Context
import android.widget.EdgeEffect

/**
 * The over-scroll glow of the swiper's pager: the platform edge effect, tinted half-transparent
 * grey.
 */
class GlowingEdgeEffect(context: Context) : EdgeEffect(context) {
    init {
        color = 0x33888888
    }
}
