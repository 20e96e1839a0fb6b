package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

/**
 * "top" or "left".
 */
class UniScrollToUpperEventDetail(var direction: String) : UTSObject()
