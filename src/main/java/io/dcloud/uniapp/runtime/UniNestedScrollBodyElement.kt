package io.dcloud.uniapp.runtime

/**
 * The element type of the <nested-scroll-body> tag.
 */
interface UniNestedScrollBodyElement : UniElement
