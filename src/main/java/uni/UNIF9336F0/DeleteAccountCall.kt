/*
 * asks the server to delete the user with the given id, sending the id both in the path and as the
 * request body.
 */
package uni.UNIF9336F0

import io.dcloud.uts.await
import io.dcloud.uts.numberEquals

suspend fun deleteAccountCall(id : String) : Any? {
	return try {
		val defaultModelsResult : TResponse<Any>? = await<TResponse<Any>?>(request("/api/User/Del/" + id, id))
		// no reply yields null, while anything thrown yields false.
		if (defaultModelsResult == null) return null
		if (!numberEquals(defaultModelsResult.errorCode, 0)) {
			val message = if (defaultModelsResult.message != null && defaultModelsResult.message != "") defaultModelsResult.message as String else i18n__1.global.t("connectionFailed", null, null) as String
			return tools.msg.none_null(message)
		}
		numberEquals(defaultModelsResult.errorCode, 0)
	}
	catch (e : Throwable){
		false
	}
}
