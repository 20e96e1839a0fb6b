/*
 * Holds the current app and page ids and small converters shared by the navigation bar code for
 * colors, color state lists, button type glyphs, icon sources and typefaces. init must be called
 * before appId or pageId is read, which happens in convertIconPath, convertTypefacePath and button
 * tap handling. Because both are lateinit, reading them earlier throws.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.Base64

import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.util.TypeFaceUtil

import java.util.regex.Pattern

object NavigationBarUtil {

    lateinit var appId: String
    lateinit var pageId: String

    /**
     * Matches a data URI image prefix such as "data:image/png;base64," at the start of the string;
     * null gives false.
     */
    private fun checkBase64(src: String?): Boolean {
        src ?: return false
        val regex = "^data:image/.*;base64,"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(src)
        return matcher.find()
    }

    fun init(appId: String, pageId: String) {
        this.appId = appId
        this.pageId = pageId
    }

    fun changeColorAlpha(color: Int, alphaFactor: Float = 0.3f): Int {
        // Scales the alpha and truncates it, so alpha 255 with the default 0.3 gives 76; the red,
        // green and blue channels are kept.
        val alpha = (Color.alpha(color) * alphaFactor).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun convertButtonType(type: String?): String? {
        if (type == null) {
            return null
        }

        return when (type) {
            "back" -> "\ue601"
            "forward" -> "\ue600"
            "home" -> "\ue605"
            "menu" -> "\ue606"
            "close" -> "\ue650"
            "share" -> "\ue602"
            "favorite" -> "\ue604"
            else -> null
        }
    }

    /**
     * Returns a ByteArray decoded from the part after the data URI prefix, the string itself for
     * http or https addresses, or a Uri for paths resolved through the app's resources. It returns
     * null when the app or its resources are not found.
     */
    fun convertIconPath(path: String?): Any? {
        path ?: return null
        if (checkBase64(path)) {
            val base64 = path.replaceFirst("^data:image/.*;base64,".toRegex(), "")
            return Base64.decode(base64, Base64.DEFAULT)
        }
        // 网络地址直接返回
        if (path.startsWith("https") || path.startsWith("http")) {
            return path
        }
        val appDelegate = UniAppManager.findApp(this.appId)
        appDelegate?.appResource?.let {
            return Uri.parse(it.convertFullPath(path, true))
        }
        return null
    }

    fun convertTypefacePath(path: String?): Typeface? {
        path ?: return null
        val delegate = UniAppManager.findApp(this.appId)
        delegate?.appResource?.let {
            return TypeFaceUtil.createTypeface(it.convertFullPath(path))
        }
        return null
    }

    fun createColorStateList(normalColor: Int, pressedColor: Int): ColorStateList {
        // 创建颜色数组
        val colorStateList = intArrayOf(pressedColor,normalColor)
        // 创建状态数组
        val stateStateList = arrayOf(
            // 按下状态
            intArrayOf(android.R.attr.state_pressed),
            // 默认状态
            intArrayOf()
        )
        // 创建 ColorStateList
        return ColorStateList(stateStateList, colorStateList)
    }

    fun getTypeface(ctx : Context):Typeface?{

        return TypeFaceUtil.getInternalTypeface("uni-icon")
    }
}
