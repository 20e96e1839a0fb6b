package io.dcloud.uniapp.runtime

/**
 * The element type of the <flow-item> tag.
 */
interface UniFlowItemElement : UniElement
