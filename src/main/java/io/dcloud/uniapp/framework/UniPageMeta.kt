/*
 * Page metadata object whose isQuit flag defaults to false and is marked @JsonNotNull.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniPageMeta(@JsonNotNull public var isQuit: Boolean = false) : UTSObject()
