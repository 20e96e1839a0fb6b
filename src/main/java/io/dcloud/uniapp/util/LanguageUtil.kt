package io.dcloud.uniapp.util

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Device and app language as uni language codes ("zh-Hans", "zh-Hant", "en", ...) and lookup of
 * localised texts keyed by such codes.
 */
object LanguageUtil {
    @Volatile
    private var deviceDefLocalLanguage: String = normalize(Locale.getDefault())

    /**
     * Reads the language of the device's first locale again (it may change while the app runs).
     */
    fun updateDeviceDefLocalLanguage(ctx: Context) {
        val config = ctx.resources.configuration
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales.takeIf { !it.isEmpty }?.get(0)
        } else {
            @Suppress("DEPRECATION") config.locale
        } ?: Locale.getDefault()
        deviceDefLocalLanguage = normalize(locale)
    }

    fun getDeviceDefLocalLanguage(): String {
        return deviceDefLocalLanguage
    }

    /**
     * The app follows the device language.
     */
    fun getDeviceAppLanguage(): String {
        return deviceDefLocalLanguage
    }

    /**
     * The text for the app language from [localMap], tried as "zh-Hans", then "zh"; [text] when
     * the map has none.
     */
    fun getString(localMap: Map<*, *>, text: String?): String? {
        val lang = getDeviceAppLanguage()
        val candidates = listOf(lang, lang.substringBefore('-'))
        for (key in candidates) {
            val v = localMap[key]
            if (v is String) {
                return v
            }
        }
        return text
    }

    private fun normalize(locale: Locale): String {
        val language = locale.language
        if (language != "zh") {
            return language
        }
        val script = locale.script
        if (script == "Hant" || (script.isEmpty() && locale.country in setOf("TW", "HK", "MO"))) {
            return "zh-Hant"
        }
        return "zh-Hans"
    }
}
