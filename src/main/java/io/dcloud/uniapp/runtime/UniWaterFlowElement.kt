package io.dcloud.uniapp.runtime

/**
 * The element type of the <water-flow> tag.
 */
interface UniWaterFlowElement : UniElement
