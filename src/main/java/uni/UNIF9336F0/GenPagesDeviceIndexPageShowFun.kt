/*
 * Reloads the device page when it is shown. It fetches the first group page, chooses the current
 * group, loads that group's first device page and reads the stored avatar, all with the loading
 * flag raised.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.compareTo

suspend fun pageShowFunLoad (
    loading: Ref<Boolean>,
    getDeviceGroupList: (page: Number) -> UTSPromise<Unit>,
    curId: Ref<String>,
    groups: Ref<UTSArray<TDeviceGroup>>,
    getDevice: (id: String, page: Number) -> UTSPromise<Unit>,
    avatar: Ref<String>
): Unit {
    loading.value = true
    val deviceGroupId = getStorageSync("deviceGroupId") as String
    // The groups must be loaded first so the fallback below can read groups.value.
    await(getDeviceGroupList(1))
    // Prefer the stored group, otherwise fall back to the first loaded group
    curId.value = if (deviceGroupId != "") {
        deviceGroupId
    } else if (groups.value.length > 0) {
        groups.value[0].deviceGroupId
    } else {
        ""
    }
    // If no group was chosen, no device request is made.
    if (curId.value != "") {
        await(getDevice(curId.value, 1))
    }
    avatar.value = getStorageSync("avatar") as String
    loading.value = false
}
