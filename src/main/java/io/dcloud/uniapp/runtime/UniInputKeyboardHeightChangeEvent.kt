package io.dcloud.uniapp.runtime

/**
 * The keyboard height changed while an input had the focus.
 */
open class UniInputKeyboardHeightChangeEvent(type: String, detail: UniInputKeyboardHeightChangeEventDetail) : UniCustomEvent<UniInputKeyboardHeightChangeEventDetail>(type, detail)
