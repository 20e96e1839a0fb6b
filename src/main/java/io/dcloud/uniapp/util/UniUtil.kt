/*
 * Converts style and layout values between the units a uni-app page uses (plain numbers, px,
 * rpx/upx, %, em) and device pixels, parses loosely typed values into primitives, and sets up
 * system bars and edge-to-edge layout on an Android window. px values are scaled by
 * UniSDKEngine.getScale(), and rpx values by the top activity's screen width over a 750-unit
 * design width; the init block registers these same conversions with UTSPlatform the first time
 * UniUtil is accessed. Unit suffixes are stripped by getNumberValue, which getInt, getFloat,
 * getLong and getDouble all share, and getInt memoises its parsed results in a 64-entry LruCache.
 * The value2FlexValue overloads build on value2px to turn CSS-like strings into FlexValue objects.
 * isAllScreenDevice keeps its first answer in two volatile fields and returns it on every later
 * call.
 */
package io.dcloud.uniapp.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.collection.LruCache
import androidx.core.view.WindowCompat
import io.dcloud.apicompat.ScreenMetrics
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.flexbox.FlexUnit
import io.dcloud.uniapp.dom.flexbox.FlexValue
import io.dcloud.uts.Map
import io.dcloud.uts.utslib.IRuntimeAdapter
import io.dcloud.uts.utslib.UTSPlatform
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object UniUtil {
    /**
     * Scales a distance to 0.3 ms per unit and clamps the result to [minTime, maxTime]. For
     * example, 1000 gives 300, 100 gives 30 which is raised to 100, and 2000 gives 600 which is
     * capped at 500.
     */
    fun calculateAnimationTime(distance: Float, minTime: Int = 100, maxTime: Int = 500): Long {
        var duration = Math.round(distance * 0.3f)
        duration = min(maxTime, max(minTime, duration))
        return duration.toLong()
    }

    /**
     * Shared by every getInt call: it maps the trimmed input text to its parsed Int and holds at
     * most 64 entries, evicting the least recently used.
     */
    private val sCache = LruCache<String, Int>(64)

    /**
     * Exposes the same cache instance getInt writes to, so callers can inspect or clear the
     * memoised parses.
     */
    fun getSCache(): LruCache<String, Int> {
        return sCache
    }

    /**
     * Runs once, when the object is first accessed, so UTS code can only use these conversions
     * after something has touched UniUtil.
     */
    init {
        UTSPlatform.setRuntimeAdapter(object : IRuntimeAdapter {
            override fun devicePX2px(devicePX: Number): Number? {
                // Device pixels are divided by the engine scale, turning them into the scaled unit
                // UTS works in.
                return px2dip(devicePX)
            }

            override fun rpx2px(value: Number): Number? {
                // rpx is first mapped to device pixels against a 750-wide design, then divided by
                // the engine scale, so UTS receives the same unit devicePX2px produces.
                return px2dip(UniUtil.rpx2px(value, 750f))
            }

        })
    }

    /**
     * Does nothing below API 26. A color of 0 sets the bar to transparent but leaves the icon
     * appearance unchanged, because lightness is only judged for a non-zero color.
     */
    internal fun setNavigationBarColor(window: Window, color: Int) {
        val _version = Build.VERSION.SDK_INT
        if (_version >= Build.VERSION_CODES.O) {
            window.navigationBarColor = color
            if (color != 0) {
                // A light bar background asks for light-appearance (dark) navigation icons, so the
                // buttons stay visible against it.
                val isDark = ResourceUtils.isLightColor(color)
                if (_version >= Build.VERSION_CODES.R) {
                    // API 30 and later use the insets controller; API 26–29 fall through to the
                    // older systemUiVisibility flag below.
                    WindowCompat.getInsetsController(window, window.decorView)
                        .isAppearanceLightNavigationBars = isDark
                } else if (_version >= Build.VERSION_CODES.O) {
                    var _flags = window.decorView.systemUiVisibility
                    _flags = if (isDark) {
                        _flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else {
                        // Clears only the light-navigation bit and keeps every other visibility
                        // flag already set on the decor view.
                        _flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                    window.decorView.systemUiVisibility = _flags
                }
            }
        }
    }

    /**
     * Changes only the icon appearance, not the bar color, and works through WindowCompat on every
     * API level; a color of 0 is ignored.
     */
    fun setNavigationBarStyle(window: Window, color: Int) {
        if (color != 0) {
            WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightNavigationBars = ResourceUtils.isLightColor(color)
        }
    }

    /**
     * On API 26 and later, only the icon appearance chosen by setNavigationBarColor outlasts this
     * method, because the bar color itself is set to transparent further down.
     */
    internal fun setImmersive(window: Window, navigationBarColor: Int = 0) {
        if (navigationBarColor != 0) {
            setNavigationBarColor(window, navigationBarColor)
        }
        var decorFitsSystemWindows = 0

        if (Build.VERSION.SDK_INT >= 19) {
            // The flags are ORed onto the current systemUiVisibility below, so flags set earlier
            // by other code are kept rather than replaced.
            decorFitsSystemWindows = decorFitsSystemWindows or (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // 布局延伸至导航栏
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    )
        }
        // 布局延伸至状态栏
        decorFitsSystemWindows = decorFitsSystemWindows or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        var _flags: Int = window.decorView.getSystemUiVisibility()
        _flags = _flags or decorFitsSystemWindows
        window.decorView.setSystemUiVisibility(_flags)
        // Transparent bar colors only take effect when the window draws the system bar backgrounds
        // itself, so this flag is added before the colors are set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Make the status bar transparent
        window.setStatusBarColor(Color.TRANSPARENT)
        // Make the navigation bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setNavigationBarColor(Color.TRANSPARENT)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Stops the system from laying a contrast scrim over the transparent navigation bar on
            // API 29 and later.
            window.isNavigationBarContrastEnforced = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 布局延伸至异形屏刘海区域
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    /**
     * A Number is divided by the engine scale. Anything else is cast to String first, so any other
     * type, null included, throws at the cast. Unit suffixes are dropped without converting, so
     * "20rpx" is treated as 20.
     */
    fun value2dip(value: Any?): Float {
        if (value is Number) {
            return px2dip(value)
        }
        return px2dip(getFloat(value as String))
    }

    /**
     * Numbers and unit-less or px strings are multiplied by the engine scale; with scale 3, "10px"
     * gives 30. For rpx/upx strings, isWeb=true converts against the screen width (100rpx on a
     * 1080-px screen gives 144), while isWeb=false returns the bare number unscaled. pDefValue and
     * pThrowError are handed to getFloat for text that does not parse.
     */
    fun value2px(value: Any?, pDefValue: Float = 0f, pThrowError: Boolean = false, isWeb: Boolean = true): Float {
        if (value is Number) {
            return value2px(value.toFloat())
        } else if (value is String && (value.endsWith(RPX) || value.endsWith(UPX))) {
            if(isWeb){
                return rpx2px(getFloat(value, pDefValue, pThrowError), 750f)
            }else{
                return getFloat(value, pDefValue, pThrowError)
            }
            
        }
        return value2px(getFloat(value, pDefValue, pThrowError)).toFloat()
    }

    fun value2px(value: Number): Float {
        // Infinity and NaN are returned as they are instead of being multiplied by the scale.
        if (value.toFloat().isInfinite() || value.toFloat().isNaN()) {
            return value.toFloat()
        }
        val px = value.toFloat() * UniSDKEngine.getScale()
        // Any positive result above 0.005 but below 1 is raised to 1 so a thin line does not
        // vanish; with scale 2, 0.3 gives 0.6, which becomes 1.
        if (px > 0.005 && px < 1) {
            return 1f
        }
        return px
    }

    /**
     * Result = value × screen width of the top activity ÷ uiWidth. With a 1080-px width and
     * uiWidth 750, 100 gives 144. As in value2px, results between 0.005 and 1 are raised to 1.
     */
    fun rpx2px(value: Number, uiWidth: Float): Float {
        val px2 = value.toFloat()
        val width = ViewUtils.getScreenWidth(UniSDKEngine.getAppHost()?.activityManager?.getTopActivity())
        val dd = px2 * width / uiWidth
        if (dd > 0.005 && dd < 1) {
            return 1F
        }
        return dd
    }

    /**
     * Unlike rpx2px, the width comes from ScreenMetrics.screenWidth() and the viewport is a
     * parameter. null gives 0, and text that is not a number after the suffix is removed throws
     * NumberFormatException from toFloat.
     */
    private fun transferRpxAndUpx(stringWithWXPostfix: String?, viewport: Float): Float {
        if (stringWithWXPostfix == null) {
            return 0f
        }
        var numberPart = stringWithWXPostfix
        if (stringWithWXPostfix.endsWith(RPX)) {
            numberPart = stringWithWXPostfix.substring(0, stringWithWXPostfix.indexOf(RPX))
        } else if (stringWithWXPostfix.endsWith(UPX)) {
            numberPart = stringWithWXPostfix.substring(0, stringWithWXPostfix.indexOf(UPX))
        }
        val parsed = numberPart.toFloat()
        return ScreenMetrics.screenWidth() / viewport * parsed
    }

    fun px2dip(value: Number): Float {
        // The inverse of value2px(Number) for finite values, apart from the rounding up of
        // sub-pixel results to 1.
        return value.toFloat() / UniSDKEngine.getScale()
    }

    // 是否为网络地址
    fun isNetPath(webviewUrl: String?): Boolean {
        return if (webviewUrl == null) {
            false
        } else (webviewUrl.startsWith("http://") && !webviewUrl.startsWith("http://localhost")) ||
                (webviewUrl.startsWith("https://") && !webviewUrl.startsWith("https://localhost")) ||
                (webviewUrl.startsWith("rtmp://") && !webviewUrl.startsWith("rtmp://localhost")) ||
                (webviewUrl.startsWith("rtsp://") && !webviewUrl.startsWith("rtsp://localhost"))
    }

    fun isSafeEntryName(path: String): Boolean {
        // Rejects any path that contains ".." or a percent sign anywhere, not only as a whole path
        // segment.
        return !path.contains(BACK) && !path.contains(PERCENT)
    }

    // 路径格式化
    fun standardizedURL(basePath: String, pPath: String): String {
        // Query and anchor are removed from basePath only. "./x.html" against "a/b.html" gives
        // "a/x.html". "../d.html" against "a/b/c.html" first drops "c.html" and then climbs one
        // level per leading "../", giving "a/d.html".
        var path = pPath
        var basePath = basePath
        basePath = stripQuery(stripAnchor(basePath))
        // 判断pPath是否./开始的
        if (path.startsWith("./")) {
            // 说明在当前的basePath下查找文件
            path = path.substring(2)
            // If basePath has no slash, the "./" has already been removed and the code carries on
            // to the "../" handling below.
            val index: Int = basePath.lastIndexOf('/')
            if (index >= 0) {
                basePath = basePath.substring(0, index + 1)
                return basePath + path
            }
        }

// 找到..的地方
// 获取上级目录basePath
        var startIndex: Int = path.indexOf("../")

        var srcPath = basePath
        var index: Int = srcPath.lastIndexOf('/')
        // With no slash in basePath there is no directory to resolve against, so the path is
        // returned as it stands, including any "../" it holds.
        if (index > -1) {// 可能有子目录

            srcPath = srcPath.substring(
                0, index
            )
            // 匹配所有../
            // abc/../cc/SS/dd.html cc/../tt.html
            while (startIndex > -1) {
                // Each pass removes three characters from the front of path, but srcPath only
                // climbs when the "../" found was at the very start of path.
                path = path.substring(3)
                val upIndex = srcPath.lastIndexOf('/')
                if (startIndex == 0 && upIndex > -1) {
                    srcPath = srcPath.substring(0, upIndex)
                }
                startIndex = path.indexOf("../")
            }
            // If a leading "../" climbs past the first slash, srcPath no longer contains '/' and
            // stops shrinking, so any extra "../" segments are simply removed.
            return "$srcPath/$path"
        }

        return path
    }

    /**
     * "__UNI__ABC" becomes "uni.UNIABC"; any other appid is appended as it is, for example
     * "uni.myapp". replace changes every "__UNI__" in the string, not only the prefix.
     */
    fun getUniAppPackage(appid: String): String {
        var moduleName = appid
        if (appid.startsWith("__UNI__")) {
            moduleName = appid.replace("__UNI__", "UNI")
        }
        return "uni.$moduleName"
    }

    private fun parsePercent(percent: String, max: Int): Int {
        // Works in float and then truncates; "50" with max 200 gives 100, and "33.3" with max 10
        // gives 3. Text that is not a number throws NumberFormatException.
        return (percent.toFloat() / HUNDRED * max).toInt()
    }

    /**
     * The first call decides the answer and later calls return it even if a different Activity is
     * passed. The flag is set to true before the check runs.
     */
    fun isAllScreenDevice(context: Activity): Boolean {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice
        }
        mHasCheckAllScreen = true
        mIsAllScreenDevice = false
        // android P 刘海屏判断
        if (Build.VERSION.SDK_INT >= 28) {
            // rootWindowInsets is null until the decor view is attached, in which case the check
            // falls through to the aspect-ratio test below.
            val displayCutout = context.window.decorView.rootWindowInsets?.displayCutout
            if (displayCutout != null) {
                //全面屏 or 刘海屏
                mIsAllScreenDevice = true
                return mIsAllScreenDevice
            }
        }
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        val width = point.x
        val height = point.y
        var longS = 0f
        var shortS = 0f
        if (width < height) {
            longS = height.toFloat()
            shortS = width.toFloat()
        } else {
            longS = width.toFloat()
            shortS = height.toFloat()
        }
        // The real display size includes the system bars. 1080×2340 gives about 2.17 and counts as
        // an all-screen device; 1080×1920 gives about 1.78 and does not.
        if (longS / shortS >= 1.97f) {
            mIsAllScreenDevice = true
        }
        return mIsAllScreenDevice
    }

    @Volatile
    private var mHasCheckAllScreen = false

    @Volatile
    private var mIsAllScreenDevice = false

    /**
     * Reads only the window's FLAG_FULLSCREEN flag; system UI visibility flags such as the
     * immersive ones set above are not consulted.
     */
    fun isFullScreen(activity: Activity?): Boolean {
        return if (activity == null) {
            false
        } else (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    /**
     * Looks only at the decor view's direct children for a visible view whose resource entry name
     * is "navigationBarBackground".
     */
    fun isNavigationBarExist(activity: Activity): Boolean {
        val vp = activity.window.decorView as ViewGroup
        for (i in 0 until vp.childCount) {
            vp.getChildAt(i).context.packageName
            try {
                if (vp.getChildAt(i).id != -1) {
                    // getResourceEntryName throws for ids it cannot resolve, such as generated
                    // ones; the catch skips that child and carries on with the next.
                    val id = activity.resources.getResourceEntryName(vp.getChildAt(i).id)
                    if (NAVIGATION == id) {
                        if (vp.getChildAt(i).visibility == View.VISIBLE) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                //Ignored.
            }
        }
        return false
    }

    /**
     * The entry name the platform gives the decor view's navigation bar background view;
     * isNavigationBarExist matches against it.
     */
    private const val NAVIGATION = "navigationBarBackground"

    private const val HUNDRED = 100

    /**
     * Used by isSafeEntryName to reject paths that could step out of a directory.
     */
    const val BACK: String = ".."

    // 截掉#后面的字符
    fun stripAnchor(url: String): String {
        return URLUtil.stripAnchor(url)
    }

    fun stripQuery(url: String): String {
        // Cuts at the first '?', so everything after it is dropped, including any '#' fragment.
        val index = url.indexOf('?')
        if (index != -1) {
            return url.substring(0, index)
        }
        return url
    }

    fun deviceOrientation(context: Context): String {

        val configuration: Configuration = context.resources.configuration
        // Square and undefined orientations match neither branch and give an empty string.
        when (configuration.orientation) {

            Configuration.ORIENTATION_LANDSCAPE -> {

                return "landscape";

            }

            Configuration.ORIENTATION_PORTRAIT -> {

                return "portrait";

            }
        }
        return "";
    }

    /**
     * An existing file is deleted and created again before writing. The bitmap is always stored as
     * PNG whatever the file extension, and it is recycled only after the write succeeds.
     */
    fun saveBitmapToFile(bitmap: Bitmap, savePath: String?, isRecycle: Boolean): Boolean {
        try {
            val file = File(savePath)
            val parent = file.parentFile
            if (!parent.exists()) {
                parent.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            FileOutputStream(file).use { fos ->
                //PNG是无损的,会忽略质量参数100
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            if (isRecycle) {
                bitmap.recycle()
            }
            return true
        } catch (e: Exception) {
            // Any failure, whether creating directories, creating the file or compressing, is
            // logged and turned into false; the bitmap is then not recycled.
            e.printStackTrace()
            return false
        }
    }

    /**************************************UTSRuntime */
    fun isLength(value: Any?): Boolean {
        // Strings count as lengths when they are all digits or end in px, rpx, %, em or upx; since
        // rpx and upx also end in "px", those two checks only add to what the px check already
        // accepts.
        if (value is Number) {
            return true
        }
        if (value is String) {
            val str = value as String?
            if (TextUtils.isDigitsOnly(str) || str!!.endsWith(PX) || str!!.endsWith(
                    RPX
                ) || str!!.endsWith(PERCENT) || str!!.endsWith(EM) || str!!.endsWith(UPX)
            ) {
                return true
            }
        }
        return false
    }

    fun isEmpty(pObj: Any?): Boolean {
        // The text "null" in any letter case counts as empty, so the string "NULL" gives true, as
        // does the value null.
        if (pObj == null || pObj == "") return true
        if (pObj.toString().length == 4) {
            val temp = pObj.toString().lowercase()
            if (temp == "null") {
                return true
            }
        }
        return false
    }

    private fun getNumberValue(value: Any): String {
        var value = value
        // Leading and trailing whitespace is trimmed before the suffix test, so " 12px " gives
        // "12".
        value = value.toString().trim()
        // rpx and upx are tested before px because both also end in "px"; if px came first,
        // "10rpx" would leave "10r".
        if (value.endsWith(RPX)) {
            return value.substring(0, value.indexOf(RPX))
        } else if (value.endsWith(UPX)) {
            return value.substring(0, value.indexOf(UPX))
        } else if (value.endsWith(PX)) {
            return value.substring(0, value.indexOf(PX))
        } else if (value.endsWith(EM)) {
            return value.substring(0, value.indexOf(EM))
        }
        return value
    }

    /**
     * Unit suffixes recognised by getNumberValue, isLength and the value2px / value2FlexValue
     * conversions.
     */
    const val RPX: String = "rpx"
    const val PX: String = "px"
    const val PERCENT: Char = '%'
    const val EM: String = "em"
    const val UPX: String = "upx"
    const val DEG: String = "deg"

    fun getBoolean(value: Any?, df: Boolean): Boolean {
        if (value != null) {
            // Only the exact lowercase texts "true" and "false" match; "TRUE", "1" or any other
            // value returns df.
            if (TextUtils.equals("false", value.toString())) {
                return false
            }
            if (TextUtils.equals("true", value.toString())) {
                return true
            }
        }
        return df
    }
    fun getWebBoolean(value: Any?, df: Boolean = true): Boolean {
        if (value == null) return df
        // Any non-null value that is not a Boolean counts as true, including the string "false".
        if (value is Boolean) return value
        return true
    }


    fun getInt(value: Any?): Int {
        return getInt(value, 0)
    }


    fun getInt(value: Any?, df: Int): Int {
        // null and the empty string return df straight away, before the cache is consulted.
        if (value == null || value is String && value.length == 0) {
            return df
        }

        val keyStr = value.toString().trim()
        // The cache key is the trimmed text, so 12, "12" and " 12 " share one entry.
        val cacheValue = sCache.get(keyStr)
        if (cacheValue != null) {
            return cacheValue
        }
        val result: Int = try {
            (getNumberValue(keyStr).toFloat()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            df
        }
        // The parsed result is stored unless the input value equals df.
        if (value != df) {
            sCache.put(keyStr, result)
        }
        return result
    }

    fun getFloat(value: Any): Float {
        return getFloat(value, 0f)
    }

    /**
     * Units are stripped but not converted, so "12rpx" gives 12. A parse failure rethrows when
     * throwError is true and otherwise returns def.
     */
    fun getFloat(value: Any?, def: Float, throwError: Boolean = false): Float {
        return try {
            if (value == null || value is String && value.length == 0) {
                return def
            }
            getNumberValue(value).toFloat()
        } catch (e: Exception) {
            if (throwError) {
                throw e
            }
            e.printStackTrace()
            def
        }
    }

    /**
     * Unlike getFloat it strips no suffix, so "12px" returns fallbackValue; types other than
     * Number and String also return it.
     */
    fun getPureFloat(value: Any?, fallbackValue: Float): Float {
        if (value is Number) {
            return value.toFloat()
        } else if (value is String) {
            try {
                return (value as String).toFloat()
            } catch (e: Exception) {
                return fallbackValue
            }
        }
        return fallbackValue
    }


    fun getLong(value: Any?): Long {
        return getLong(value, 0L)
    }


    fun getLong(value: Any?, df: Long): Long {
        if (value == null || value is String && value.length == 0) {
            return df
        }

        val result: Long
        try {
            // Parsed directly as Long with no Float step, so "1.5" fails and returns df, whereas
            // getInt would give 1.
            result = getNumberValue(value).toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return df
        }
        return result
    }

    fun getDouble(value: Any?): Double {
        // Any value that cannot be parsed, null included, gives 0.0; there is no caller-supplied
        // default.
        if (value == null) {
            return 0.0
        }

        try {
            return getNumberValue(value).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0
        }

    }

    /**
     * Float.MAX_VALUE as the precision means fraction digits are never cut short.
     */
    fun fastGetFloat(raw: String): Float {
        return fastGetFloat(raw, Float.MAX_VALUE)
    }

    /**
     * Hand-written parser: an optional sign, then integer digits, then an optional '.' and
     * fraction digits, stopping at the first other character and returning whatever was read so
     * far. "12px" gives 12 and "abc" gives 0. Exponents are not recognised. precision limits how
     * many fraction digits are read: "-12.345" with precision 2 gives -(12 + 0.3 + 0.04) = -12.34.
     */
    fun fastGetFloat(raw: String, precision: Float): Float {
        if (TextUtils.isEmpty(raw)) {
            return 0f
        }
        var frac = 0
        var positive: Boolean
        var exp: Int
        var value: Float
        var i: Int = 0
        if (raw[i] == '-') {
            positive = false
            ++i
        } else if (raw[i] == '+') {
            positive = true
            ++i
        } else {
            positive = true
        }

        value = 0f
        var src_ch: Int
        while (i < raw.length) {
            src_ch = raw[i].toInt()
            if (src_ch !in 48..57) {
                break;
            }
            // Subtracting the code of '0' turns the character code into its digit value before it
            // is added.
            value = (value * 10) + src_ch - '0'.toInt()
            i++
        }

        if (i < raw.length && raw[i] == '.') {
            exp = 10
            for (index in i + 1 until raw.length) {
                if (frac.toFloat() >= precision) { // ignore additional precision
                    break
                }
                src_ch = raw[index].toInt()
                if (src_ch !in 48..57) {
                    break;
                }
                // Each fraction digit is divided by the next power of ten: 10, 100, 1000 and so
                // on.
                value += (src_ch - '0'.toInt()).toFloat() / exp
                exp *= 10
                frac++;
            }
        }

        if (!positive) {
            return -value
        }
        return value
    }

    /**
     * 防止解析string成float报错
     */
    fun parseFloat(pFloat: String?, pRelFloat: Float, pDeft: Float, scale : Float): Float {
        // Lowercases the text and removes one trailing "px". A plain number is multiplied by
        // scale, so "10px" with scale 2 gives 20. "50%" with pRelFloat 300 gives 150 and is not
        // scaled. Anything else returns pDeft.
        if (pFloat == null) return pDeft
        var pFloat: String? = pFloat
        pFloat = pFloat!!.lowercase()
        if (pFloat.endsWith("px")) {
            pFloat = pFloat.substring(0, pFloat.length - 2)
        }
        try {
            return pFloat.toFloat() * scale
        } catch (e: NumberFormatException) {
            var deft = pDeft
            // Only reached when toFloat threw NumberFormatException; if the text before '%' is not
            // a number either, pDeft is kept.
            if (pFloat.endsWith(PERCENT)) {
                pFloat = pFloat.substring(0, pFloat.length - 1)
                try {
                    deft = pRelFloat * pFloat.toFloat() / 100
                } catch (mE: Exception) {
                }
            }
            return deft
        }
    }

    /**
     * 防止解析string成int报错
     */
    fun parseInt(value: String): Int {
        try {
            // Any text containing '.' returns 0 instead of being truncated, so "3.5" gives 0, as
            // do empty and out-of-range text.
            if (!TextUtils.isEmpty(value) && !value.contains(".")) {
                return value.toInt()
            }
        } catch (ignore: NumberFormatException) {
        }
        return 0
    }

    fun parseUnitOrPercent(valveStr: String?, unit: Int): Int {
        if (valveStr == null) {
            return 0
        }
        // The split is at the last '%'. "25%" with unit 400 gives 100, "40" gives 40, and "abc"
        // gives 0. A '%' case whose prefix is not a number throws from parsePercent, since only
        // parseInt swallows errors.
        val index = valveStr.lastIndexOf(PERCENT)
        return if (index == -1) {
            parseInt(valveStr)
        } else {
            parsePercent(valveStr.substring(0, index), unit)
        }
    }

    fun parseFloat(valveStr: String?): Float {
        try {
            // null, the empty string and the exact text "null" all give 0f without attempting a
            // parse.
            return if (valveStr == null || TextUtils.isEmpty(valveStr) || TextUtils.equals(
                    valveStr,
                    "null"
                )
            ) 0f else valveStr.toFloat()
        } catch (ignore: NumberFormatException) {
        }
        return 0f
    }


    fun getString(value: Any?): String? {
        return getString(value, null)
    }

    fun getString(value: Any?, df: String?): String? {
        if (value == null) {
            return df
        }
        // Any non-String value is turned into its toString() text rather than returned as null.
        return if (value is String) {
            value
        } else value.toString()

    }


    fun getList(value: Any?): List<Any?>? {
        var list: List<Any?>? = null
        // The cast is unchecked: element types are not verified, and any non-List value gives
        // null.
        if (value is List<*>) {
            list = value as List<Any?>?
        }
        return list
    }

    /**
     * Any map (a UTS Map, a parsed JSON object) with string keys, or null.
     */
    fun getMap(value: Any?): kotlin.collections.Map<String, Any?>? {
        var map: kotlin.collections.Map<String, Any?>? = null
        // Key types are not checked, so a map with non-String keys passes the cast and only fails
        // later, when a key is used as a String.
        if (value is kotlin.collections.Map<*, *>) {
            map = value as kotlin.collections.Map<String, Any?>?
        }
        return map
    }

    fun <T> getArray(value: Any?): Array<T>? {
        var array: Array<T>? = null
        // Unchecked cast: element type T is not verified here, so a mismatch only surfaces when an
        // element is read as T.
        if (value is Array<*>) {
            array = value as Array<T>?
        }
        return array
    }

    fun getUTSMap(value: Any?): Map<String, Any?>? {
        var map: Map<String, Any?>? = null
        // Matches only the UTS Map type imported above; a plain Kotlin map that is not one gives
        // null.
        if (value is Map<*, *>) {
            map = value as Map<String, Any?>?
        }
        return map
    }

     /**
     * 根据屏幕像素的DPI计算像素px
     * */
    fun pxFromDp(dp: Float, metrics: DisplayMetrics?): Int {
        //dp to pixels based on the screen density
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            metrics
        ).roundToInt()
    }

    /**
     * 计算sp对应的像素， 注意 字体拉伸的计算不同，需要使用TypedValue.COMPLEX_UNIT_SP
     * */
    fun pxFromSp(sp: Float, metrics: DisplayMetrics?): Int {
        //sp to pixels based on the scaled density
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            metrics
        ).roundToInt()
    }

    /**根据DPI计算屏幕逻辑规格
     * */
    fun dpiFromPx(px: Int, metrics: DisplayMetrics): Float {
        //density
        return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * <code>FlexValue</code> 对象创建辅助方法
     */
    fun value2FlexValue(
        value: Any?,
        default: FlexValue = FlexValue.ZERO,
        valueSetter: (value: FlexValue?) -> Unit
    ) {
        // Strings are matched in this order: empty, "auto", rpx/upx, px, %, then env(...) or
        // var(...). A number or any other string reaches the generic conversion at the end.
        if (value is String) {
            if (TextUtils.isEmpty(value)) { //flex-basis=""
                return valueSetter(default)
            }
            val strSpeciticValue = value.trim().lowercase()
            if ("auto" == strSpeciticValue) {
                return valueSetter(FlexValue.AUTO)
            }
            if (strSpeciticValue.endsWith(UPX) || strSpeciticValue.endsWith(RPX)) {
                try {
                    // isWeb=false means the bare rpx number reaches FlexValue.rpxpoint without
                    // being converted against the screen width.
                    return valueSetter(
                        FlexValue.rpxpoint(
                            this.value2px(
                                strSpeciticValue,
                                default.value,
                                true,
                                false
                            )
                        )
                    )
                } catch (e: Exception) {
                    // When a parse fails, valueSetter is never called, so whatever value the
                    // caller already holds stays unchanged.
                    return
                }
            } else if (strSpeciticValue.endsWith(PX)) {
                try {
                    // Goes through value2px, so the number is multiplied by the engine scale:
                    // "10px" with scale 2 gives a 20 point value.
                    return valueSetter(FlexValue.point(this.value2px(strSpeciticValue, default.value, true)))
                } catch (e: Exception) {
                    return
                }
            } else if (strSpeciticValue.endsWith(PERCENT.toString())) { // flex-basis="100%"
                try {
                    // The number before the last '%' is passed as it is: "100%" gives
                    // percent(100), not 1.
                    return valueSetter(
                        FlexValue.percent(
                            strSpeciticValue.substring(
                                0,
                                strSpeciticValue.lastIndexOf(PERCENT)
                            ).toFloat()
                        )
                    )
                } catch (e: Exception) {
                    return
                }
            } else if (strSpeciticValue.startsWith("env") || strSpeciticValue.startsWith(
                    "var"
                )
            ) {
                // env() and var() expressions are kept as text in a function-type FlexValue for
                // later resolution.
                return valueSetter(
                    FlexValue.function(
                        strSpeciticValue
                    )
                )
            }
        }

        try {
            // throwError=true makes text that does not parse fail here; the empty catch then skips
            // the setter, just as the branches above do.
            return valueSetter(
                FlexValue(
                    this.value2px(
                        value,
                        default.value,
                        true,
                        true
                    ), FlexUnit.POINT
                )
            )
        } catch (e: Exception) {

        }

    }

    /**
     * <code>FlexValue</code> 对象创建辅助方法
     */
    fun value2FlexValue(value: Any?, default: FlexValue = FlexValue.ZERO): FlexValue {
        // Unlike the callback overload, there is no special case for the empty string and no
        // env()/var() handling; such input falls through to the default handling after the try.
        try {
            if (value is String) {
                val strSpeciticValue = value.trim().lowercase()
                if ("auto" == strSpeciticValue) {
                    return FlexValue.AUTO
                }
                else if (strSpeciticValue.endsWith(UPX) || strSpeciticValue.endsWith(RPX)) {
                    // As in the callback overload, the rpx number is passed unconverted because
                    // isWeb is false.
                    return FlexValue.rpxpoint(
                        this.value2px(
                            strSpeciticValue,
                            default.value,
                            true,
                            false
                        )
                    )

                }
                else if (strSpeciticValue.endsWith(PX)) {
                    return FlexValue.point(
                        this.value2px(
                            strSpeciticValue,
                        default.value,
                        true
                    ))
                }
                else if (strSpeciticValue.endsWith(PERCENT.toString())) {
                    return FlexValue.percent(
                        strSpeciticValue.substring(
                            0,
                            strSpeciticValue.lastIndexOf(PERCENT)
                        ).toFloat()
                    )

                }
            }
            else if (value is Number) {
                // A Number is multiplied by the engine scale and built with FlexValue.point.
                return FlexValue.point(
                    this.value2px(
                        value,
                        default.value,
                        true,
                        true
                    )
                )
            }

        } catch (e: Exception) {}
        // Reached for unmatched or unparsable input and any type other than String or Number. With
        // a POINT default, the value is parsed again without throwing, so text that does not parse
        // yields default.value multiplied by the engine scale. Any other default unit returns
        // default as it is.
        val unit = default.unit
        if (unit == FlexUnit.POINT) {
            return FlexValue(
                this.value2px(
                    value,
                    default.value,
                    false,
                    true
                ), FlexUnit.POINT
            )
        }
        return default
    }

    /**************************************UTSRuntime end */
}
