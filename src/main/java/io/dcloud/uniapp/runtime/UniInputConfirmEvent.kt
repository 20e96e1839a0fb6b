package io.dcloud.uniapp.runtime

/**
 * The keyboard's confirm key was pressed in an input.
 */
open class UniInputConfirmEvent(type: String, detail: UniInputConfirmEventDetail) : UniCustomEvent<UniInputConfirmEventDetail>(type, detail)
