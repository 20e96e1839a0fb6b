package io.dcloud.uniapp.util

import android.util.Base64
import kotlin.text.Charsets

object EncryptionUtils {

    // XORs every GBK-encoded byte with 8; applying it twice restores the input
    private fun encryptString(str: String) = String(str.toByteArray(charset("GBK")).map { (it.toInt() xor 8).toByte() }.toByteArray(), charset("GBK"))

    fun decodeString(str: String) = encryptString(String(Base64.decode(str, Base64.NO_WRAP), Charsets.UTF_8))

    fun encodeString(str: String) = String(Base64.encode(encryptString(str).toByteArray(charset("GBK")), Base64.NO_WRAP))

}
