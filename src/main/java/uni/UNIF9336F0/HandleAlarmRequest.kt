/*
 * Sends an alarm handling request and returns true on errorCode 0 and none_null's result on any
 * other code. A null response or any thrown error gives false.
 */
package uni.UNIF9336F0

import io.dcloud.uts.await
import io.dcloud.uts.numberEquals

@Suppress("UNUSED_PARAMETER")
suspend fun handleAlarmRequest(data: TAlarmHandleDto): Any? {
  try {
    val response = await(request("/api/Alarm/AlarmHandle", data))
    if (response == null) {
      return false
    }
    if (!numberEquals(response.errorCode, 0)) {
      // Shows the server message, or a generic one when it is empty
      val message = if (response.message != null && response.message != "") response.message as String else i18n__1.global.t("connectionFailed", null, null) as String
      return tools.msg.none_null(message)
    }
    // Only errorCode 0 reaches this line, so it returns true.
    return numberEquals(response.errorCode, 0)
  }
  catch (_: Throwable) {}
  return false
}
