/*
 * Holds two swappable functions: a test that turns any value into a Boolean, and a conversion that
 * takes a number and a digit count.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSObject

open class TData (
    open var toBool: (data: Any?) -> Boolean,
    open var toFixed: (number: Number?, digits: Number?) -> Number
) : UTSObject()
