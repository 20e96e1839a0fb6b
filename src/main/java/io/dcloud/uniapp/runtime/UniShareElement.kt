package io.dcloud.uniapp.runtime

/**
 * The element type of the <share-element> tag.
 */
interface UniShareElement : UniElement
