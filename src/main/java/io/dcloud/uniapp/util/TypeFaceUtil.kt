/*
 * Picks and loads typefaces for text drawing. apply either restyles a Paint's current typeface or
 * resolves a family name through getTypeface, which checks page fonts, then app fonts, then
 * bundled asset fonts, then system fonts. loadFontFaceImpl registers fonts into a caller-supplied
 * map from base64 data, local paths or network downloads, and records each font's file path in
 * mFontPathCache. Network loads use requestFontMap to share finished results and to reject
 * duplicate in-flight requests. After each successful load, the family name is announced through
 * fontFaceAvailableEvent.
 */
package io.dcloud.uniapp.util

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.Base64

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.NativeLoadFontFaceFail
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.runtime.UniResource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object TypeFaceUtil {

    private const val TAG = "TypeFaceUtil"

    /**
     * Receives a family name each time notifyComponent runs. With the default settings it keeps no
     * replay, so a collector that subscribes after an emission never sees that family.
     */
    val fontFaceAvailableEvent = MutableSharedFlow<String>()
    /**
     * Uses the main dispatcher with a SupervisorJob, so one failed launch does not cancel later
     * emissions.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Families listed here are served only by getInternalTypeface from bundled assets and never
     * fall through to the system lookup.
     */
    private val mInternalFonts = listOf(
        "uni-icon",
    )
    /**
     * Extensions are tried in this order by getInternalTypeface.
     */
    private val FONT_EXTENSIONS = listOf(".ttf", ".otf").toTypedArray()
    /**
     * Keyed by name, weight and style concatenated, so "uni-icon" with weight 400 and style 0
     * becomes "uni-icon4000". This map is not synchronized.
     */
    private val mFontCache = mutableMapOf<String, Typeface>()
    /**
     * Maps a family to the local file it was loaded from. It is synchronized because download
     * callbacks write to it from OkHttp's background thread.
     */
    val mFontPathCache: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf<String, String>())

    /**
     * Reads Typeface's static sSystemFontMap by reflection once, on first use. It is only
     * consulted to test whether a name is a system family; a null result disables that check.
     */
    private val mSystemFontMap: Map<String, Typeface>? by lazy {
        ReflectionUtils.getFieldValue(null,
            "sSystemFontMap", Typeface::class.java) as Map<String, Typeface>?
    }

    /**
     * Holds the state of each network load, keyed by family: a null value means a download is in
     * flight, a non-null value is the finished typeface, and the key is removed on failure.
     */
    var requestFontMap = Collections.synchronizedMap(HashMap<String, Typeface?>())

    /**
     * Emits inside a launched coroutine so that callers on any thread, including download
     * callbacks, never suspend.
     */
    internal fun notifyComponent(fontFamily: String) {
        scope.launch {
            fontFaceAvailableEvent.emit(fontFamily)
        }
    }

    /**
     * Maps the flag values 1 to 700 and 0 or -1 to 400; any other weight passes through, so 500
     * stays 500. The result is used with the API 28+ Typeface.create(tf, weight, italic).
     */
    private fun normalizeWeight(weight: Int): Int {
        return when (weight) {
            1 -> {
                700
            }
            0, -1 -> {
                400
            }
            else -> {
                weight
            }
        }
    }
    /**
     * Builds the pre-API-28 style bits: bit 1 for bold when weight is 1 or at least 700, and bit 2
     * for italic when style is 2. For example, weight 700 with style 2 gives 3, which is
     * Typeface.BOLD_ITALIC.
     */
    private fun mergeStyle(weight: Int, style: Int): Int {
        var mergeInt = 0
        if (weight == 1 || weight >= 700) {
            mergeInt = 1
        }
        if (style == 2) {
            mergeInt = mergeInt or 2
        }
        return mergeInt
    }

    fun apply(paint: Paint, style: Int, weight: Int, family: String?, nvuePageId: String?) {
        var tf = paint.typeface
        if (tf == null) {
            tf = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        val normalizeWeight = normalizeWeight(weight)
        // With a family, the paint's current typeface is ignored and getTypeface's result,
        // possibly null, is set on the paint.
        if (family != null) {
            tf = getTypeface(family, weight, style, nvuePageId)
        } else {
            // Without a family, the current typeface (or the default) keeps its family and only
            // gets the requested weight and italic.
            tf?.let { current ->
                tf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(current, normalizeWeight, style == 2)
                } else {
                    Typeface.create(current, mergeStyle(weight, style))
                }
            }
        }

        paint.typeface = tf
        // On API 28+ without a family, if the resulting typeface's weight differs from the
        // request, the weight is forced through a 'wght' variation. For example, 500 on a typeface
        // reporting 400 gives "'wght' 500". A leftover setting is cleared when the weights match.
        if (family == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (paint.typeface?.weight == normalizeWeight) {
                    if (paint.fontVariationSettings != null) {
                        paint.fontVariationSettings = null
                    }
                } else {
                    paint.fontVariationSettings = "'wght' $normalizeWeight"
                }
            }
        }
    }

    /**
     * Asset paths are loaded from the APK's assets after their prefix is removed, and any other
     * path is loaded as a file; a null path returns null. Exceptions from Typeface creation reach
     * the caller.
     */
    fun createTypeface(path: String?): Typeface? {
        path?.let {
            return if (DHFile.isAssetPath(it)) {
                // Paths starting with UniResource.ASSET_PATH lose exactly that prefix; any other
                // asset path loses its first 15 characters.
                if (it.startsWith(UniResource.ASSET_PATH)) {
                    Typeface.createFromAsset(UniSDKEngine.getApplication().assets,
                        it.substring(UniResource.ASSET_PATH.length)
                    )
                } else {
                    Typeface.createFromAsset(UniSDKEngine.getApplication().assets, it.substring(15))
                }
            } else {
                Typeface.createFromFile(it)
            }
        }
        return null
    }

    /**
     * One client is created on first download and reused for all later ones.
     */
    private val okHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * 下载字体
     *
     * @param fontUrl 字体url
     * @param cachePath 字体缓存path
     * @param downLoadCallBack 下载回调
     */
    fun downloadFile(
        fontUrl: String,
        cachePath: String,
        downLoadCallBack: DownLoadCallBack
    ) {
        // The download is enqueued asynchronously, so downLoadCallBack runs later on OkHttp's
        // thread rather than the caller's.
        val request = Request.Builder()
            .url(fontUrl)
            .header("User-agent", UniSDKEngine.getDefaultUerAgent())
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                downLoadCallBack.onFail(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // The response is closed here because the success path below closes it only
                // through the body stream.
                if (!response.isSuccessful) {
                    response.close()
                    downLoadCallBack.onFail("download fail, code: ${response.code}")
                    return
                }
                val body = response.body ?: run {
                    downLoadCallBack.onFail("response body is null")
                    return
                }
                try {
                    val file = File(cachePath)
                    val parentFile = file.parentFile
                    // Missing parent directories are created so FileOutputStream can open the
                    // target.
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    // FileOutputStream truncates any existing file at cachePath. Both streams are
                    // closed by use, even when copying throws.
                    body.byteStream().use { inputStream ->
                        FileOutputStream(file).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    downLoadCallBack.onSuccess(cachePath)
                } catch (e: Exception ) {
                    // Any write error is reported with its message, which may be null.
                    downLoadCallBack.onFail(e.message)
                }

            }
        })
    }

    /**
     * 加载内置字体
     *
     * @param familyName 字体名
     * @return 字体
     */
    internal fun getInternalTypeface(
        familyName: String,
        weight: Int = Typeface.NORMAL,
        style: Int = Typeface.NORMAL
    ): Typeface? {

        val key = familyName + weight + style
        // The cache is checked first so each name, weight and style combination reads the asset at
        // most once after success.
        if (mFontCache.containsKey(key)) {
            return mFontCache[key]
        }
        var typeface: Typeface? = null
        // The loop does not stop at the first hit: when both .ttf and .otf exist, the .otf result
        // replaces the .ttf one. A missing asset's exception is ignored.
        for (ext in FONT_EXTENSIONS) {
            val path = "uni-app-x/fonts/$familyName$ext"
            try {
                typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(
                        Typeface.createFromAsset(UniSDKEngine.getApplication().assets, path),
                        normalizeWeight(weight),
                        style == 2
                    )
                } else {
                    Typeface.create(
                        Typeface.createFromAsset(UniSDKEngine.getApplication().assets, path),
                        mergeStyle(weight, style)
                    )
                }
            } catch (e: Exception) {
            }
        }
        // Only successful lookups are cached, so a missing asset is looked up again on every call.
        typeface?.let {
            mFontCache[key] = it
        }

        return typeface
    }

    fun getTypeface(
        familyName: String,
        weight: Int = Typeface.NORMAL,
        style: Int = Typeface.NORMAL,
        nvuePageId: String? = null
    ): Typeface? {
        // 先从页面字体获取
        if (nvuePageId != null) {
            val app = UniAppManager.getCurrentApp()
            // Page lookup happens only when a page id is given and the page is an IUniNativePage;
            // app fonts are checked only when such a page exists.
            val page = app.pageManager?.findPageById(nvuePageId) as? IUniNativePage
            if (page!=null&&(page.fonts.containsKey(familyName)||
                        app.fonts.containsKey(familyName))) {
                // A page font shadows an app font of the same name. Because the maps hold
                // Typeface?, a null entry makes Typeface.create fall back to the default family.
                val typeface = page.fonts[familyName] ?: app.fonts[familyName]
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(typeface, normalizeWeight(weight), style == 2)
                } else {
                    Typeface.create(typeface, mergeStyle(weight, style))
                }
            }
        }


        // 从内置字体获取
        if (mInternalFonts.contains(familyName)) {
            // An internal family returns here even when its asset is missing, so it never reaches
            // the system check.
            return getInternalTypeface(familyName, weight, style)
        }
        // 从系统字体获取
        if (mSystemFontMap?.containsKey(familyName) == true) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(
                    Typeface.create(familyName, Typeface.NORMAL),
                    normalizeWeight(weight),
                    style == 2
                )
            } else {
                Typeface.create(familyName, mergeStyle(weight, style))
            }
        }

        return null
    }

    /**
     * Validates family and source, then handles base64, local-path or network sources. Each
     * outcome calls either success or fail and then complete; network outcomes arrive later on the
     * download callback thread.
     */
    internal fun loadFontFaceImpl(
        options: NativeLoadFontFaceOptions,
        fonts: MutableMap<String, Typeface?>
    ) {
        val family = options.family
        if (family == null) {
            val fail = NativeLoadFontFaceFail(errCode = 100001, errMsg = "loadFontFace:fail, family is null")
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            return
        }
        val source = options.source
        if (source == null) {
            val fail =
                NativeLoadFontFaceFail(errCode = 100002, errMsg = "loadFontFace:fail, source is null")
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            return
        }

        // The case-insensitive "http" prefix also covers https sources.
        if (!source.startsWith("http", true)) {
            // 本地字体

            if (fonts.containsKey(family)) {
                // 字体已经存在了，不再重复加载
                options.success?.invoke(null)
                options.complete?.invoke(null)
                return
            }

            // base64 字体
            if (source.startsWith("data:font")) {
                // The decoded font is written to cacheDir/uni-font/<family>, so the family name
                // becomes the file name.
                try {
                    val fontDir = File(UniSDKEngine.getApplication().cacheDir, "uni-font")
                    val path =
                        UniSDKEngine.getApplication().cacheDir.toString() + "/uni-font/$family"
                    val file = File(path)
                    // The canonical-path check rejects family names that resolve outside uni-font,
                    // such as "../x". That case is reported as the 200001 failure.
                    if (!file.canonicalPath.startsWith(fontDir.canonicalPath + File.separator)) {
                        throw IOException("invalid font family: $family")
                    }
                    // An old file is deleted so the newly decoded data replaces it.
                    if (file.exists()) {
                        file.delete()
                    }
                    val fileP = file.parentFile
                    if (fileP != null && !fileP.exists()) {
                        fileP.mkdirs()
                    }
                    // Only the text after the first comma is decoded, so
                    // "data:font/ttf;base64,<payload>" decodes <payload>.
                    FileOutputStream(file).use {
                        it.write(
                            Base64.decode(
                                source.substring(source.indexOf(",") + 1), Base64.DEFAULT
                            )
                        )
                    }
                    // A Typeface.createFromFile failure lands in the catch below and is reported
                    // as 200001, like a bad path.
                    fonts[family] = Typeface.createFromFile(path)
                    mFontPathCache[family] = path
                } catch (e: Exception) {
                    e.printStackTrace()
                    val fail = NativeLoadFontFaceFail(
                        errCode = 200001, errMsg = "loadFontFace:fail, local font not found"
                    )
                    options.fail?.invoke(fail)
                    options.complete?.invoke(fail)
                    return
                }
                notifyComponent(family)
                options.success?.invoke(null)
                options.complete?.invoke(null)
                return
            } else {
                // 其他（包括相对路径和绝对路径）
                UniAppManager.getCurrentApp().appResource?.let {
                    try {
                        // A null converted path throws at !! and is reported as 200001. The path
                        // is cached before the typeface is created, so it remains cached even if
                        // creation throws.
                        val fontPath = it.convertFullPath(source)!!
                        mFontPathCache[family] = fontPath
                        fonts[family] = createTypeface(fontPath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val fail = NativeLoadFontFaceFail(
                            errCode = 200001, errMsg = "loadFontFace:fail, local font not found"
                        )
                        options.fail?.invoke(fail)
                        options.complete?.invoke(fail)
                        return
                    }
                }
                notifyComponent(family)
                options.success?.invoke(null)
                options.complete?.invoke(null)
                return
            }
        } else {
            // 网络字体
            if (requestFontMap.containsKey(family)) {
                // 如果当前正在加载中，直接返回失败
                val tf = requestFontMap[family]
                // Lookup is by family, not source, so a second call for the same family reuses the
                // first finished typeface or fails with 300001 while that download is running.
                if (tf != null) {
                    // 字体加载完成，已经在缓存了
                    fonts[family] = tf
                    options.success?.invoke(null)
                    options.complete?.invoke(null)
                    return
                } else {
                    val fail = NativeLoadFontFaceFail(
                        errCode = 300001, errMsg = "loadFontFace:fail, same source task is loading"
                    )
                    options.fail?.invoke(fail)
                    options.complete?.invoke(fail)
                    return
                }

            }


            UniAppManager.getCurrentApp().appResource?.let {

                // The cache file name is the source's hashCode followed by its last path segment.
                // For example, a source ending in "/icons.ttf" whose hashCode is -42 gives
                // "-42icons.ttf".
                val cachePath = it.convertFullPath(UniResource.CACHE_PATH + "uni-font")
                val cacheFile = File(cachePath, "${source.hashCode()}${source.substring(source.lastIndexOf("/") + 1)}")
                // A cached file is reused without any network access. If it cannot be read, it is
                // deleted and downloaded again.
                if (cacheFile.exists()) {
                    try {
                        val fontTypeFace = Typeface.createFromFile(cacheFile)
                        requestFontMap[family] = fontTypeFace
                        fonts[family] = fontTypeFace
                        mFontPathCache[family] = cacheFile.absolutePath
                        notifyComponent(family)
                        options.success?.invoke(null)
                        options.complete?.invoke(null)
                        return
                    } catch (e: Exception) {
                        cacheFile.delete()
                    }
                }
                // 将缓存放到request
                requestFontMap[family] = null

                downloadFile(source, cacheFile.absolutePath, object : DownLoadCallBack {
                    override fun onFail(msg: String?) {
                        // Removing the marker lets a later call retry the download.
                        requestFontMap.remove(family)
                        val fail = NativeLoadFontFaceFail(
                            errCode = 300002, errMsg = "loadFontFace:fail, download fail: $msg"
                        )
                        options.fail?.invoke(fail)
                        options.complete?.invoke(fail)
                    }

                    // Runs on OkHttp's thread, so the fonts map and requestFontMap are written
                    // from that thread.
                    override fun onSuccess(path: String) {
                        val file = File(path)
                        if (file.exists()) {
                            try {
                                val fontTypeFace = Typeface.createFromFile(file)
                                requestFontMap[family] = fontTypeFace
                                fonts[family] = fontTypeFace
                                mFontPathCache[family] = path
                                notifyComponent(family)
                                options.success?.invoke(null)
                                options.complete?.invoke(null)
                                return
                            } catch (e: Exception) {
                                // A file that cannot be parsed is routed through onFail, which
                                // clears the marker and reports 300002.
                                onFail(e.message)
                                return
                            }
                        } else {
                            onFail("downloaded file not found")
                            return
                        }
                    }
                })
                // This return keeps the appResource-is-null failure below from also firing.
                return
            }
            // Reached only when the current app has no appResource.
            val fail = NativeLoadFontFaceFail(
                errCode = 300002, errMsg = "loadFontFace:fail, appResource is null"
            )
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
        }
    }

    /**
     * Receives the result of downloadFile from OkHttp's background thread; onSuccess gets the same
     * cachePath that was passed in.
     */
    interface DownLoadCallBack {
        /**
         * 下载成功
         *
         * @param path 下载后的本地路径
         */
        fun onSuccess(path: String,)

        /**
         * 下载失败
         *
         * @param msg 错误信息
         */
        fun onFail(msg: String? , )
    }
}
