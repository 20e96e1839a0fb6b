package io.dcloud.uniapp.runtime

/**
 * The element type of the <view> tag.
 */
interface UniViewElement : UniElement
