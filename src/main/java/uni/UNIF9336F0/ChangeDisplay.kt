/*
 * Toggles between chart and table view; switching to the table reloads history from page one while
 * the loading flag is set.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await

//切换显示 表格/图表

private suspend fun changeDisplay(showChart: Ref<Boolean>, curId: Ref<String>, moduleList: Ref<UTSArray<TDeviceGroupControlModule>>, loading: Ref<Boolean>, getHistory: (page: Number) -> UTSPromise<Unit>) {
	showChart.value = !showChart.value;
	if (!showChart.value) {
		// The table shows one module, so "all" falls back to the first.
		curId.value = if (curId.value == "all") moduleList.value[0].controlModuleId else curId.value;
		loading.value = true;
		await(getHistory(1));
		loading.value = false;	
	}
}
