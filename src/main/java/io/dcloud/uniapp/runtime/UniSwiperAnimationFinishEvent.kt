package io.dcloud.uniapp.runtime

/**
 * Sent by a swiper when the swiper's slide animation ended.
 */
open class UniSwiperAnimationFinishEvent(type: String, detail: UniSwiperAnimationFinishEventDetail) : UniCustomEvent<UniSwiperAnimationFinishEventDetail>(type, detail)
