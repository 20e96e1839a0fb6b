package io.dcloud.uniapp.runtime

/**
 * The element type of the <sticky-header> tag.
 */
interface UniStickyHeaderElement : UniElement
