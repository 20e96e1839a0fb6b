package io.dcloud.uniapp.runtime

/**
 * Sent by a swiper when the current item changed.
 */
open class UniSwiperChangeEvent(type: String, detail: UniSwiperChangeEventDetail) : UniCustomEvent<UniSwiperChangeEventDetail>(type, detail)
