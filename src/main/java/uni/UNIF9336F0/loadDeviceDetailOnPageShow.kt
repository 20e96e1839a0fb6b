/*
 * Resets a device detail page on show: it sets today's date and the third option, sets a six-hour
 * search window ending now, then awaits getDeviceDetail with loading raised.
 */
package uni.UNIF9336F0

import io.dcloud.uts.Date
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.minus
import io.dcloud.uniapp.vue.Ref

suspend fun loadDeviceDetailOnPageShow(dateValue: Ref<String>, curOption: Ref<String>, options: UTSArray<String>, search: TDeviceSearch, loading: Ref<Boolean>, getDeviceDetail: () -> UTSPromise<Unit>) {
    val date = Date()
    dateValue.value = tools.date.formatDate(date, "YYYY-MM-DD")
    // options must hold at least three entries for this lookup to give a value.
    curOption.value = options[2]!!
    // Search window covers the last six hours
    search.startTime = (tools.date.format(Date(Date.now() - (60 * 60 * 1000 * 6)))) as String
    search.endTime = (tools.date.format(Date(Date.now()))) as String
    loading.value = true
    await(getDeviceDetail())
    loading.value = false
}
