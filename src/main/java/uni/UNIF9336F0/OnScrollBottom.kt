/*
 * Loads the next history page when the list reaches the bottom, and does nothing once isListMax
 * shows that every row is loaded.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.await
import io.dcloud.uts.plus

//监听滚动到底部

private suspend fun onScrollBottom(isListMax: Ref<Boolean>, loading: Ref<Boolean>, getHistory: (page: Number) -> UTSPromise<Unit>, page: Ref<Number>) {
	if (isListMax.value) {
		return;
	}
	loading.value = true;
	await(getHistory(page.value + 1));
	loading.value = false;
}
