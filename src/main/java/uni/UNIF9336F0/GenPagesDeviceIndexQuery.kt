/*
 * Switches the current group to groupId and loads its first device page while the loading flag is
 * set.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await

suspend fun queryLoad (
    loading: Ref<Boolean>,
    curId: Ref<String>,
    groupId: String,
    getDevice: (id: String, page: Number) -> UTSPromise<Unit>
): Unit {
    loading.value = true
    curId.value = groupId
    await(getDevice(curId.value, 1))
    loading.value = false
}
