/*
 * Holds two swappable functions that turn a Date into a String; the second also takes an optional
 * format.
 */
package uni.UNIF9336F0

import io.dcloud.uts.Date
import io.dcloud.uts.UTSObject

open class TDate (
    open var format: (date: Date) -> String,
    open var formatDate: (date: Date, format: String?) -> String
) : UTSObject()
