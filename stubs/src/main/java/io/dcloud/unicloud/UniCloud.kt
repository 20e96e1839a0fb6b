// Stand-in for the cloud client (io.dcloud.unicloud), outside code that is not in this tree. No
// cloud-function space can be reached from here, so every callFunction0 is rejected with a UniError
// that says so; the app only logs the outcome.
package io.dcloud.unicloud

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSPromise
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionOptions
import uts.sdk.modules.DCloudUniCloudClient.UniCloudCallFunctionResult

open class UniCloud {
    fun callFunction0(options: UniCloudCallFunctionOptions): UTSPromise<UniCloudCallFunctionResult> {
        return UTSPromise.reject(UniError("uniCloud", -1, "callFunction:fail no cloud-function space available for " + options.name))
    }
}

val uniCloud = UniCloud()
