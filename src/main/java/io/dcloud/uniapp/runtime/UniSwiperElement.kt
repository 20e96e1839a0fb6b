package io.dcloud.uniapp.runtime

/**
 * The element type of the <swiper> tag.
 */
interface UniSwiperElement : UniElement
