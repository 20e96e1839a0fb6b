package io.dcloud.uniapp.runtime

/**
 * The element type of the <button> tag.
 */
interface UniButtonElement : UniElement
