/*
 * Fetches one page of records for the current module within the search time range and turns each
 * record's first module reading into a table row. Page 1 replaces the table and later pages append
 * to it, while total and isListMax tell the scrolling code whether more pages remain.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.globalError
import io.dcloud.uts.gson.reflect.TypeToken
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.times

//获取设备某一模块下的历史数据 


suspend fun getHistory(page: Ref<Number>, p: Number, curId: Ref<String>, search: TDeviceSearch, total: Ref<Number>, isListMax: Ref<Boolean>, history: Ref<UTSArray<TModuleHistoryTable>>) {
	page.value = p;
	val response = await(getHistoryList(_uA(curId.value), search.startTime, search.endTime, page.value));
	if (response != null) {
		total.value = response.total ?: 0;
		// Pages hold 30 rows: with a total of 65, page 2 gives 65 > 60, so more remain, and page 3
		// gives 65 <= 90, so the list is complete.
		isListMax.value = total.value <= page.value * 30;
		if (response.recordResults != null && (response.recordResults!! as UTSArray<*>).length > 0) {
			if (numberEquals(page.value, 1)) {
				history.value = _uA();
			}
			// The records are serialized again and parsed into typed THistory objects.
			val text = JSON.stringify(response.recordResults!!);
			var data: UTSArray<THistory>?;
			globalError[Thread.currentThread().name] = null;
			try {
				data = JSON.cacheParseGson.fromJson(text, object : TypeToken<UTSArray<THistory>>() {}.type);
			} catch (e: Exception) {
				globalError[Thread.currentThread().name] = e;
				data = null;
			}
			for (item in data!!) {
				// A record with no module readings adds no row.
				if (item.controlModuleList == null || item.controlModuleList!!.length < 1) {
					continue;
				}
				val controlModule = item.controlModuleList!![0];
				history.value.push(TModuleHistoryTable(collectionTime = item.collectionTime!!, deviceId = controlModule.deviceId, deviceName = controlModule.deviceName, controlModuleId = controlModule.controlModuleId, controlModuleName = controlModule.controlModuleName, value = controlModule.value, unit = controlModule.unit));
			}
		} else if (numberEquals(page.value, 1)) {
			history.value = _uA();
		}
	} else {
		// With no response, page 1 clears the table and a later page keeps it and steps back;
		// scrolling may still load.
		if (numberEquals(page.value, 1)) {
			total.value = 0;
			history.value = _uA();
		} else {
			page.value = page.value - 1;
		}
		isListMax.value = false;
	}
}
