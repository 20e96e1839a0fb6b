// Stand-in for the cloud client module (uts.sdk.modules.DCloudUniCloudClient), outside code that is not
// in this tree. A cloud-function space cannot be had here (the app's config holds placeholders and
// nothing registers it), so calls go to the server stand-in on this machine; see io.dcloud.unicloud.uniCloud.
package uts.sdk.modules.DCloudUniCloudClient

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * The app's cloud configuration; the app subclasses it with its values.
 */
open class InternalUniCloudConfig {
    open var debuggerInfo: String? = null
    open var isDev: Boolean = false
    open var secureNetworkEnable: Boolean = false
    /** JSON array of spaces: provider, spaceName, spaceId, endpoint ... */
    open var spaceList: String = "[]"
    open var secureNetworkConfig: String? = null
}

open class UniCloudCallFunctionOptions(
    @JsonNotNull open var name: String,
    open var data: UTSJSONObject? = null
) : UTSObject()

open class UniCloudCallFunctionResult(open var result: Any?) : UTSObject()
