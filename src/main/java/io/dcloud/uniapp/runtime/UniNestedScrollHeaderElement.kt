package io.dcloud.uniapp.runtime

/**
 * The element type of the <nested-scroll-header> tag.
 */
interface UniNestedScrollHeaderElement : UniElement
