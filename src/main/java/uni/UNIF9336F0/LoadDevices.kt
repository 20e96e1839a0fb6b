/*
 * Loads one page of devices for a group, filtered by the search text, and fills the caller's refs
 * in the same way as loadDeviceGroups. When records arrive it starts a state refresh through
 * getState. When the page is empty or the request returns null, it stops the interval whose id is
 * held in timer.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.clearInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.times
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.toTypedArray

import kotlin.jvm.internal.Ref as KRef

suspend fun loadDevices(
    devicePage: Ref<Number>,
    p: Number,
    groupId: String,
    search: Ref<String>,
    deviceTotal: Ref<Number>,
    deviceListMax: Ref<Boolean>,
    total: Ref<Number>,
    page: Ref<Number>,
    devices: Ref<UTSArray<TDevice>>,
    getState: () -> UTSPromise<Unit>,
    timer: KRef.ObjectRef<Number>
): Unit {
    devicePage.value = p;
    val res = await(getDeviceList(groupId, search.value, devicePage.value));
    if (res != null) {
        deviceTotal.value = (res.total ?: 0);
        // 30 devices are loaded per page
        deviceListMax.value = (deviceTotal.value <= (devicePage.value * 30));
        if (res.recordResults != null && (res.recordResults as UTSArray<TDevice>).length > 0) {
            if (numberEquals(devicePage.value, 1)) {
                devices.value =
                    JSON.parse<UTSArray<TDevice>>(JSON.stringify(res.recordResults))!!;
            } else {
                devices.value.push(
                    *JSON.parse<UTSArray<TDevice>>(JSON.stringify(res.recordResults))!!.toTypedArray()
                );
            }
            // The returned promise is not awaited, so this function can return before device
            // states are refreshed.
            getState();
        } else {
            devices.value = UTSArray();
            // An id of 0 means no interval is running, so clearInterval is skipped. Resetting the
            // id to 0 afterwards stops later calls from clearing it again.
            if (!numberEquals(timer.element, 0)) {
                clearInterval(timer.element);
            }
            timer.element = 0;
        }
    } else {
        deviceTotal.value = 0;
        devices.value = UTSArray();
        deviceListMax.value = false;
        if (!numberEquals(timer.element, 0)) {
            clearInterval(timer.element);
        }
        timer.element = 0;
    }
}
