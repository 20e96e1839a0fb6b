package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * entryTypes: "navigation" and/or "render"; null keeps the types observed so far.
 */
open class PerformanceObserverOptions(open var entryTypes: UTSArray<String>? = null) : UTSObject()
