/*
 * Marks the given id as current and collapses the list; unless the chart is showing, it awaits
 * getHistory(1) with loading raised.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uniapp.vue.Ref

suspend fun queryDeviceHistory(curId: Ref<String>, id: String, isListMax: Ref<Boolean>, loading: Ref<Boolean>, showChart: Ref<Boolean>, getHistory: (type: Number) -> UTSPromise<Unit>) {
    curId.value = id
    isListMax.value = false
    loading.value = true
    if (!showChart.value) {
        await(getHistory(1))
    }
    loading.value = false
}
