package io.dcloud.uniapp.framework

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * from: what asked to go back, "backbutton" (the back key) or "navigateBack".
 */
open class OnBackPressOptions(@JsonNotNull open var from: String) : UTSObject()
