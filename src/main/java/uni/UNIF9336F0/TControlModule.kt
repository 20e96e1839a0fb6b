/*
 * Plain data object with six optional strings about a device's control module, its value and unit,
 * each null unless given.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSObject

open class TControlModule (
    open var deviceId: String? = null,
    open var deviceName: String? = null,
    open var controlModuleId: String? = null,
    open var controlModuleName: String? = null,
    open var value: String? = null,
    open var unit: String? = null,
): UTSObject()
