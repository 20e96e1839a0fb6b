package io.dcloud.apicompat

/**
 * Told by the swiper view while its pages move: the offset (px) from the page where the move began,
 * and, once the pager is idle again, the page it stopped on and what moved it.
 */
interface SwiperTransitionListener {
    fun onTransition(dx: Float, dy: Float)

    fun onAnimationFinish(index: Int, source: String)
}
