package io.dcloud.uniapp.runtime

/**
 * The element type of the <sticky-section> tag.
 */
interface UniStickySectionElement : UniElement
