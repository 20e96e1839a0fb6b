/*
 * Fetches one page of device groups and writes the page number, total count, end-of-list flag and
 * group list into the caller's reactive refs. Page 1 replaces the list and later pages append to
 * it, while a null response resets the total, list and flag.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals
import io.dcloud.uts.times
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.toTypedArray

suspend fun loadDeviceGroups(
  page: Ref<Number>, p: Number, total: Ref<Number>, isListMax: Ref<Boolean>, groups: Ref<UTSArray<TDeviceGroup>>  
): Unit {
  page.value = p;
  val res = await(getGroupList(page.value));
  if (res != null) {
    total.value = (res.total ?: 0);
    // 30 groups are loaded per page
    isListMax.value = (total.value <= (page.value * 30));
    if (res.recordResults != null && (res.recordResults!! as UTSArray<TDeviceGroup>).length > 0) {
      if (numberEquals(page.value, 1)) {
        groups.value = JSON.parse<UTSArray<TDeviceGroup>>(JSON.stringify(res.recordResults))!!;
      } else {
        groups.value.push(*JSON.parse<UTSArray<TDeviceGroup>>(JSON.stringify(res.recordResults))!!.toTypedArray());
      }
    } else {
      // A page with no records clears the whole list, even when it is not page 1.
      groups.value = UTSArray();
    }
  } else {
    total.value = 0;
    groups.value = UTSArray();
    isListMax.value = false;
  }
}
