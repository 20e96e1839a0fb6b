package uni.UNIF9336F0

import io.dcloud.uts.Date

/** The date and number helpers behind tools.date and tools.data. */
private fun pad(n: Number): String = n.toInt().toString().padStart(2, '0')

/** Formats with the tokens YYYY MM DD HH mm ss; a null format gives "YYYY-MM-DD HH:mm:ss". */
fun formatDate(date: Date, format: String?): String {
    return (format ?: "YYYY-MM-DD HH:mm:ss")
        .replace("YYYY", date.getFullYear().toInt().toString())
        .replace("MM", pad(date.getMonth().toInt() + 1))
        .replace("DD", pad(date.getDate()))
        .replace("HH", pad(date.getHours()))
        .replace("mm", pad(date.getMinutes()))
        .replace("ss", pad(date.getSeconds()))
}

/** The server's time format, "YYYY-MM-DD HH:mm:ss". */
fun formatDateTime(date: Date): String = formatDate(date, null)

/** Rounds to `digits` decimals (none when null); a null or non-number gives 0. */
fun toFixedNumber(number: Number?, digits: Number?): Number {
    val value = number?.toDouble() ?: return 0
    if (value.isNaN()) return 0
    return java.math.BigDecimal.valueOf(value).setScale(digits?.toInt() ?: 0, java.math.RoundingMode.HALF_UP).toDouble()
}

/** Truthiness as the app's script language has it: null, false, 0, NaN and "" are false. */
fun toBool(data: Any?): Boolean {
    return when (data) {
        null -> false
        is Boolean -> data
        is Number -> data.toDouble() != 0.0 && !data.toDouble().isNaN()
        is String -> data != ""
        else -> true
    }
}
