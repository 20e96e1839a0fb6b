package io.dcloud.uniapp.runtime

/**
 * The element type of the <list-view> tag.
 */
interface UniListViewElement : UniElement
