package io.dcloud.uniapp.runtime

/**
 * The element type of the <swiper-item> tag.
 */
interface UniSwiperItemElement : UniElement
