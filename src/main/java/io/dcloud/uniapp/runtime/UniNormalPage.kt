package io.dcloud.uniapp.runtime

/**
 * A page opened by navigation (not a dialog).
 */
interface UniNormalPage : UniPage
