/*
 * sends the login form to the server and yields true on error code zero, and false when there is
 * no reply or anything is thrown.
 */
package uni.UNIF9336F0

import io.dcloud.uts.await
import io.dcloud.uts.numberEquals

suspend fun accountLoginCall(data : TFormData) : Any {
	return try {
		val defaultModelsResult : TResponse<Any>? = await<TResponse<Any>?>(request("/api/Account/LoginByApp", data))
		if (defaultModelsResult == null) return false
		if (!numberEquals(defaultModelsResult.errorCode, 0)) {
			// an empty or missing server message falls back to the localized connection-failed
			// text.
			val message = if (defaultModelsResult.message != null && defaultModelsResult.message != "") defaultModelsResult.message as String else i18n__1.global.t("connectionFailed", null, null) as String
			return tools.msg.none_null(message)
		}
		numberEquals(defaultModelsResult.errorCode, 0)
	}
	catch (e : Throwable){
		false
	}
}
