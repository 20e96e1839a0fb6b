/*
 * Fetches the current user's info by GET and parses resultData into TUserInfo. A null response, a
 * null resultData or any thrown error yields null.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JSON
import io.dcloud.uts.await
import io.dcloud.uts.numberEquals

@Suppress("UNUSED_PARAMETER")
suspend fun fetchUserInfo(): Any? {
  try {
    val response = await(request("/api/UserCenter/UserInfo", null, "GET"))
    if (response == null) {
      return null
    }
    if (!numberEquals(response.errorCode, 0)) {
      // Shows the server message, or a generic one when it is empty
      val message = if (response.message != null && response.message != "") response.message as String else i18n__1.global.t("connectionFailed", null, null) as String
      // On a non-zero errorCode the caller gets none_null's return value, not a TUserInfo.
      return tools.msg.none_null(message)
    }
    if (response.resultData == null) {
      return null
    }
    return JSON.parse<TUserInfo>(JSON.stringify(response.resultData))
  }
  catch (_: Throwable) {
    return null
  }
}
