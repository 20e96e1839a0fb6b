/*
 * Plain UTSObject with a device id, several state numbers and two flags; isAlarm and lockStatus
 * default to false, the rest must be supplied.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TDeviceState(
    @JsonNotNull
    open var deviceId: String,
    @JsonNotNull
    open var deviceState: Number,
    @JsonNotNull
    open var isAlarm: Boolean = false,
    @JsonNotNull
    open var usedState: Number,
    @JsonNotNull
    open var lockMode: Number,
    @JsonNotNull
    open var lockModeStatus: Number,
    @JsonNotNull
    open var lockStatus: Boolean = false,
) : UTSObject()
