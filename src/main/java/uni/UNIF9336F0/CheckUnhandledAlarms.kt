/*
 * Looks up today's alarms and raises a local push message for each alarm not seen before. Start
 * and end strings are built for the current day and sent through getAlarmList. The records are
 * turned into TAlarmDto through a JSON round trip. Each record's module alarms are then compared
 * against the shared alarmIds array, which also stores the ids that have been pushed.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.createPushMessage
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import uts.sdk.modules.DCloudUniPush.CreatePushMessageOptions

@Suppress("UNUSED_PARAMETER")
suspend fun checkUnhandledAlarms(): Unit {
  // Queries today's alarms, from 00:00:00 to 23:59:59
  val today = Date()
  val todayStr = tools.date.format(Date(today.getFullYear(), today.getMonth(), today.getDate(), 0, 0, 0))
  val endStr = tools.date.format(Date(today.getFullYear(), today.getMonth(), today.getDate(), 23, 59, 59))
  val res = await(getAlarmList(1, TAlarmQuery(0, todayStr, endStr), 30))
  if (res != null && res.recordResults != null && (res.recordResults!! as UTSArray<*>).length > 0) {
    // Stringifying and parsing again turns the untyped recordResults into typed TAlarmDto objects.
    val alarmList = JSON.parse<UTSArray<TAlarmDto>>(JSON.stringify(res.recordResults!!))
    if (alarmList != null) {
      // Each record's list is checked on its own; an empty list is skipped.
      if (alarmList.length > 0) {
        alarmList.forEach(fun(item: TAlarmDto) {
          if (item.controlModuleAlarmsDtos!!.length > 0) {
            item.controlModuleAlarmsDtos!!.forEach(fun(alarm: TAlarmModuleDto) {
              // alarmIds is not cleared here, so an id pushed on an earlier call is not pushed
              // again.
              if (!alarmIds.includes(alarm.alarmId)) {
                alarmIds.push(alarm.alarmId)
                // A null description becomes an empty content string.
                createPushMessage(CreatePushMessageOptions(title = alarm.alarmName, content = alarm.description ?: ""))
              }
            })
          }
        })
      }
    }
  }
}
