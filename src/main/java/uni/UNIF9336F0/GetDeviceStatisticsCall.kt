/*
 * fetches total device statistics with a GET request and turns the result data into a
 * TDeviceTotalStatistics by serializing it to JSON and parsing it back with a type token.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JSON
import io.dcloud.uts.await
import io.dcloud.uts.globalError
import io.dcloud.uts.numberEquals

suspend fun getDeviceStatisticsCall() : Any? {
	return try {
		val defaultModelsResult : TResponse<Any>? = await<TResponse<Any>?>(request("/api/Statistics/DeviceTotalStatistics", null, "GET"))
		if (defaultModelsResult == null) return null
		if (!numberEquals(defaultModelsResult.errorCode, 0)) {
			val message = if (defaultModelsResult.message != null && defaultModelsResult.message != "") defaultModelsResult.message as String else i18n__1.global.t("connectionFailed", null, null) as String
			return tools.msg.none_null(message)
		}
		if (defaultModelsResult.resultData == null) return null
		val resultJson = JSON.stringify(defaultModelsResult.resultData)
		// a failed parse is recorded per thread and yields null
		globalError.put(Thread.currentThread().name, null)
		try {
			JSON.cacheParseGson.fromJson<TDeviceTotalStatistics>(resultJson, GetDeviceStatisticsTypeToken().type)
		} catch (parseError : Exception) {
			globalError.put(Thread.currentThread().name, parseError)
			null
		}
	}
	catch (e : Throwable){
		null
	}
}
