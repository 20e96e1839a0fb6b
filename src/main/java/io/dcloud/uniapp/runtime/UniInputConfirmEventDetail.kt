package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * The text of the input when confirm was pressed.
 */
class UniInputConfirmEventDetail(var value: String) : UTSObject()
