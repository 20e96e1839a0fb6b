/*
 * Fetches the next device-group page when scrolling to the right, unless the list is already full,
 * with loading set while it waits.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.plus

suspend fun onScrollRightLoad (
    isListMax: Ref<Boolean>,
    loading: Ref<Boolean>,
    getDeviceGroupList: (page: Number) -> UTSPromise<Unit>,
    page: Ref<Number>
): Unit {
    if (isListMax.value) {
        return
    }
    loading.value = true
    // Requests page.value + 1. page itself is not advanced here.
    await(getDeviceGroupList(page.value + 1))
    loading.value = false
}
