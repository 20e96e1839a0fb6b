/*
 * Bundles five callbacks: four take a String, and back takes a nullable Number.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSObject

open class TPage (
    var nav: (String) -> Unit,
    var tab: (String) -> Unit,
    var del1: (String) -> Unit,
    var del2: (String) -> Unit,
    var back: (Number?) -> Unit
) : UTSObject()
