/*
 * Holds two nullable fields, both null unless passed in.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class THistory (
    var collectionTime: String? = null,
    var controlModuleList: UTSArray<TControlModule>? = null
) : UTSObject()
