package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * "bottom" or "right".
 */
class UniScrollToLowerEventDetail(var direction: String) : UTSObject()
