/*
 * Holds a required http string and a whitelist of strings; @JsonNotNull marks both as fields that
 * must not be null.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class TConfig (
    @JsonNotNull
    open var http: String,
    @JsonNotNull
    open var whiteList: UTSArray<String>,
): UTSObject()
