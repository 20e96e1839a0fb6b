/*
 * Fetches the next device page for the current group when scrolling reaches the bottom, with the
 * loading flag held around the awaited fetch.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.plus

suspend fun onScrollBottomLoad (
    deviceListMax: Ref<Boolean>,
    loading: Ref<Boolean>,
    getDevice: (id: String, page: Number) -> UTSPromise<Unit>,
    curId: Ref<String>,
    devicePage: Ref<Number>
): Unit {
    if (deviceListMax.value) {
        return
    }
    loading.value = true
    // Requests devicePage + 1, so page 3 is requested when devicePage is 2. devicePage itself is
    // not changed here.
    await(getDevice(curId.value, devicePage.value + 1))
    loading.value = false
}
