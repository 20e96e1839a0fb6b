package io.dcloud.uniapp.runtime

/**
 * Sent by a swiper when the swiper moved by an offset.
 */
open class UniSwiperTransitionEvent(type: String, detail: UniSwiperTransitionEventDetail) : UniCustomEvent<UniSwiperTransitionEventDetail>(type, detail)
