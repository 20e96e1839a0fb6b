/*
 * Provides view and screen helpers for rendering views into bitmaps, measuring the display and
 * scaling color alpha. The screenshot path runs through takeScreenshot. It picks the drawing
 * source (a scroller's first child, web-view content or the view itself) and turns off scrollbars
 * found under it. It then allocates a bitmap and hands drawing to a RenderContainer parent or to
 * captureView, and restores the scrollbars in a finally block. captureView draws normally unless a
 * TextureView is present, in which case captureTextureView walks the tree by hand and copies
 * TextureView content from its bitmap. isAllScreenDevice caches its first answer in the two shared
 * fields below.
 */
package io.dcloud.uniapp.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.core.view.children
import androidx.core.view.get
import io.dcloud.apicompat.ActivityUtils
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.ui.RenderContainer
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.ui.view.refresh.wrapper.BounceSmartScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniHorizontalScrollerView
import io.dcloud.uniapp.ui.view.scroller.UniScrollerView
import kotlin.math.roundToInt

object ViewUtils {
    /**
     * Set on the first isAllScreenDevice call; after that the stored mIsAllScreenDevice is
     * returned without rechecking, until something resets these public fields.
     */
    var mHasCheckAllScreen = false
    var mIsAllScreenDevice = false

    /**
     * 捕获包含 TextureView 的视图
     * @param view 要捕获的视图
     * @param canvas 要绘制的画布
     * @param left 视图位置坐标
     * @param top 视图位置坐标
     */
    private fun captureTextureView(view: View, canvas: Canvas, left: Float = 0f, top: Float = 0f) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return // 不可见直接跳过
        if (view is ViewGroup) {
            // A group draws only its own background and onDraw content here; children are drawn
            // separately below with accumulated offsets, so dispatchDraw is never called.
            canvas.run {
                save() // 保存当前画布的状态
                translate(left, top) // 平移画布
            }
            view.background?.let {
                val oldAlpha = it.alpha
                // Background alpha is scaled by this view's own alpha only, e.g. view alpha 0.5
                // gives 128; the previous drawable alpha is put back afterwards.
                it.alpha = (view.alpha * 255).roundToInt()
                it.setBounds(0, 0, view.width, view.height)
                it.draw(canvas)
                it.alpha = oldAlpha
            }
            // getDeclaredMethod searches only the runtime class, so when onDraw is inherited
            // rather than declared there, the lookup throws, the exception is swallowed and the
            // group's own content is not drawn.
            try {
                // 通过反射调用视图自身的 onDraw 方法绘制自身内容
                view.javaClass.getDeclaredMethod("onDraw", Canvas::class.java)
                    .apply { isAccessible = true }
                    .invoke(view, canvas)
            } catch (_: Exception) {

            }
            // Restored before recursing because child offsets are passed as absolute values (left
            // + child.x, which includes translation) from the untranslated canvas.
            canvas.restore() // 恢复画布的状态
            for (child in view.children) {
                captureTextureView(child, canvas, left + child.x, top + child.y)
            }
        } else if (view is TextureView) {
            // 如果是 TextureView，获取其位图并绘制
            val bitmap = view.bitmap
            if (bitmap != null) {
                // The bitmap is drawn unscaled, without the view's alpha or clipping; a null
                // bitmap (surface not ready) leaves that area empty.
                canvas.drawBitmap(bitmap, left, top, null)
            }
        } else {
            canvas.save() // 保存当前画布的状态
            canvas.translate(left, top) // 平移画布
            // Ordinary leaf views use their normal draw at the accumulated offset.
            view.draw(canvas)
            canvas.restore() // 恢复画布的状态
        }
    }


    /**
     * 检查给定的视图及其子视图中是否包含 TextureView。
     *
     * @param view 要检查的视图
     * @return 当视图及其子视图中包含 TextureView 时为 true；否则为 false
     */
    private fun containsTextureView(view: View): Boolean {
        // Depth-first search that returns at the first TextureView found.
        if (view is ViewGroup) {
            for (child in view.children) {
                if (containsTextureView(child)) {
                    return true
                }
            }
        } else if (view is TextureView) {
            return true
        }

        return false
    }

    /**
     * 递归获取视图 view 及其子视图中含有滚动条的视图
     * @param view 要检查的视图
     * @param viewArray 存储含有滚动条的视图
     */
    private fun getHasScrollbarsViews(view: View, viewArray: ArrayList<ViewInfo>) {
        // Children are visited before the view itself. A view with both scrollbars enabled is
        // recorded only as vertical, so its horizontal bar stays enabled.
        if (view is ViewGroup) {
            for (child in view.children) {
                getHasScrollbarsViews(child, viewArray) // 递归调用
            }
        }
        // 检查视图是否启用滚动条
        if (view.isVerticalScrollBarEnabled) {
            viewArray.add(ViewInfo(view, true))
        } else if (view.isHorizontalScrollBarEnabled) {
            viewArray.add(ViewInfo(view, false))
        }
    }

    /**
     * 获取屏幕实际高度
     * @param context
     * @return
     */
    private fun getHeightOfAllScreen(context: Activity): Int {
        // Width and height are read before getRealMetrics overwrites the same metrics object.
        // Example: app area 1080x2200 (portrait) but real metrics 2340x1080 returns 2200;
        // otherwise the real height is returned.
        val dm = context.resources.displayMetrics
        val displayWidth = dm.widthPixels
        val displayHeight = dm.heightPixels
        val isTabletOrientation = displayWidth < displayHeight

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(dm)

        val width = dm.widthPixels
        val height = dm.heightPixels
        return if (width > height && isTabletOrientation) {
            displayHeight
        } else height
    }

    /**
     * Toggles only the axis recorded in the ViewInfo, so the restore step flips back exactly what
     * was turned off.
     */
    private fun setScrollBarEnabled(info: ViewInfo, isEnabled: Boolean) {
        if (info.isVertical) {
            info.view.isVerticalScrollBarEnabled = isEnabled
        } else {
            info.view.isHorizontalScrollBarEnabled = isEnabled
        }
    }

    /**
     * 捕获屏幕截图
     * 如果存在 TextureView，则递归绘制各视图并获取 TextureView 位图
     * @param view 要绘制的视图
     * @param canvas 要绘制的画布
     */
    fun captureView(view: View, canvas: Canvas) {
        // Scans the full tree on every call before drawing.
        if (containsTextureView(view)) {
            captureTextureView(view, canvas)
        } else {
            view.draw(canvas)
        }
    }

    /**
     * Returns the background itself, or the first BorderDrawable layer of a LayerDrawable that has
     * more than one layer; a single-layer LayerDrawable yields null.
     */
    fun getBorderDrawable(view: View): BorderDrawable? {
        val bg = view.background
        if (bg is BorderDrawable) {
            return bg
        } else if (bg is LayerDrawable) {
            if (bg.numberOfLayers > 1) {
                for (i in 0 until bg.numberOfLayers) {
                    val layer = bg.getDrawable(i)
                    if (layer is BorderDrawable) {
                        return layer
                    }
                }
            }

        }
        return null
    }

    fun getNavigationBarHeight(activity: Activity, hasNavBar: Boolean): Int {
        if (hasNavBar) {
            val resources = activity.resources
            // Looks up the platform dimension by name; an id of 0 means it does not exist and the
            // height is 0.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            //获取NavigationBar的高度
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId)
            }
        }
        return 0
    }

    /**
     * Real metrics cover the whole display including system bars, unlike getScreenHeight, which
     * reads the resources' metrics.
     */
    fun getRealScreenHeight(context: Activity): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    fun getRealScreenWidth(context: Activity): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.widthPixels
    }

    /**
     * With no context, the application's resources are used.
     */
    fun getScreenHeight(cxt: Context? = null): Int {
        val currentActivity = cxt ?: UniSDKEngine.getApplication()
        val dm = currentActivity.resources.displayMetrics
        return dm.heightPixels
    }

    fun getScreenWidth(cxt: Context? = null): Int {
        val currentActivity = cxt ?: UniSDKEngine.getApplication()
        val dm = currentActivity.resources.displayMetrics
        return dm.widthPixels
    }

    fun isAllScreenDevice(context: Activity): Boolean {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice
        }
        // The flag is set before detection, so a false result is cached as well.
        mHasCheckAllScreen = true
        mIsAllScreenDevice = false
        // 刘海屏全面屏设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // rootWindowInsets is null while the decor view is detached; detection then falls
            // through to the aspect-ratio check.
            val insets = context.window.decorView.rootWindowInsets
            val displayCutout = insets?.displayCutout
            if (displayCutout != null) {
                mIsAllScreenDevice = true
                return true
            }
        }
        // 其他全面屏通过屏幕宽高比判断
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        val width: Int
        val height: Int
        // Normalizes to portrait so orientation does not change the ratio.
        if (point.x < point.y) {
            width = point.x
            height = point.y
        } else {
            width = point.y
            height = point.x
        }
        // Threshold is 1.97: 1080x2160 (2.0) and 1080x2130 (about 1.972) pass, 1080x1920 (about
        // 1.78) does not.
        if ((height / width.toFloat()) >= (2.0f - 0.03f)) {
            // 宽高比接近 2:1（允许 0.03f 的误差）时视为全面屏
            mIsAllScreenDevice = true
            return true
        }

        return false
    }


    fun isNavigationBarExist(activity: Activity): Boolean {
        // First strategy: look for a visible decor child whose resource entry name is
        // navigationBarBackground; ids without an entry throw and are skipped by the catch.
        if (ActivityUtils.navigationBarCheck.check()) {
            val vp = activity.window.decorView as ViewGroup
            for (i in 0 until vp.childCount) {
                vp.getChildAt(i).context.packageName
                try {
                    val id = vp.getChildAt(i).id
                    if (id != View.NO_ID) {
                        val resourceId = activity.resources.getResourceEntryName(id)
                        if (("navigationBarBackground" == resourceId) &&
                            vp.getChildAt(i).visibility == View.VISIBLE
                        ) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return false
        } else {
            // Fallback: a bar is assumed when the visible frame's bottom differs from the real
            // height, e.g. real 2340 against a frame ending at 2214 gives true.
            val display = Rect()
            val metrics = DisplayMetrics()
            activity.window.decorView.getWindowVisibleDisplayFrame(display)
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            return metrics.heightPixels != display.top + display.height()
        }
    }


    /**
     * Draws into bitmap in place, so it must be mutable; fixedContainerBitmap is recycled and must
     * not be used by the caller afterwards.
     */
    fun mergeBitmap(bitmap: Bitmap, fixedContainerBitmap: Bitmap, left: Float = 0f, top: Float = 0f) {
        val fixedCanvas = Canvas(bitmap)
        fixedCanvas.drawBitmap(fixedContainerBitmap, left, top, null)
        fixedContainerBitmap.recycle()
    }

    fun onScreenArea(view: View?): Boolean {
        if (view == null || view.visibility != View.VISIBLE) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val layoutParams = view.layoutParams
        // A fixed layout height (non-negative) wins; MATCH_PARENT and WRAP_CONTENT are negative
        // and fall back to the measured height.
        val height = layoutParams?.height?.takeIf { it >= 0 } ?: view.height
        // True when the top lies strictly between 0 and the screen height, or when the top is at
        // or above 0 and the bottom is below it, e.g. top -100 with height 300.
        if ((location[1] > 0 && (location[1] - getScreenHeight(UniSDKEngine.getApplication())) < 0) || (location[1] + height > 0 && location[1] <= 0)) {
            return true
        }
        return false
    }

    /**
     * 获取视图的截图
     *
     * @param offsetX 起点X
     * @param offsetY 起点Y
     */
    fun takeScreenshot(
        v: View,
        offsetX: Int = 0,
        offsetY: Int = 0,
        backgroundColor: Int = Color.WHITE,
        quality: String = "auto",
        retainScrollbar: Boolean = false,
        element: IUniNativeElement? = null
    ): Bitmap? {
        // 滚动视图特殊处理，取 v[0] 的尺寸
        var sourceHeight = 0
        var sourceWidth = 0
        // 添加获取 View 可以滚动的高宽
        var sourceView: View
        // Scrollers are captured through their first child so the full scrollable content is
        // drawn; an empty scroller makes v[0] throw.
        if (v is UniScrollerView) {
            sourceView = v[0]
            sourceHeight = v[0].height
            sourceWidth = sourceView.width
        } else if (v is UniHorizontalScrollerView) {
            val hSourceView = v[0]
            sourceHeight = hSourceView.height
            sourceWidth = v[0].width
            sourceView = hSourceView
        } else if (v is BounceSmartScrollerView) {
            sourceView = v.innerView[0]
            sourceHeight = sourceView.height
            sourceWidth = sourceView.width
        } else if (element?.getTagName() == "WEB-VIEW" && (APKConfig.DEBUG && APKConfig.AUTO_TEST)) {
            // 获取 web-view 截图，测试用例
            val webView = element.getAndroidView<WebView>() ?: return null
            sourceView = webView
            // Web content height is scaled by the zoom factor to get pixels; this branch runs only
            // in debug auto-test builds.
            sourceHeight = (webView.contentHeight * webView.scale).roundToInt()
            sourceWidth = sourceView.width
        } else {
            sourceView = v
            sourceHeight = v.height
            sourceWidth = v.width
        }
        // Returns before any scrollbar state is changed, so nothing needs restoring.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            LogUtils.e("takeScreenshot", "takeScreenshot Error : view width or height is 0")
            return null
        }

        var scrollViewUniQueue = ArrayList<ViewInfo>()
        // Scrollbars are hidden before drawing and re-enabled in the finally block, even if
        // drawing throws.
        if (!retainScrollbar) {
            getHasScrollbarsViews(sourceView, scrollViewUniQueue)
            if (scrollViewUniQueue.isNotEmpty()) {
                for (info in scrollViewUniQueue) {
                    setScrollBarEnabled(info, false)
                }
            }
        }
        // "auto" (or any other value) picks ARGB_8888 on API 26 and above, else RGB_565, which
        // stores no alpha.
        val config = when {
            quality == "low" -> Bitmap.Config.RGB_565
            quality == "high" -> Bitmap.Config.ARGB_8888
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Bitmap.Config.ARGB_8888
            else -> Bitmap.Config.RGB_565
        }
        // The bitmap is shrunk by the offsets, e.g. 1080x3000 with offsetY 200 gives 1080x2800;
        // offsets at or beyond the size make createBitmap throw, which propagates after the
        // finally block.
        try {
            // 生成Bitmap
            val ret = Bitmap.createBitmap(sourceWidth - offsetX, sourceHeight - offsetY, config)
            // 利用bitmap生成画布
            val canvas = Canvas(ret)
            // A transparent background leaves the new bitmap's zeroed pixels untouched.
            if (backgroundColor != Color.TRANSPARENT) {
                canvas.drawColor(backgroundColor)
            }

            // 父容器为 RenderContainer 时由其负责绘制，包括 fixed 视图
            if (v.parent is RenderContainer) {
                (v.parent as RenderContainer).drawFixedView(canvas, v, sourceView, offsetX, offsetY)
            } else {
                // 把 view 中的内容绘制在画布上
                canvas.translate(-offsetX.toFloat(), -offsetY.toFloat())
                // The negative translation moves the region starting at the offset to the bitmap's
                // origin.
                captureView(sourceView, canvas)
            }

            return ret
        } finally {
            if (!retainScrollbar && scrollViewUniQueue.isNotEmpty()) {
                for (info in scrollViewUniQueue) {
                    setScrollBarEnabled(info, true)
                }
            }
        }
    }


    /**
     * Return the opacity declared by a color.
     * <p>
     * The opacity is taken from the alpha byte of the color:
     * -2 means transparent, -1 means opaque and -3 means translucent.
     * </p>
     *
     * @param color The color value with alpha channel.
     * @return The declared opacity.
     */
    fun getOpacityFromColor(color: Int): Int {
        // ushr avoids sign extension, giving the alpha byte 0..255, e.g. 0x80FF0000 gives 128,
        // which is TRANSLUCENT.
        return when (color ushr 24) {
            0 -> PixelFormat.TRANSPARENT
            255 -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    /**
     * Compute the color value with desired alpha.
     *
     * @param color The color value with alpha channel.
     * @param alpha The desired alpha value.
     * @return The computed new color value.
     */
    fun multiplyColorAlpha(color: Int, alpha: Int): Int {
        if (alpha == 255) return color
        // Full and zero alpha are handled directly; zero keeps only the RGB bits.
        if (alpha == 0) return color and 0x00FFFFFF
        // alpha + (alpha shr 7) maps 0..255 onto 0..256 so shr 8 approximates division by 255:
        // source alpha 255 with alpha 128 gives 255*129 shr 8 = 128.
        return color and 0x00FFFFFF or ((((color ushr 24) * (alpha + (alpha shr 7))) shr 8) shl 24)
    }

    /**
     * Pairs a view with the scrollbar axis that takeScreenshot turned off.
     */
    class ViewInfo(val view: View, val isVertical: Boolean)
}
