package io.dcloud.uniapp.runtime

/**
 * The element type of the <scroll-view> tag.
 */
interface UniScrollViewElement : UniElement
