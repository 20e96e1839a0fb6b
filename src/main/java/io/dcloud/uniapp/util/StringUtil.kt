package io.dcloud.uniapp.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import kotlin.math.pow

object StringUtil {

    @JvmStatic
    fun format(format: String?, vararg args: Any): String {
        // Locale.US keeps digits and the decimal separator fixed whatever the device language, so
        // "%.1f" of 1.5 gives "1.5", never "1,5"; a null format throws here.
        return String.format(Locale.US, format!!, *args)
    }

    // 转子符串为unicode字符。
    fun convert(str: String?): String {
        var str: String? = str
        str = str ?: ""
        var tmp: String
        val sb = StringBuffer(1000)
        sb.setLength(0)
        for (i in 0 until str.length) {
            val c = str[i]
            sb.append("\\u")
            tmp = Integer.toHexString(c.code ushr 8) // 取出高8位
            if (tmp.length == 1) sb.append("0")
            sb.append(tmp)
            tmp = Integer.toHexString(c.code and 0xFF) // 取出低8位
            if (tmp.length == 1) sb.append("0")
            sb.append(tmp)
        }
        return sb.toString()
    }

    // 处理字符串：每个字节与 8 异或
    fun dealString(str: String): String {
        val data = str.toByteArray()
        // Bytes come from the default charset and are decoded with it again after bit 3 of each is
        // flipped.
        for (i in data.indices) {
            data[i] = (data[i].toInt() xor 8).toByte()
        }
        return String(data)
    }

    /**
     * 从 JSON 字符串中读取 key 对应的值，解析失败时返回 null
     */
    fun getSCString(jsonObj: String?, key: String?): String? {
        var result: String? = null
        if (jsonObj != null) {
            try {
                // optString gives an empty string when the key is absent; null comes only from
                // null input or text that cannot be parsed.
                result = JSONObject(jsonObj).optString(key)
            } catch (e: JSONException) {
                // 解析失败返回 null
            }
        }
        return result
    }

    /**
     * 忽略大小写判断字符串是否相等
     */
    fun isEquals(pStr1: String?, pStr2: String?): Boolean {
        // Either side null gives false, so two nulls are not equal.
        if (pStr1 == null) {
            return false
        }
        return if (pStr2 == null) {
            false
        } else pStr1.equals(pStr2, ignoreCase = true)
    }

    // 还原unicode字符
    fun revert(str: String?): String {
        var str: String? = str
        str = str ?: ""
        if (str.indexOf("\\u") == -1) return str
        val sb = StringBuffer(1000)
        var i = 0
        while (i < str.length) {
            val s = str.substring(i)
            if (s.startsWith("\\u") && s.length >= 6) {
                val s2 = str.substring(i, i + 6)
                var tmp = s2.substring(2)
                var j = 0
                for (k in 0 until tmp.length) {
                    var tmp2 = tmp[k].code
                    // Codes 97 to 102 are 'a' to 'f', mapped to 10 to 15; any other character is
                    // read as a decimal digit by subtracting 48, the code of '0'.
                    tmp2 = when (tmp2) {
                        97 -> 0xa
                        98 -> 0xb
                        99 -> 0xc
                        100 -> 0xd
                        101 -> 0xe
                        102 -> 0xf
                        else -> tmp2 - 48
                    }
                    j += tmp2 * 16.0.pow((tmp.length - k - 1).toDouble()).toInt()
                }
                sb.append(j.toChar())
                i += 6
            } else {
                sb.append(str[i])
                i++
            }
        }
        val rst = sb.toString()
        return rst
    }

    fun textToBitmap(activity: Activity?, text: String?): Bitmap? {
        try {
            // A null activity or empty text gives null, as does any exception thrown while
            // drawing.
            if (activity == null || TextUtils.isEmpty(text)) {
                return null
            }
            val pt10 = UniUtil.pxFromDp(10f, activity.resources.displayMetrics)
            val pt5 = UniUtil.pxFromDp(5f, activity.resources.displayMetrics)
            val textPaint = TextPaint()
            // 需要打印的字体颜色
            textPaint.color = Color.BLACK
            textPaint.isAntiAlias = true
            // 需要打印的字体大小
            textPaint.textSize = UniUtil.pxFromDp(12f, activity.resources.displayMetrics).toFloat()
            // Lines wrap at a fixed 450 px width with 1.3 line spacing; the bitmap adds 10 dp to
            // each dimension and the 5 dp shift leaves a 5 dp margin on every side.
            val staticLayout: Layout = StaticLayout(
                    text, textPaint, 450, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true
            )

            // 创建合适大小的图片（原始尺寸即可）
            val image = Bitmap.createBitmap(
                    staticLayout.width + pt10, staticLayout.height + pt10,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(image)
            // 平移画布，为文字留出边距
            canvas.translate(pt5.toFloat(), pt5.toFloat())
            // drawColor fills the whole bitmap despite the shift, and must run before the layout
            // draws or it would cover the text.
            canvas.drawColor(Color.WHITE)
            staticLayout.draw(canvas)
            return image
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 去除字符串首尾的指定字符
     */
    fun trimString(pSrc: String, pTrimChar: Char): String {
        var pSrc: String = pSrc
        if (pSrc != "") {
            // At most one trim character goes from each end: "//a//" gives "/a/". For "/" pos1 is
            // 1 and pos2 is 0, so the result is "".
            val pos1 = if (pSrc[0] == pTrimChar) 1 else 0
            val pos2 = if (pSrc[pSrc.length - 1] == pTrimChar) pSrc.length - 1 else pSrc.length
            pSrc = if (pos1 <= pos2) pSrc.substring(pos1, pos2) else ""
        }
        return pSrc
    }

    /**
     * 去除字符串数组中每个元素首尾的指定字符
     */
    fun trimString(pSrc: Array<String>, pTrimChar: Char): Array<String> {
        // Elements are replaced in place; the returned array is the one passed in.
        for (i in pSrc.indices) {
            pSrc[i] = trimString(pSrc[i], pTrimChar)
        }
        return pSrc
    }
}
