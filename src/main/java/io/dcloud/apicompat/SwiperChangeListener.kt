package io.dcloud.apicompat

/**
 * Told by the swiper view when another page is selected: its index among the swiper's items and
 * what moved it ("touch" or "autoplay").
 */
interface SwiperChangeListener {
    fun onSwiperChange(index: Int, source: String)
}
