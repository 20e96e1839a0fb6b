/*
 * Reads the device saved under the "device" storage key, fills the name and module list, and picks
 * the current module: "all" in chart view, otherwise the first module, whose first history page is
 * then requested.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.globalError
import io.dcloud.uts.gson.reflect.TypeToken

//设备详情

private fun getDeviceDetail(deviceName: Ref<String>, moduleList: Ref<UTSArray<TDeviceGroupControlModule>>, curId: Ref<String>, showChart: Ref<Boolean>, getHistory: (page: Number) -> UTSPromise<Unit>) {
	val text = getStorageSync("device") as String;
	var data: TDevice?;
	globalError[Thread.currentThread().name] = null;
	// A parse failure is stored per thread in globalError, and the function returns without
	// changing any state.
	try {
		data = JSON.cacheParseGson.fromJson(text, object : TypeToken<TDevice>() {}.type);
	} catch (e: Exception) {
		globalError[Thread.currentThread().name] = e;
		data = null;
	}
	if (data == null) {
		return ;
	}
	deviceName.value = data.deviceName;
	moduleList.value = data.controlModuleList;
	curId.value = if (showChart.value) "all" else moduleList.value[0].controlModuleId;
	if (!showChart.value) {
		getHistory(1);
	}
}
