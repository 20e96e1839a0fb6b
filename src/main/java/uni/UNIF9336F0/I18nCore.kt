/*
 * Builds the translation composer and the small template parser used with it. createComposer keeps
 * the messages in a reactive map keyed by locale and the current locale in a ref. It keeps the
 * tab-bar labels and the date and number formats in plain maps, and returns closures over all of
 * them in a Composer. A lookup tries the given locale, or else the current one, then the fallback,
 * and finally returns the key itself. parse splits a message into tokens, and compile fills those
 * tokens from list or named values.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.ref
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO

/**
 * The composer behind UvueI18n: messages per locale, the current locale as a ref, and the
 * tab-bar labels per locale. Options: locale, fallbackLocale, messages {locale: {key: text}},
 * tabBar {locale: [label]}.
 */
private var composerId: Number = 0

/**
 * Each call takes the next id from the file-wide counter: the first composer gets 0 and the next
 * gets 1.
 */
fun createComposer(options: UTSJSONObject, root: Composer?): Composer {
    // An explicit locale wins. Without one, the composer takes the root's current locale, and with
    // neither it starts in zh-CN.
    val locale = ref((options["locale"] as String?) ?: root?.locale?.value ?: "zh-CN")
    val fallback = (options["fallbackLocale"] as String?) ?: "zh-CN"
    val messages = ref(Map<String, UTSJSONObject>())
    (options["messages"] as UTSJSONObject?)?.toMap()?.forEach { (k, v) -> messages.value.set(k, v as UTSJSONObject) }
    val tabBars = Map<String, UTSArray<String>>()
    (options["tabBar"] as UTSJSONObject?)?.toMap()?.forEach { (k, v) -> @Suppress("UNCHECKED_CAST") tabBars.set(k, v as UTSArray<String>) }
    val dateTimeFormats = Map<String, UTSJSONObject>()
    val numberFormats = Map<String, UTSJSONObject>()
    val formatter = BaseFormatter()
    val fallbackLocale = computed(fun(): Any? { return fallback })
    fun message(key: String, local: String?): String {
        // For example, t("ok") in en-US finds "OK". In a locale that has no messages, the text of
        // the fallback locale is used instead.
        val text = messages.value.get(local ?: locale.value)?.get(key) ?: messages.value.get(fallback)?.get(key)
        // A key that is missing everywhere comes back unchanged, so t("foo") shows "foo".
        return (text as String?) ?: key
    }
    fun format(key: String, values: Any?, local: String?): String {
        return formatter.interpolate(message(key, local), values).join("")
    }
    fun merge(target: Map<String, UTSJSONObject>, local: String, more: UTSJSONObject) {
        // Keys of more overwrite the same keys already stored for that locale. A locale with
        // nothing stored starts from an empty object.
        target.set(local, UTSJSONObject.assign(target.get(local) ?: _uO(), more))
    }
    // availableLocales is a copy of the message locales taken at this point, so locales added
    // later with setLocaleMessage do not appear in it.
    return Composer(
        id = composerId.also { composerId = it.toInt() + 1 },
        locale = locale,
        fallbackLocale = fallbackLocale,
        messages = messages,
        t = fun(key: String, values: Any?, local: String?): String { return format(key, values, local) },
        // "one | many": choice 1 picks the first form, any other the last
        tc = fun(key: String, choice: Number, values: Any?, local: String): String {
            // The split happens after interpolation and only on " | " with its spaces, so a bare
            // "|" is not a separator.
            val forms = format(key, values, local).split(" | ")
            return if (choice.toDouble() == 1.0 || forms.size == 1) forms[0] else forms[forms.size - 1]
        },
        setLocaleMessage = fun(local: String, message: UTSJSONObject) { messages.value.set(local, message) },
        getLocaleMessage = fun(local: String): UTSJSONObject { return messages.value.get(local) ?: _uO() },
        mergeLocaleMessage = fun(local: String, message: UTSJSONObject) { merge(messages.value, local, message) },
        setDateTimeFormat = fun(local: String, format: UTSJSONObject) { dateTimeFormats.set(local, format) },
        getDateTimeFormat = fun(local: String): UTSJSONObject { return dateTimeFormats.get(local) ?: _uO() },
        mergeDateTimeFormat = fun(local: String, format: UTSJSONObject) { merge(dateTimeFormats, local, format) },
        setNumberFormat = fun(local: String, format: UTSJSONObject) { numberFormats.set(local, format) },
        getNumberFormat = fun(local: String): UTSJSONObject { return numberFormats.get(local) ?: _uO() },
        mergeNumberFormat = fun(local: String, format: UTSJSONObject) { merge(numberFormats, local, format) },
        setTabBar = fun(local: String, tabBar: UTSArray<String>) { tabBars.set(local, tabBar) },
        getTabBar = fun(local: String): UTSArray<String> { return tabBars.get(local) ?: UTSArray() },
        availableLocales = getAllKeys(messages.value),
        availabilities = AvailabilitiesImpl()
    )
}

fun getAllKeys(map: Map<String, UTSJSONObject>): UTSArray<String> {
    val keys = UTSArray<String>()
    map.forEach { (k, _) -> keys.push(k) }
    return keys
}

/** A piece of a message: "text", "named" ({name}) or "list" ({0}). */
open class Token(open var type: String, open var value: String) : UTSObject()

fun parse(format: String): UTSArray<Token> {
    val tokens = UTSArray<Token>()
    var text = StringBuilder()
    var i = 0
    while (i < format.length) {
        // A "{" counts as a placeholder only when a "}" follows somewhere after it. Otherwise it
        // stays as text, so "a{b" yields a single text token.
        val close = if (format[i] == '{') format.indexOf('}', i) else -1
        if (close < 0) {
            text.append(format[i++])
            continue
        }
        if (text.isNotEmpty()) tokens.push(Token("text", text.toString()))
        text = StringBuilder()
        // The name runs to the first "}". For example, "Total {n}, {0}" gives text "Total ", named
        // "n", text ", " and list "0". "{}" gives a named token with an empty name.
        val name = format.substring(i + 1, close).trim()
        tokens.push(Token(if (name.isNotEmpty() && name.all { it.isDigit() }) "list" else "named", name))
        i = close + 1
    }
    if (text.isNotEmpty()) tokens.push(Token("text", text.toString()))
    return tokens
}

fun compile(tokens: UTSArray<Token>, values: Any?): UTSArray<Any> {
    val out = _uA<Any>()
    for (token in tokens) {
        // A list index past the end, an absent named key, or values of the wrong shape each
        // produce an empty string in the output.
        val value: Any? = when (token.type) {
            "list" -> (values as? UTSArray<*>)?.let { if (token.value.toInt() < it.length.toInt()) it[token.value.toInt()] else null }
            "named" -> (values as? UTSJSONObject)?.get(token.value)
            else -> token.value
        }
        out.push(value?.toString() ?: "")
    }
    return out
}
