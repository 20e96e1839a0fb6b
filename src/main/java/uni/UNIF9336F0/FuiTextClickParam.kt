/*
 * Pairs a clicked text with its string param; JSON input must supply both as non-null.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FuiTextClickParam (
    @JsonNotNull
    open var text: String,
    @JsonNotNull
    open var param: String
): UTSObject()
