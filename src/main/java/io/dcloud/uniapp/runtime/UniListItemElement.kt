package io.dcloud.uniapp.runtime

/**
 * The element type of the <list-item> tag.
 */
interface UniListItemElement : UniElement
