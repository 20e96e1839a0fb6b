/*
 * Requests the current states of every listed device in one call keyed by deviceId and writes each
 * state onto its device object in place.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSArray
import io.dcloud.uts.await
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uniapp.vue.Ref

suspend fun syncDeviceStates(
  devices: Ref<UTSArray<TDevice>>  
): Unit {
  // An empty list sends no request.
  if (numberEquals(devices.value.length, 0)) {
    return;
  }
  val res = await(getDevicesState(devices.value.map(fun(device: TDevice): String {
    return device.deviceId;
  }))) as UTSArray<TDeviceState>?;
  if (res != null) {
    for (device in devices.value) {
      // Every device needs a matching state entry, because `!!` throws if find returns null.
      val devState = res.find(fun(st: TDeviceState): Boolean {
        return st.deviceId == device.deviceId;
      })!!;
      device.deviceState = devState.deviceState;
    }
    console.log(devices.value);
  }
}
