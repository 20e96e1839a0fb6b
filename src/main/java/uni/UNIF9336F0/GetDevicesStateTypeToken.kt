/*
 * captures the generic array type of TDeviceState values for Gson.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class GetDevicesStateTypeToken : TypeToken<UTSArray<TDeviceState>>() { }
