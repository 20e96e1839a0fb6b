package io.dcloud.uniapp.framework

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * scrollTop: the page's vertical scroll position in px.
 */
open class OnPageScrollOptions(@JsonNotNull open var scrollTop: Number) : UTSObject()
