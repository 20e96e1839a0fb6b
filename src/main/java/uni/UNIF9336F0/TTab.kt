/*
 * Wraps a single no-argument callback, updateTabsText, in a UTSObject.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSObject

open class TTab (
    var updateTabsText: () -> Unit,
) : UTSObject()
