/*
 * Captures the generic type of a UTSArray of TAlarmDto for deserialisation.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSArray
import io.dcloud.uts.gson.reflect.TypeToken

class AlarmArrayTypeToken : TypeToken<UTSArray<TAlarmDto>>()
