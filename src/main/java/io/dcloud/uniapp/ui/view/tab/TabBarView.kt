/*
 * Draws a uni-app page tab bar as a RelativeLayout that implements TabBar, built from a style map
 * of colors, size strings, background, an item list and an optional mid button. The init block
 * reads the styles and builds a vertical wrapper: a thin divider sits above a horizontal row, and
 * updateTabView inflates one item view per list entry into that row. The mid button joins the same
 * row at midButtonIndex only when the number of displayed items is even. The selection is kept as
 * a string index; switchTab and item clicks change it, and refreshTabColors repaints each item
 * from the map stored as its title's tag. The inner BackGroundDrawable paints the wrapper's fill
 * color, or a linear gradient or bitmap once its bounds are known.
 */
package io.dcloud.uniapp.ui.view.tab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.dcloud.apicompat.TabBar
import io.dcloud.apicompat.TabDirection
import io.dcloud.uniapp.R
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.runtime.UniResource
import io.dcloud.uniapp.util.LanguageUtil
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.TypeFaceUtil
import io.dcloud.uniapp.util.UniUtil
import java.util.Locale
import java.util.StringTokenizer

/**
 * Every size string (height, iconWidth, spacing, fontSize, mid button sizes) goes through
 * UniUtil.parseFloat with the stored scale. alignBadge divides measured pixel sizes by the same
 * scale. clipChildren is off so a mid button taller than the bar can draw outside it.
 */
class TabBarView(context: Context, appid: String, pageId: String, styleJson: Map<String, Any?>, scale: Float) :
    RelativeLayout(
        context
    ), TabBar {
    /**
     * appid is used only in init, to find the app that resolves a local iconfontSrc. pageId is
     * used in applyStyle to find the page that receives the bar's background color.
     */
    val appid: String
    val pageId: String
    private var scale: Float
    /**
     * A copy of the construction style map, read only by the init block; later changes come in
     * through setTabBarStyle.
     */
    private val styleMap: MutableMap<String, Any?> = LinkedHashMap()
    /**
     * Fallback colors handed to parseColor when a configured value is missing or cannot be
     * resolved.
     */
    private val defaultColor = "#7A7E83"
    private val defaultSelectedColor = "#3cc51f"
    private val defaultBorderColor = "#000000"
    private val defaultBackgroundColor = "#FFFFFF"
    /**
     * Fallback for the mask when setMask gets no color; the value has zero alpha, so the mask
     * catches taps without tinting the page.
     */
    private val maskColor = "#00000000"
    private var color: String = defaultColor
    private var selectedColor: String = defaultSelectedColor
    private var backgroundColor = defaultBackgroundColor
    private var backgroundImage: String? = null
    /**
     * Despite its name, this is resolved as a color for the divider through parseColor, with
     * defaultBorderColor as the fallback.
     */
    private var borderStyle = "black"
    /**
     * Raw item maps, one per tab, in the same order as tabBarItemlist. updateTabBarItem edits
     * entries in place, and visibility is read from each entry's "visible" key.
     */
    private var itemList: MutableList<Any?>? = null
    /**
     * Must hold an integer string: updateTabView parses it with Integer.valueOf after a non-null
     * assertion. refreshTabColors skips every item only when it is null.
     */
    private var selectedIndex: String? = null
    private var midButton: Map<String, Any?>? = null
    /**
     * Inflated item views; position i shows itemList entry i, and each view's tag holds that index
     * for the click listener.
     */
    private val tabBarItemlist = ArrayList<ViewGroup>()
    /**
     * Border line between the wrapper's top edge and the item row. Its color is set in applyStyle.
     */
    private val divider = View(
        context
    )
    /**
     * Holds the divider and the item row, is aligned to the parent bottom with height tabHeight,
     * and carries the BackGroundDrawable.
     */
    private val tabBarWrapperView = LinearLayout(context)
    private lateinit var tabBarView: LinearLayout
    /**
     * Inflated on the first layoutMidButton call that has a midButton map, then reused. It is
     * removed from and re-added to the row on each layout, and set to null by destroy.
     */
    private var midButtonView: RelativeLayout? = null
    /**
     * Callbacks set through the TabBar setters; each is invoked only if non-null.
     */
    private var tabBarItemClickListener: ICallBack? = null
    private var maskClickListener: ICallBack? = null
    private var tabBarItemDoubleClickListener: ICallBack? = null
    private var midButtonClickListener: ICallBack? = null
    /**
     * Raw size strings kept unparsed, so a later scale or setTabBarStyle change is applied on the
     * next rebuild.
     */
    private var iconWidth: String = "24px"
    private var spacing: String = "3px"
    private var fontSize: String = "10px"
    /**
     * Default width and height of the mid button, used unless the midButton map supplies its own
     * width or height.
     */
    private var midButtonWidth: String? = "80px"
    private var heightValue: String = "50px"
    private var maskView: LinearLayout? = null
    /**
     * Applied to every item's red-dot GradientDrawable in updateTabView, and to the mid button's
     * dot in layoutMidButton.
     */
    private var redDotColor: Int = Color.RED

    private var backgroundRepeat: String? = null
    /**
     * setMask compares the requested mask color against this value to decide between adding and
     * removing the mask.
     */
    private val NONE = "none"
    /**
     * Stays null unless iconfontSrc is a local path that the app resolves. applyIconfont does
     * nothing while it is empty, so iconfont glyphs need it.
     */
    private var iconfontPath: String? = null
    /**
     * Child position in tabBarView where the mid button is inserted, counted over all item views
     * including hidden ones. updateMidIndex computes it.
     */
    private var midButtonIndex = 0
    /**
     * Updated from onSizeChanged only while the bar lies along the top or bottom edge.
     */
    override var tabWidth: Int = 0
    override var tabHeight: Int = 0
    override var navigationPadding: Int = 0
    private val tabBarViewId = 89899
    /**
     * Pixel height of the divider. tabBarView gets tabHeight minus this value, so the divider and
     * the row together fill the wrapper exactly.
     */
    private var borderHeight: Int = 1
    override var direction: TabDirection = TabDirection.BOTTOM

    /**
     * The item's index comes from the tag set in updateTabView. The selection changes locally
     * before the callback, so colors update even when no listener is set; the callback receives
     * the index and null.
     */
    private val tabBarItemOnClickListener = OnClickListener { v ->
        val index = v.tag as Int
        switchTab(index)
        if (null != tabBarItemClickListener) {
            tabBarItemClickListener!!.onCallBack(index, null)
        }
    }
    /**
     * Mask taps always report index 0 with no data.
     */
    private val maskOnClickListener = OnClickListener {
        if (null != maskClickListener) {
            maskClickListener!!.onCallBack(0, null)
        }
    }

    /**
     * Attached to the whole TabBarView rather than to the mid button. A mid button drawn above the
     * bar's bounds is therefore hit-tested here against its on-screen rectangle.
     */
    private val midTouchListener: OnTouchListener = object : OnTouchListener {
        private var isPressed: Boolean = false
        private var downTime: Long = 0
        private var downX: Float = 0f
        private var downY: Float = 0f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // With no mid button, or one detached from the row, the touch is not consumed.
            if (midButtonView == null || midButtonView!!.parent == null) {
                isPressed = false
                return isPressed
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val midContainer = midButtonView
                    var setPressed = false
                    if (midContainer != null && midContainer.visibility == VISIBLE) {
                        val rect = Rect()
                        // getGlobalVisibleRect returns screen coordinates, so it is matched
                        // against rawX/rawY rather than the view-local x/y.
                        if (midContainer.getGlobalVisibleRect(rect)
                            && rect.contains(event.rawX.toInt(), event.rawY.toInt())
                        ) {
                            setPressed = true
                        }
                    }
                    isPressed = setPressed
                    // The view-local down position is kept so ACTION_UP can measure movement in
                    // the same coordinate space.
                    downTime = System.currentTimeMillis()
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    // A tap counts only if it started inside the mid button, lasted under 500 ms
                    // and moved less than 70 pixels on each axis. Example: 300 ms with 20 px of
                    // drift fires the callback (index 0, null data); 600 ms, or 80 px sideways,
                    // does not.
                    if (isPressed
                    ) {
                        // down到up时间小于500ms算符合点击事件，点击时，手指会产生位移，但是位移非常小
                        if (System.currentTimeMillis() - downTime < 500 && Math.abs(event.y - downY) < 70 && Math.abs(
                                event.x - downX
                            ) < 70
                        ) {
                            if (null != midButtonClickListener) {
                                midButtonClickListener!!.onCallBack(0, null)
                            }
                        }
                    }
                }

                else -> {}
            }
            // Returning isPressed for every action keeps a gesture that began on the mid button
            // consumed through MOVE and UP. Any other gesture is left unconsumed.
            return isPressed
        }
    }

    /**
     * The order matters. Styles are read and tabHeight computed first, images are prefetched, and
     * the views are added. Only then do applyStyle, rebuildItems and refreshTabColors run, because
     * they rewrite those views' layout params and contents.
     */
    init {
        clipChildren = false
        this.appid = appid
        this.pageId = pageId
        this.scale = scale
        styleMap.putAll(styleJson)
        val styles = this.styleMap
        // Network iconfont sources are not resolved, which leaves iconfontPath null.
        if (styles.containsKey("iconfontSrc")) {
            val iconfontstr = UniUtil.getString(styles.get("iconfontSrc"))
            if (iconfontstr != null) {
                if (!UniUtil.isNetPath(iconfontstr)) {
                    val app = UniAppManager.findApp(appid)
                    if (app != null) {
                        val appResource = app.appResource
                        iconfontPath = appResource?.convertFullPath(iconfontstr)
                    }
                }
            }
        }
        UniUtil.getString(styles.get("color"))?.let {
            color = it
        }
        UniUtil.getString(styles.get("selectedColor"))?.let {
            selectedColor = it
        }
        UniUtil.getString(styles.get("backgroundColor"))?.let {
            backgroundColor = it
        }
        UniUtil.getString(styles.get("backgroundImage"))?.let {
            backgroundImage = it
        }
        UniUtil.getString(styles.get("backgroundRepeat"))?.let {
            backgroundRepeat = it
        }
        UniUtil.getString(styles.get("redDotColor"))?.let {
            redDotColor = ResourceUtils.getColor(it)
        }
        UniUtil.getString(styles.get("borderStyle"))?.let {
            borderStyle = it
        }
        UniUtil.getString(styles.get("fontSize"))?.let {
            fontSize = it
        }
        UniUtil.getString(styles.get("iconWidth"))?.let {
            iconWidth = it
        }
        // TypedValue unit 1 is COMPLEX_UNIT_DIP, so this is 72 dp in pixels, passed to parseFloat
        // as a fallback argument for the height.
        var defaultHeight =
            TypedValue.applyDimension(1, 72.0f, getResources().getDisplayMetrics())
        // A missing height falls back to the same "50px" that heightValue starts with.
        heightValue = UniUtil.getString(styles.get("height")) ?: "50px"
        UniUtil.getString(styles.get("spacing"))?.let {
            spacing = it
        }
        this.tabHeight =
            UniUtil.parseFloat(heightValue, 0.0f, defaultHeight, this.scale).toInt()
        //必有的
        selectedIndex = "0"
        // "0" is set first so the selection is always a parseable index even when the style has no
        // "selected" key.
        UniUtil.getString(styles.get("selected"))?.let { it ->
            selectedIndex = it
        }
        // A fresh list holds the style's entries, so later edits to the list itself stay inside
        // this view. A missing list leaves it empty, and then no item views are created.
        itemList = ArrayList()
        val list = UniUtil.getList(styles.get("list"))
        if (list != null) {
            itemList?.let {
                it.addAll(list)
            }
        }
        midButton = UniUtil.getMap(styles.get("midButton"))
        //预加载图片
        val imagePipeline: ImagePipeline = Fresco.getImagePipeline()
        itemList?.let {
            it.forEach { item ->
                val itemJO = item as? Map<*, *>
                if (itemJO != null) {
                    val iconPath = itemJO["iconPath"] as? String
                    if (iconPath != null && iconPath.isNotEmpty()) {
                        imagePipeline.prefetchToBitmapCache(
                            buildImageRequest(
                                resolvePath(
                                    iconPath
                                )
                            ), context
                        )
                    }
                    val selectedIconPath = itemJO["selectedIconPath"] as? String
                    if (selectedIconPath != null && selectedIconPath.isNotEmpty()) {
                        imagePipeline.prefetchToBitmapCache(
                            buildImageRequest(
                                resolvePath(
                                    selectedIconPath
                                )
                            ), context
                        )
                    }
                }
            }
        }
        midButton?.let { midButtonJM ->
            val midIcon = midButtonJM["iconPath"] as? String
            if (midIcon != null && midIcon.isNotEmpty()) {
                imagePipeline.prefetchToBitmapCache(
                    buildImageRequest(
                        resolvePath(
                            midIcon
                        )
                    ), context
                )
            }
            val midbackgroundImage = midButtonJM["backgroundImage"] as? String
            if (midbackgroundImage != null && midbackgroundImage.isNotEmpty()) {
                imagePipeline.prefetchToBitmapCache(
                    buildImageRequest(
                        resolvePath(
                            midbackgroundImage
                        )
                    ), context
                )
            }
        }

        // Clipping is disabled on the wrapper and the row as well as on the root, so an oversized
        // mid button is not cut at any level.
        tabBarWrapperView.orientation = LinearLayout.VERTICAL
        tabBarWrapperView.clipChildren = false
        tabBarWrapperView.clipToPadding = false
        // The wrapper is pinned to the bottom of this layout and given the parsed bar height.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.tabHeight)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        addView(tabBarWrapperView, layoutParams)
        // The divider keeps its full borderHeight in the layout but is scaled to half vertically,
        // so the drawn line is thinner than the space it takes.
        borderHeight = UniUtil.value2px(1).toInt()
        tabBarWrapperView.addView(divider, LayoutParams(-1, borderHeight))
        divider.scaleY = 0.5f
        tabBarView = LinearLayout(context)
        tabBarView.orientation = LinearLayout.HORIZONTAL
        tabBarView.gravity = Gravity.BOTTOM
        tabBarView.clipChildren = false
        tabBarView.clipToPadding = false
        tabBarView.setId(tabBarViewId)
        // Example: tabHeight 100 and borderHeight 2 give a 98-pixel row under a 2-pixel divider.
        tabBarWrapperView.addView(tabBarView, LayoutParams(-1, tabHeight - borderHeight))
        // applyStyle reads these children's layout params, so both children must already be added.
        applyStyle()
        rebuildItems()
        refreshTabColors()
        // Touches on the bar go through the mid-button hit test; item taps are handled by each
        // item's own click listener.
        setOnTouchListener(midTouchListener)
    }

    /**
     * For left or right placement tabWidth is left at its previous value.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (direction != TabDirection.TOP && direction != TabDirection.BOTTOM) {
            return
        }
        tabWidth = w
    }

    /**
     * 设置角标
     */
    override fun setTabBarBadge(indexJson: Map<String, Any?>) {
        // A missing item (index at or beyond the view count) makes this a no-op. The badge and the
        // red dot exclude each other, so the dot is hidden first, and alignBadge positions the
        // badge from current measured sizes before it is shown.
        val index = UniUtil.getInt(indexJson["index"])
        val text = UniUtil.getString(indexJson["text"], "")
        val itemView = getTabView(index)
        if (itemView != null) {
            val redDotIV = itemView.findViewById<ImageView>(R.id.itemDot)
            val badgeTV = itemView.findViewById<TextView>(R.id.itemBadge)
            badgeTV.text = (text)
            redDotIV.visibility = INVISIBLE
            alignBadge(itemView, badgeTV)
            // 显示角标
            badgeTV.visibility = VISIBLE
        }
    }

    /**
     * Only keys present in the map change state. After that, the background and heights are
     * reapplied, the items and the mid button are rebuilt, and the selection colors are repainted.
     */
    override fun setTabBarStyle(style: Map<String, Any?>) {
        UniUtil.getString(style["color"])?.let {
            color = it
        }
        UniUtil.getString(style["selectedColor"])?.let {
            selectedColor = it
        }
        UniUtil.getString(style["backgroundColor"])?.let {
            backgroundColor = it
        }
        UniUtil.getString(style["backgroundImage"])?.let {
            backgroundImage = it
        }
        UniUtil.getString(style["borderStyle"])?.let {
            borderStyle = it
        }
        // Unlike init, the height here is parsed with 0 rather than the 72 dp value as the
        // fallback argument.
        UniUtil.getString(style["height"])?.let {
            heightValue = it
            this.tabHeight = UniUtil.parseFloat(heightValue, 0.0f, 0.0f, this.scale).toInt()
        }
        UniUtil.getMap(style["midButton"])?.let {
            midButton = it
        }
        UniUtil.getString(style["fontSize"])?.let {
            fontSize = it
        }
        UniUtil.getString(style["iconWidth"])?.let {
            iconWidth = it
        }
        UniUtil.getString(style["backgroundRepeat"])?.let {
            backgroundRepeat = it
        }

        applyStyle()
        refreshLayout()
        refreshTabColors()
        // Runs after rebuildItems, which painted the dots with the previous color, so each item's
        // dot is recolored here when the color changes.
        UniUtil.getString(style["redDotColor"])?.let {
            val tempColor = ResourceUtils.getColor(it)
            if (redDotColor != tempColor) {
                redDotColor = ResourceUtils.getColor(
                    it
                )
                tabBarItemlist.forEach { item ->
                    val redDotIV = item.findViewById<ImageView>(R.id.itemDot)
                    // The item layout's dot drawable must be a GradientDrawable for this cast to
                    // succeed.
                    val redDot = redDotIV.getDrawable() as GradientDrawable
                    redDot.setColor(redDotColor)
                }
            }
        }
    }

    /**
     * 隐藏角标，显示红点
     */
    override fun showTabBarRedDot(indexJson: Map<String, Any?>) {
        // The badge is hidden and the dot is positioned before it becomes visible, so the two
        // never show together.
        val index = UniUtil.getInt(indexJson["index"])
        val itemView = getTabView(index)
        if (itemView != null) {
            val redDotV = itemView.findViewById<ImageView>(R.id.itemDot)
            val badgeTV = itemView.findViewById<TextView>(R.id.itemBadge)
            badgeTV.visibility = INVISIBLE
            alignBadge(itemView, redDotV)
            redDotV.visibility = VISIBLE
        }
    }

    /**
     * 隐藏角标
     */
    override fun removeTabBarBadge(indexJson: Map<String, Any?>) {
        // Only the badge is hidden; a red dot shown earlier keeps its state.
        val index = UniUtil.getInt(indexJson["index"])
        val itemView = getTabView(index)
        if (itemView != null) {
            val badgeTV = itemView.findViewById<TextView>(R.id.itemBadge)
            badgeTV.visibility = INVISIBLE
        }
    }

    /**
     * 隐藏红点
     */
    override fun hideTabBarRedDot(indexJson: Map<String, Any?>) {
        // Only the dot is hidden; the badge is left as it is.
        val index = UniUtil.getInt(indexJson["index"])
        val itemView = getTabView(index)
        if (itemView != null) {
            val redDotIV = itemView.findViewById<ImageView>(R.id.itemDot)
            redDotIV.visibility = INVISIBLE
        }
    }

    /**
     * A null text or path means keep the stored value. "visible" falls back to true, so omitting
     * it shows a previously hidden item again.
     */
    override fun setTabBarItem(objectItem: Map<String, Any?>) {
        val index = UniUtil.getInt(objectItem["index"])
        val text = UniUtil.getString(objectItem["text"])
        val iconPath = UniUtil.getString(objectItem["iconPath"])
        val selectedIconPath = UniUtil.getString(objectItem["selectedIconPath"])
        val visibleS = UniUtil.getBoolean(objectItem["visible"], true)
        val iconFontJO = UniUtil.getMap(objectItem["iconfont"])
        updateTabBarItem(
            index,
            text,
            iconPath,
            selectedIconPath,
            iconFontJO,
            visibleS
        )
    }

    /**
     * The mid button is shown only when it is visible and updateMidIndex finds an even number of
     * displayed items, zero included. Example: 4 visible items show it; 3 remove it from the row.
     */
    fun layoutMidButton() {
        // 中间项，中间按钮不一定一直可见
        val midButtonJO = midButton
        val midButtonVisible =
            if (midButtonJO != null) UniUtil.getBoolean(midButtonJO["visible"], true) else true // 默认可见

        // With visibility off the condition is false, and updateMidIndex is not called.
        if (!(if (midButtonVisible) updateMidIndex() //更新
            else midButtonVisible)
        ) {
            if (midButtonView != null && midButtonView!!.parent != null) {
                tabBarView.removeView(midButtonView)
            }
            return
        }
        // With no midButton map and an even count, the method ends without touching the row.
        if (midButtonJO != null) {
            // Width and height both start from midButtonWidth, so the button is square unless the
            // map overrides either side.
            var midWidth = UniUtil.value2px(midButtonWidth)
            var midHeight = midWidth
            val heightIn = UniUtil.getString(midButtonJO["height"], null)
            if (heightIn != null) {
                midHeight = UniUtil.parseFloat(heightIn, 0.0f, 0.0f, scale)
            }
            val widthIn = UniUtil.getString(midButtonJO["width"], null)
            if (widthIn != null) {
                midWidth = UniUtil.parseFloat(widthIn, 0.0f, 0.0f, scale)
            }

            // If textLocales exists, LanguageUtil picks the localized text with the raw text
            // passed along.
            val textRawAtMid = UniUtil.getString(midButtonJO["text"])
            val localMapMidBtn = UniUtil.getMap(midButtonJO["textLocales"])
            val itemText = if (localMapMidBtn != null) {
                LanguageUtil.getString(localMapMidBtn, textRawAtMid)
            } else{
                textRawAtMid
            }

            var midIconWidth = UniUtil.value2px(iconWidth)
            UniUtil.getString(midButtonJO["iconWidth"], null)?.let {
                midIconWidth = UniUtil.parseFloat(it, 0.0f, 0.0f, scale)
            }
            val iconPath = UniUtil.getString(midButtonJO["iconPath"])
            val bgImg = UniUtil.getString(midButtonJO["backgroundImage"])
            val iconfontJson = UniUtil.getMap(midButtonJO["iconfont"])
            // The inflated view is reused by later calls; only its contents and layout params are
            // refreshed.
            if (this.midButtonView == null) {
                val middleContainer = LayoutInflater.from(context)
                    .inflate(R.layout.uni_app_x_tabbar_mid, null)
                this.midButtonView = middleContainer as RelativeLayout
            }
            redDotColor.let {
                val redDotIV = midButtonView!!.findViewById<ImageView>(R.id.itemDot)
                val redDot = redDotIV.drawable as GradientDrawable
                redDot.setColor(redDotColor)
            }

            // Bar-wide sizes are truncated to whole pixels because they only feed the
            // bottom-margin calculation below.
            val fIconWidth = UniUtil.parseFloat(
                iconWidth, 0f,
                0f, scale
            ).toInt().toFloat()
            val fspacing =
                UniUtil.parseFloat(spacing, 0f, 0f, scale).toInt().toFloat()
            val fFontSize = UniUtil.parseFloat(
                fontSize, 0f,
                0f, scale
            ).toInt().toFloat()

            val middleIV =
                midButtonView!!.findViewById<SimpleDraweeView>(R.id.tabIV)
            val iconfontIV = midButtonView!!.findViewById<TextView>(R.id.tabIconTV)
            if (iconfontJson != null) { // 若有iconfont对象做图标
                middleIV.visibility = GONE
                applyIconfont(iconfontIV, iconfontJson, midIconWidth, false)
            } else if (iconPath != null && !TextUtils.isEmpty(iconPath)) {
                iconfontIV.visibility = GONE
                val iconLP = middleIV.layoutParams as RelativeLayout.LayoutParams
                iconLP.width = midIconWidth.toInt()
                iconLP.height = midIconWidth.toInt()
                middleIV.setLayoutParams(iconLP)
                loadIcon(middleIV, iconPath)
                middleIV.visibility = VISIBLE
            } else {
                iconfontIV.visibility = GONE
                middleIV.visibility = GONE
            }
            val textTV =
                midButtonView!!.findViewById<TextView>(R.id.tabTV)
            val floatFontSize = UniUtil.parseFloat(fontSize, 0.0f, 0.0f, scale)
            textTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatFontSize)
            textTV.setTextColor(parseColor(this@TabBarView.color, defaultColor))
            textTV.text = (itemText)
            // 计算文字距离底部的高度
            val tvLP = textTV.layoutParams as RelativeLayout.LayoutParams
            // Centers a stack of icon, spacing and text in the bar height, using the bar-wide
            // iconWidth, so the mid text lines up with the item titles. Example: tabHeight 100,
            // icon 48, spacing 6, font 20 give (100 − 74) / 2 = 13 px.
            val bottomMargin =
                ((tabHeight - (fIconWidth + fspacing + fFontSize)) / 2).toInt()
            tvLP.bottomMargin = bottomMargin
            textTV.layoutParams = tvLP
            if (TextUtils.isEmpty(itemText)) {
                textTV.visibility = GONE
            } else {
                textTV.visibility = VISIBLE
            }

            val bgImage =
                midButtonView!!.findViewById<SimpleDraweeView>(R.id.bgImg)
            if (bgImg != null) {
                loadIcon(bgImage, bgImg)
            }

            val midView: View = midButtonView!!
            val gravity = LinearLayout.LayoutParams(
                midWidth.toInt(),
                midHeight.toInt()
            )
            // A width that resolves to -1 (MATCH_PARENT) gets weight 1, so the button shares the
            // row like an ordinary item.
            if (midWidth == -1.0f) gravity.weight = 1f
            // Removing first means midButtonIndex always counts item views only, and repeated
            // layouts never add the button twice.
            if (midView.parent != null) {
                tabBarView.removeView(midButtonView)
            }
            tabBarView.addView(midView, midButtonIndex, gravity)
        }
    }

    private fun updateTabBarItem(
        commonIndex: Int,
        text: String?,
        iconPath: String?,
        selectedIconPath: String?,
        iconfontJson: Map<String, Any?>?,
        visibleS: Boolean
    ) {
        // Indexes past the list, or an empty list, are ignored without error.
        if (itemList == null || itemList!!.isEmpty() || commonIndex >= itemList!!.size) {
            return
        }
        val itemAtIndex = itemList!![commonIndex]
        val itemJObject = UniUtil.getUTSMap(itemAtIndex)

        if (itemJObject != null) {
            if (text != null) {
                itemJObject.put("text", text)
            }
            if (iconPath != null) {
                itemJObject.put("iconPath", iconPath)
            }
            if (selectedIconPath != null) {
                itemJObject.put("selectedIconPath", selectedIconPath)
            }
            if (iconfontJson != null) {
                // An existing iconfont map is merged key by key, with values stored as strings;
                // other keys keep their values. Without an existing map, the given map is stored
                // whole.
                if (itemJObject.containsKey("iconfont")) {
                    val iconfontJObject = UniUtil.getUTSMap(itemJObject.get("iconfont"))
                    if (iconfontJObject != null) {
                        for (key in iconfontJson.keys) {
                            iconfontJObject.put(key, UniUtil.getString(iconfontJson.get(key)))
                        }
                    }
                } else {
                    itemJObject.put("iconfont", iconfontJson)
                }
            }
            // visible is always written, so every call sets the item's visibility explicitly.
            itemJObject.put("visible", visibleS)
            updateTabView(commonIndex, itemJObject)
            // A visibility change can flip the parity of the displayed count, so the mid button is
            // placed again.
            layoutMidButton()
        }
    }

    /**
     * 可见项数量为偶数时，计算中间按钮插入位置的下标
     */
    private fun updateMidIndex(): Boolean {
        // Example: visibility [T, F, T, T, T] gives 4 shown and a target of 2; the count reaches 2
        // at i = 2, so midButtonIndex = 3, after the second visible item. With [T, T, F, T] the
        // count stays 2 through the hidden i = 2, so the button goes after that hidden view, at 3.
        val showedSize = tabItemDisplayedSize
        val result = showedSize % 2 == 0
        if (result) {
            val flag = (showedSize / 2).toFloat()
            var index = 0
            // A present "visible" key is read with false as the fallback, while a missing key
            // counts as visible; this is the same rule as tabItemDisplayedSize.
            itemList?.run {
                forEachIndexed { i, item ->
                        val itemJO = UniUtil.getUTSMap(item)
                        if (itemJO != null) {
                            val visible =
                                if (itemJO.containsKey("visible")) UniUtil.getBoolean(
                                    itemJO.get("visible"),
                                    false
                                ) else true
                            if (visible) {
                                index += 1
                            }
                            if (index == flag.toInt()) {
                                midButtonIndex = i + 1
                            }
                        }
                    }
            }
        }
        return result
    }

    /**
     * Entries that are not maps are not counted; a missing "visible" key counts as shown.
     */
    val tabItemDisplayedSize: Int
        /**
         * 获取正在显示的item的数量
         */
        get() {
            var showedSize = 0
            if (itemList != null) {
                itemList?.run {
                    forEach { item ->
                            val itemJO = UniUtil.getUTSMap(item)
                            if (itemJO != null) {
                                val visible =
                                    if (itemJO.containsKey("visible")) UniUtil.getBoolean(
                                        itemJO.get("visible"),
                                        false
                                    ) else true
                                if (visible) {
                                    showedSize += 1
                                }
                            }
                        }
                }
            }
            return showedSize
        }

    /**
     * Returns 0 when there is no midButton map; otherwise its "height" string is parsed with the
     * current scale.
     */
    val midHeight: Int
        get() {
            val midButtonJO = midButton ?: return 0
            return UniUtil.parseFloat(UniUtil.getString(midButtonJO["height"]), 0.0f, 0.0f, scale).toInt()
        }

    /**
     * 销毁TabBarView
     */
    override fun destroy() {
        // After this, getTabView returns null for every index, so the badge and red-dot calls
        // become no-ops.
        if (getParent() != null) {
            if (getParent() is ViewGroup) {
                ((getParent()) as ViewGroup?)!!.removeView(this)
            }
        }
        tabBarItemlist.clear()
        midButtonView = null
    }

    /**
     * The bar is its own content view; callers add this object to their hierarchy.
     */
    override val contentView: ViewGroup
        get() = this

    /**
     * 转化路径
     */
    fun resolvePath(path: String): String {
        val app = UniAppManager.getCurrentApp()
        val appResource = app?.appResource
        return if (appResource != null) {
            var fullPath = appResource.convertFullPath(path)
            if (fullPath == null) {
                return path
            }
            fullPath = "file://" + fullPath
            if (fullPath.startsWith(UniResource.ASSET_PATH)) {
                fullPath = fullPath.replace(
                    UniResource.ASSET_PATH, "asset:///"
                )
            }
            return fullPath
        } else {
            path
        }
    }

    /**
     * 根据下标获取ViewGroup
     */
    fun getTabView(index: Int): ViewGroup? {
        // Indexes at or beyond the number of built item views give null.
        if (tabBarItemlist.size - 1 >= index) {
            return tabBarItemlist[index]
        }
        return null
    }

    /**
     * 切换选中项
     */
    override fun switchTab(index: Int) {
        // Only the stored selection and the repaint change here; the item-click callback is fired
        // by the click listener, not by this method.
        this.selectedIndex = index.toString()
        refreshTabColors()
    }

    /**
     * Existing views are updated by position and missing ones created. Entries that are not maps
     * are skipped. The mid button is placed last so its index sees the final item visibilities.
     */
    fun rebuildItems() {
        itemList?.run {
            forEachIndexed { index, item ->
                UniUtil.getMap(item)?.run {
                    updateTabView(index, this)
                }
            }
        }
        layoutMidButton()
    }

    /**
     * 加载图片
     */
    fun loadIcon(iconIV: SimpleDraweeView, iconPath: String?) {
        // An empty path leaves the current image. Errors are printed and swallowed, so a bad path
        // also keeps whatever the view showed before.
        try {
            if (TextUtils.isEmpty(iconPath)) {
                return
            }
            val request = buildImageRequest(resolvePath(iconPath!!))
            // Passing the old controller lets Fresco reuse it; animated images start playing
            // automatically.
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(iconIV.getController())
                .setAutoPlayAnimations(true)
                .build()
            iconIV.setController(controller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建图片请求，对请求做一些配置
     */
    fun buildImageRequest(path: String): ImageRequest {
        // EXIF rotation is disabled, so icons draw in their stored orientation.
        val uri = Uri.parse(path)
        val builder = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(
            RotationOptions.disableRotation()
        )
        return builder.build()
    }

    /**
     * 创建或更新item
     */
    fun updateTabView(viewIndex: Int, tabItemJO: Map<String, Any?>) {
        // Used both for first creation (from rebuildItems) and for updates (from
        // updateTabBarItem); it fills icon, iconfont, title, red-dot color and visibility from one
        // item map.
        val text = UniUtil.getString(tabItemJO["text"])
        val localMapTabView = UniUtil.getMap(tabItemJO["textLocales"])
        val itemText = if (localMapTabView != null) {
            LanguageUtil.getString(localMapTabView, text)
        } else {
            text
        }
        val iconPath = UniUtil.getString(tabItemJO["iconPath"])
        val selectedIconPath = UniUtil.getString(tabItemJO["selectedIconPath"])
        val iconfontOB = UniUtil.getMap(
            tabItemJO["iconfont"]
        )
        // Throws if the selection is not an integer string.
        val currentListIndex = Integer.valueOf(selectedIndex!!)
        val visibleS = if (tabItemJO.containsKey("visible")) UniUtil.getBoolean(
            tabItemJO["visible"],
            true
        ) else true
        val tabBarItemRL: RelativeLayout
        // A view is created only when the index is past the end of the list. rebuildItems walks in
        // order, so entry i is created when the list holds exactly i views.
        if (tabBarItemlist.size - 1 < viewIndex) {
            val tabBarItem = LayoutInflater.from(getContext())
                .inflate(R.layout.uni_app_x_tabbar_item, null)
            tabBarItemRL = tabBarItem as RelativeLayout
            // The tag is the index read back by tabBarItemOnClickListener.
            tabBarItemRL.setTag(viewIndex)
            tabBarItemRL.setOnClickListener(tabBarItemOnClickListener)
            // MATCH_PARENT with weight 1 splits the row evenly among the visible items.
            val itemParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            itemParams.weight = 1f
            tabBarView.addView(tabBarItemRL, itemParams)
            tabBarItemlist.add(tabBarItemRL)
        } else {
            tabBarItemRL = tabBarItemlist.get(viewIndex) as RelativeLayout
        }
        val iconIV =
            tabBarItemRL.findViewById<SimpleDraweeView>(R.id.tabIV)
        val iconfontIV = tabBarItemRL.findViewById<TextView>(R.id.iconfontTV)
        // Icon precedence: an iconfont map wins; then selectedIconPath when this item is selected;
        // then iconPath; otherwise no icon is shown.
        if (iconfontOB != null) { // 若有iconfont对象做图标
            iconIV.visibility = GONE
            applyIconfont(
                iconfontIV,
                iconfontOB,
                UniUtil.parseFloat(iconWidth, 0.0f, 0.0f, scale),
                currentListIndex == viewIndex
            )
        } else if (!UniUtil.isEmpty(iconPath) || !UniUtil.isEmpty(
                selectedIconPath
            )
        ) {
            // Both image branches size the icon as an iconWidth square before loading.
            if (!UniUtil.isEmpty(selectedIconPath) && currentListIndex == viewIndex) {
                iconIV.visibility = VISIBLE
                val iconLP = iconIV.layoutParams as LinearLayout.LayoutParams
                iconLP.height = UniUtil.parseFloat(iconWidth, 0.0f, 0.0f, scale).toInt()
                iconLP.width = UniUtil.parseFloat(iconWidth, 0.0f, 0.0f, scale).toInt()
                iconIV.setLayoutParams(iconLP)
                loadIcon(iconIV, selectedIconPath)
            } else if (!UniUtil.isEmpty(iconPath)) {
                iconIV.visibility = VISIBLE
                val iconLP = iconIV.layoutParams as LinearLayout.LayoutParams
                iconLP.height = UniUtil.parseFloat(iconWidth, 0.0f, 0.0f, scale).toInt()
                iconLP.width = UniUtil.parseFloat(iconWidth, 0.0f, 0.0f, scale).toInt()
                iconIV.setLayoutParams(iconLP)
                loadIcon(iconIV, iconPath)
            } else {
                iconIV.visibility = GONE
            }
            iconfontIV.visibility = GONE
        } else {
            iconIV.visibility = GONE
            iconfontIV.visibility = GONE
        }

        val titleTV = tabBarItemRL.findViewById<TextView>(R.id.tabTV)
        // refreshTabColors reads the item map back from this tag. It is set even when the title is
        // hidden, so repaints still find the icon data.
        titleTV.tag = tabItemJO

        val redDotIV = tabBarItemRL.findViewById<ImageView>(R.id.itemDot)
        // The dot drawable is recolored on every update, so a redDotColor change reaches items
        // that are rebuilt.
        val redDot = redDotIV.drawable as GradientDrawable
        redDot.setColor(redDotColor)
        // Spacing becomes the gap above the title; text size is set in raw pixels after scaling.
        if (!UniUtil.isEmpty(itemText)) {
            titleTV.visibility = VISIBLE
            val params = titleTV.layoutParams as LinearLayout.LayoutParams
            params.topMargin = UniUtil.parseFloat(spacing, 0.0f, 0.0f, scale).toInt()
            titleTV.layoutParams = params
            val fvalue = UniUtil.parseFloat(fontSize, 0.0f, 0.0f, scale)
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fvalue)
            if (currentListIndex != viewIndex) {
                titleTV.setTextColor(
                    parseColor(
                        color,
                        defaultColor
                    )
                )
            } else {
                titleTV.setTextColor(
                    parseColor(
                        this@TabBarView.selectedColor,
                        defaultSelectedColor
                    )
                )
            }
            titleTV.text = (itemText)
        } else {
            titleTV.visibility = GONE
        }
        // GONE takes the item out of the weighted split, so the remaining items widen to fill the
        // row.
        if (visibleS) {
            tabBarItemRL.visibility = VISIBLE
        } else {
            tabBarItemRL.visibility = GONE
        }
    }

    /**
     * 设置图标 判断是否存在此字体
     */
    private fun applyIconfont(
        iconTV: TextView?,
        iconfontJson: Map<String, Any?>?,
        width: Float,
        isSelected: Boolean
    ) {
        // Without a resolved iconfontPath nothing is set; the caller has already hidden the image
        // view, so the item shows no icon.
        if (iconTV == null || iconfontJson == null || TextUtils.isEmpty(iconfontPath)) {
            return
        }
        iconTV.visibility = VISIBLE
        val text = UniUtil
            .getString(iconfontJson.get("text"))
        val fontSize = UniUtil.getString(
            iconfontJson.get(
                "fontSize"
            )
        )
        if (fontSize != null) {
            iconTV.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                UniUtil.parseFloat(fontSize, 0.0f, 0.0f, scale).toInt().toFloat()
            )
        }
        // selectedColor is used only for a selected item when the key exists; a selected item
        // without it falls through to "color". The glyph is always "text" here, and
        // refreshTabColors swaps in selectedText afterwards.
        if (isSelected && iconfontJson.containsKey("selectedColor")) {
            val selectedColor =
                UniUtil.getString(iconfontJson["selectedColor"])
            if (selectedColor != null) {
                iconTV.setTextColor(ResourceUtils.getColor(selectedColor))
            }
        } else if (iconfontJson.containsKey("color")) {
            val color =
                UniUtil.getString(
                    iconfontJson.get("color")
                )
            if (color != null) {
                iconTV.setTextColor(ResourceUtils.getColor(color))
            }
        }
        // The font file is loaded from iconfontPath on each call, and the glyph view is sized to a
        // square of the given width.
        val typeface = TypeFaceUtil.createTypeface(iconfontPath!!)
        iconTV.typeface = typeface
        val layoutParams = iconTV.layoutParams
        layoutParams.width = width.toInt()
        layoutParams.height = width.toInt()
        iconTV.layoutParams = layoutParams
        iconTV.text = text

        if (iconTV.visibility != VISIBLE) {
            iconTV.visibility = VISIBLE
        }
    }

    /**
     * 刷新文字和图标
     */
    fun refreshTabColors() {
        // Repaints every built item from the map stored as its title tag, so updateTabView must
        // have run for the item first.
        for (i in tabBarItemlist.indices) {
            // A null selection skips every item.
            val currentListIndex = Integer.valueOf(selectedIndex ?: continue)
            val tabBarItem = tabBarItemlist[i]
            val titleTV = tabBarItem.findViewById<TextView>(R.id.tabTV)
            val iconIV = tabBarItem.findViewById<SimpleDraweeView>(R.id.tabIV)
            val iconfontIV = tabBarItem.findViewById<TextView>(R.id.iconfontTV)
            val tabItemJO =
                UniUtil.getMap(titleTV.tag)
            val iconfontOB =
                if (tabItemJO != null) UniUtil.getMap(tabItemJO["iconfont"]) else null

            // A selected item takes its selectedText, selectedColor or selectedIconPath; any of
            // these that is missing leaves what the view showed before.
            if (currentListIndex == i) {
                titleTV.setTextColor(
                    parseColor(
                        this@TabBarView.selectedColor,
                        defaultSelectedColor
                    )
                )
                if (iconfontOB != null) {
                    val selectedIconfontText = UniUtil.getString(iconfontOB["selectedText"])
                    if (selectedIconfontText != null) {
                        iconfontIV.text = selectedIconfontText
                    }
                    val selectedIconfontColor = UniUtil.getString(iconfontOB["selectedColor"])
                    if (selectedIconfontColor != null) {
                        iconfontIV.setTextColor(
                            ResourceUtils.getColor(selectedIconfontColor)
                        )
                    }
                } else if (tabItemJO != null) {
                    val selectedIconPath =
                        UniUtil.getString(
                            tabItemJO["selectedIconPath"]
                        )
                    if (selectedIconPath != null) {
                        loadIcon(iconIV, selectedIconPath)
                    }
                }
            } else {
                // Unselected iconfont colors use parseColor with the default gray as fallback,
                // whereas selected ones use ResourceUtils.getColor directly.
                titleTV.setTextColor(
                    parseColor(
                        color,
                        defaultColor
                    )
                )

                tabItemJO?.let {
                    if (iconfontOB != null) {
                        val iconfontText = UniUtil.getString(iconfontOB["text"])
                        if (iconfontText != null) {
                            iconfontIV.text = iconfontText
                        }
                        val iconfontColor = UniUtil.getString(iconfontOB["color"])
                        if (iconfontColor != null) {
                            iconfontIV.setTextColor(
                                parseColor(
                                    iconfontColor,
                                    defaultColor
                                )
                            )
                        }
                    } else {
                        val iconPath = UniUtil.getString(it.get("iconPath"))
                        if (iconPath != null) {
                            loadIcon(iconIV, iconPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * A layout refresh is a full rebuild of the items and the mid button.
     */
    fun refreshLayout() {
        rebuildItems()
    }

    /**
     * The setters only store the callbacks; clicks, mid-button taps and mask taps invoke them
     * through the listeners above.
     */
    override fun setSingleCallbackListener(iCallback: ICallBack?) {
        tabBarItemClickListener = iCallback
    }

    override fun setMidCallbackListener(iCallback: ICallBack?) {
        midButtonClickListener = iCallback
    }

    override fun setMaskCallbackListener(iCallback: ICallBack?) {
        this.maskClickListener = iCallback
    }

    override fun setDoubleCallbackListener(iCallback: ICallBack?) {
        this.tabBarItemDoubleClickListener = iCallback
    }

    /**
     * A null style or a missing color is not NONE, so the mask is still created, with the
     * transparent fallback color.
     */
    fun setMask(style: Map<String, Any?>?) {
        val maskColor = if (style == null) null else UniUtil.getString(style.get("color"))
        // Only the literal "none" removes the mask.
        if (maskColor != NONE) {
            // The mask is created once, filling the parent and added after the parent's other
            // children. Later calls with a different color do not recolor an existing mask. The
            // parent must be a ViewGroup.
            if (maskView == null) {
                maskView = LinearLayout(getContext())
                maskView!!.setOnClickListener(maskOnClickListener)
                maskView!!.setBackgroundColor(
                    parseColor(maskColor, this@TabBarView.maskColor)
                )
                (getParent() as ViewGroup).addView(
                    maskView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        } else {
            // When no mask exists, a removal request does nothing.
            if (maskView != null) {
                (getParent() as ViewGroup).removeView(maskView)
                maskView = null
            }
        }
    }

    /**
     * Pushes the stored background, bar color and heights onto the views; it can run repeatedly
     * because the existing drawable is reused.
     */
    fun applyStyle() {
        var background: BackGroundDrawable?
        if (tabBarWrapperView.getBackground() is BackGroundDrawable) {
            background =
                tabBarWrapperView.getBackground() as BackGroundDrawable?
        } else {
            background = BackGroundDrawable()
            tabBarWrapperView.setBackground(background)
        }
        // The repeat mode is set before the fill color: setFillColor behaves differently once a
        // shader exists.
        background!!.setBackgroundRepeat(backgroundRepeat, backgroundImage)

        val dColor = parseColor(backgroundColor, defaultBackgroundColor)
        background.setFillColor(dColor)
        background.loadBackgroundImage(backgroundImage)

        // Requires a current app and tells a native page the resolved bar color.
        val app = UniAppManager.getCurrentApp()
        val page = app!!.findPageAllById(this.pageId)
        val nvuePage = if (page is UniNativePageImpl) page else null
        nvuePage?.tabBarColor = dColor
        // Heights are rewritten on every call so a new tabHeight from setTabBarStyle reaches both
        // the wrapper and the row.
        var pL = tabBarWrapperView.getLayoutParams()
        pL.height = tabHeight
        tabBarWrapperView.setLayoutParams(pL)
        pL = tabBarView.getLayoutParams()
        pL.height = tabHeight - borderHeight
        tabBarView.setLayoutParams(pL)
        // The divider color comes from borderStyle with black as the fallback.
        divider.setBackgroundColor(parseColor(this.borderStyle, defaultBorderColor))
    }

    /**
     * 调整badge的位置
     */
    fun alignBadge(tabItem: ViewGroup, dotBadgeView: View) {
        // Works in scaled units (pixels divided by scale) and converts the result back to pixels
        // for the margins. Before layout, every measured size is 0 and the top margin ends up 0.
        val iconIV = tabItem.findViewById<View>(R.id.tabIV)
        // itemSpacing is the free space above the content, that is, half the height the content
        // leaves empty.
        val tabItemHeightDpi = tabItem.height / this.scale
        val itemContentView = tabItem.findViewById<View>(R.id.contentWrapper)
        var itemContentHeightDpi = itemContentView.height / this.scale
        var badgeHeightDpi = dotBadgeView.height / this.scale
        // Example at scale 2: a 100 px item and 60 px content give 50 and 30, so itemSpacing = 10.
        // A 16 px badge gives 8, halved to 4 when the icon is visible.
        val itemSpacing = (tabItemHeightDpi - itemContentHeightDpi) / 2
        if (iconIV.visibility == VISIBLE) {
            // 只有当存在图标的时候，角标会有微小的偏移，适当调整
            badgeHeightDpi = badgeHeightDpi / 2
        }
        // >2 -> 预留一点空间
        var topMarginDpi = badgeHeightDpi
        // When more than 2 units are free, the top margin is the badge height. If the gap is under
        // 2 with the badge smaller than the spacing, or the badge is taller but the spacing
        // exceeds 2, the margin is spacing − 2. Otherwise, including a gap of exactly 2, it is 0.
        // Example: spacing 5 and badge 4 give 3, then −6 px.
        if (!(itemSpacing - badgeHeightDpi > 2)) {
            topMarginDpi = if (itemSpacing > badgeHeightDpi && itemSpacing - badgeHeightDpi < 2 || (itemSpacing < badgeHeightDpi) && (itemSpacing > 2)
            ) {
                (itemSpacing - 2).toFloat()
            } else {
                0f
            }
        }
        val badgeTopLayoutParams = dotBadgeView.layoutParams as RelativeLayout.LayoutParams
        // The margin is negative, so the dot or badge is shifted upward.
        badgeTopLayoutParams.topMargin = (-topMarginDpi * scale).toInt()
        // 可见的时候就布局
        if (iconIV.visibility == VISIBLE) {
            // Horizontal placement applies only beside a visible icon. The dot is offset by −5
            // units and the badge by −9.
            var rightMarginDpi = 0f
            if (dotBadgeView.id == R.id.itemDot) {
                rightMarginDpi = (-5.0f)
            } else if (dotBadgeView.id == R.id.itemBadge) {
                rightMarginDpi = (-9.0f)
            }
            // Example at scale 2: a 120 px content width, a 48 px icon and a dot give −10 − 36 =
            // −46 px.
            val startMarginPx =
                (rightMarginDpi * scale - (itemContentView.width - iconIV.width) / 2).toInt()
            // 调整左边距
            badgeTopLayoutParams.leftMargin = startMarginPx
        }
        dotBadgeView.layoutParams = badgeTopLayoutParams
    }

    /**
     * Paints the wrapper background: a solid fill color, or a shader (gradient or bitmap) drawn
     * over white. Images given before the bounds are known are kept and loaded on the first draw.
     */
    inner class BackGroundDrawable() : Drawable() {
        private var shader: Shader? = null
        private var backgroundImage: String? = null
        private var repeatMode = "no-repeat"
        private var fillColor = 0
        /**
         * Captured on the first draw and reused afterwards.
         */
        private var bounds: Rect? = null
        private var fillPaint: Paint? = null
        private var shaderPaint: Paint? = null

        /**
         * With a shader present only the color's alpha is used, applied to both paints. Example:
         * 0x80FFFFFF sets alpha 128. Without a shader the full color becomes the fill.
         */
        fun setFillColor(color: Int) {
            if (shader != null) {
                // 如果有着色器，改变透明度实现变色
                setAlpha(Color.alpha(color))
            } else {
                fillColor = color
            }
            invalidateSelf()
        }

        /**
         * A size is needed to build the gradient or to scale the bitmap, so with unknown bounds
         * the string is only remembered.
         */
        fun loadBackgroundImage(b1: String?) {
            val myBounds: Rect? = bounds
            // A zero width is treated like missing bounds.
            if (myBounds == null || myBounds.width() == 0) {
                // 初始值存一下，后面直接加载即可
                backgroundImage = b1
                // 尺寸还没确定，在draw中再处理
                return
            }
            if (b1 == null) {
                return
            }
            // 尝试解析渐变
            val arr = parseGradientArgs(b1)
            // Only exactly three parts (direction, color, color) form a gradient; anything else is
            // treated as an image path.
            if (arr != null && arr.size == 3) {
                shader = createGradient(
                    arr,
                    myBounds.width().toFloat(),
                    myBounds.height().toFloat()
                )
            } else { // 加载bitmap
                val imgPath = resolvePath(b1)
                var bitmap: Bitmap? = null
                if (imgPath.startsWith("asset:///")) {
                    val sourcePath = imgPath.removePrefix("asset:///")
                    try {
                        bitmap = getContext().getAssets().open(sourcePath).use {
                            BitmapFactory.decodeStream(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (imgPath.startsWith(UniResource.ASSET_PATH)) {
                    val sourcePath =
                        imgPath.replace(UniResource.ASSET_PATH, "")
                    try {
                        bitmap = getContext().getAssets().open(sourcePath).use {
                            BitmapFactory.decodeStream(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (imgPath.startsWith("file://")) {
                    val sourcePath =
                        imgPath.replace("file://", "")
                    bitmap = BitmapFactory.decodeFile(sourcePath)
                }
                // A failed decode clears both the shader and the pending image, so the drawable
                // falls back to the solid fill.
                if (bitmap == null) {
                    shader = null
                    backgroundImage = null
                    invalidateSelf()
                    return
                }
                val scaleBitmap: Bitmap?
                // 9图
                if (bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(
                        bitmap.getNinePatchChunk()
                    )
                ) {
                    // A nine-patch is rendered once into a bitmap the size of the bounds, so its
                    // stretch regions apply, and that bitmap is tiled without further scaling.
                    val drawable: Drawable = NinePatchDrawable(
                        bitmap, bitmap.getNinePatchChunk(), Rect(),
                        null
                    )
                    val emptyBitmap = Bitmap.createBitmap(
                        myBounds.width(), myBounds.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(emptyBitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    scaleBitmap = emptyBitmap
                } else {
                    // Other bitmaps are scaled according to the repeat mode before tiling.
                    scaleBitmap = scaleBitmap(
                        bitmap, myBounds.width(), myBounds.height()
                    )
                }
                // REPEAT tiling on both axes fills any part of the bounds the scaled bitmap does
                // not cover.
                shader = if ((scaleBitmap != null)) {
                    BitmapShader(
                        scaleBitmap, Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT
                    )
                } else {
                    null
                }
            }
            invalidateSelf()
        }

        /**
         * Fills the rectangle with white at the current alpha first; the shader is then drawn over
         * it, or the solid fill color is drawn when there is no shader.
         */
        override fun draw(canvas: Canvas) {
            if (this.bounds == null) {
                this.bounds = getBounds()
            }
            // A rectangle from before the bounds were captured is never used here, because they
            // were just set above.
            if (shader != null) {
                val paint = getShaderPaint()
                paint.setShader(shader)
                getFillPaint().setColor(Color.argb(getFillPaint().getAlpha(), 255, 255, 255))
                canvas.drawRect(this.bounds!!, fillPaint!!)
            } else if (backgroundImage != null) {
                // The deferred image is loaded now that the bounds exist, and cleared so it loads
                // only once.
                loadBackgroundImage(backgroundImage)
                backgroundImage = null
                getFillPaint().setColor(Color.argb(getFillPaint().getAlpha(), 255, 255, 255))
                canvas.drawRect(this.bounds!!, fillPaint!!)
                getShaderPaint().setShader(shader)
            } else {
                // The solid-color path draws only the fill color.
                getShaderPaint().setColor(fillColor)
            }
            // Every branch ends with one draw using the shader paint.
            canvas.drawRect(this.bounds!!, getShaderPaint())
            // The shader is detached after drawing, so a later solid-color draw with the same
            // paint is not shaded.
            if (shader != null) {
                getShaderPaint().setShader(null)
            }
        }

        /**
         * Alpha applies only when there is an image or gradient; a plain fill keeps the alpha of
         * its own color.
         */
        override fun setAlpha(i: Int) {
            if (shader == null && backgroundImage == null) {
                return
            }
            getShaderPaint().setAlpha(i)
            getFillPaint().setAlpha(i)
        }

        /**
         * UNKNOWN is reported because the fill may be translucent or opaque.
         */
        override fun getOpacity(): Int {
            return PixelFormat.UNKNOWN
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        /**
         * Ignored when the mode is empty or unchanged, or when there is no image. Otherwise the
         * shader is dropped and the image reloaded with the new mode.
         */
        fun setBackgroundRepeat(c1: String?, s: String?) {
            if (UniUtil.isEmpty(c1)) return
            if ((c1 == repeatMode) || TextUtils.isEmpty(s)) {
                return
            }
            this.repeatMode = c1!!
            this.shader = null
            loadBackgroundImage(s)
        }

        /**
         * Example with a 50×20 bitmap and 400×100 bounds: "repeat" tiles it raw. "repeat-x" makes
         * it 50×100 and tiles it 8 times across. "repeat-y" makes it 400×20, stacked 5 times. Any
         * other mode stretches it to 400×100.
         */
        private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            if (repeatMode == "repeat") {
                return bitmap
            }
            val bitmapHeight = bitmap.getHeight()
            val bitmapWidth = bitmap.getWidth()
            val scaleWidth = width.toFloat() / bitmapWidth
            val scaleHeight = height.toFloat() / bitmapHeight
            val matrix = Matrix()
            if (repeatMode == "repeat-x") {
                matrix.preScale(1f, scaleHeight)
            } else if (repeatMode == "repeat-y") {
                matrix.preScale(scaleWidth, 1f)
            } else {
                matrix.preScale(scaleWidth, scaleHeight)
            }
            val scale = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmapWidth,
                bitmapHeight,
                matrix,
                false
            )
            return scale
        }

        /**
         * An unrecognized direction returns null, so no gradient is drawn. Both colors go through
         * ResourceUtils.getColor after trimming.
         */
        private fun createGradient(cssArr: List<String?>, w: Float, h: Float): Shader? {
            val f = parseDirection(cssArr[0]!!.trim(), w, h)
            if (f == null) {
                return null
            }
            val sx = f[0]
            val sy = f[1]
            val ex = f[2]
            val ey = f[3]
            val color1 = ResourceUtils.getColor(cssArr[1]!!.trim())
            val color2 = ResourceUtils.getColor(cssArr[2]!!.trim())
            return LinearGradient(sx, sy, ex, ey, color1, color2, Shader.TileMode.CLAMP)
        }

        /**
         * Whitespace is removed and the text lowercased, so "To Bottom Right" matches
         * "tobottomright" and yields a line from (0,0) to (w,h). Only these six forms are
         * accepted; angles or other corners return null.
         */
        private fun parseDirection(css: String, w: Float, h: Float): FloatArray? {
            val arr = floatArrayOf(0f, 0f, 0f, 0f)
            val dirStr = if (!(TextUtils.isEmpty(css))) css.replace("\\s*".toRegex(), "")
                .lowercase(Locale.ROOT) else css
            when (dirStr) {
                "toright" -> {
                    // 渐变直线从左向右
                    arr[2] = w
                    return arr
                }
                "toleft" -> {
                    // 渐变直线从右向左
                    arr[0] = w
                    return arr
                }
                "tobottom" -> {
                    // 渐变直线从上到下
                    arr[3] = h
                    return arr
                }
                "totop" -> {
                    // 渐变直线 从下到上
                    arr[1] = h
                    return arr
                }
                "tobottomright" -> {
                    // 渐变斜线，从左上到右下
                    arr[2] = w
                    arr[3] = h
                    return arr
                }
                "totopleft" -> {
                    // 渐变斜线，从右下到左上
                    arr[0] = w
                    arr[1] = h
                    return arr
                }
                else -> return null
            }
        }

        /**
         * Lazily created; the fill paint has no anti-aliasing, while the shader paint does.
         */
        fun getFillPaint(): Paint {
            if (this.fillPaint == null) {
                this.fillPaint = Paint()
            }
            return fillPaint!!
        }

        fun getShaderPaint(): Paint {
            if (this.shaderPaint == null) {
                this.shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            }
            return shaderPaint!!
        }

        /**
         * Splits the text inside the outermost parentheses on commas, rejoining commas inside
         * nested color functions. Text without a linear-gradient prefix, or with unbalanced
         * parentheses that make substring throw, returns null.
         */
        private fun parseGradientArgs(backgroundImage: String?): MutableList<String?>? {
            if (TextUtils.isEmpty(backgroundImage)) {
                return null
            }
            val css = backgroundImage!!
            try {
                if (css.startsWith("linear-gradient")) { // 线性渐变
                    val argsStr = css.substring(
                        css.indexOf("(") + 1,
                        css.lastIndexOf(")")
                    )
                    val tokenizer = StringTokenizer(argsStr, ",")
                    val arr: MutableList<String?> = ArrayList()
                    var colorToken: String? = null
                    while (tokenizer.hasMoreTokens()) {
                        val token: String = tokenizer.nextToken()
                        // Example: "to right, rgba(0,0,0,1), #fff" tokenizes to "to right", "
                        // rgba(0", "0", "0", "1)", " #fff" and is rebuilt into three entries: "to
                        // right", " rgba(0,0,0,1)", " #fff".
                        if (token.contains("(")) {
                            colorToken = token + ","
                        } else if (token.contains(")")) {
                            colorToken += token
                            arr.add(colorToken)
                            colorToken = null
                        } else {
                            if (colorToken != null) {
                                colorToken += token + ","
                            } else {
                                arr.add(token)
                            }
                        }
                    }
                    return arr
                } else {
                    return null
                }
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * A null value resolves the default. Otherwise the resolved default is passed to
     * ResourceUtils.getColor as its fallback, and any exception also returns the default.
     */
    companion object ColorResolver {
        fun parseColor(colorValue: String?, defValue: String): Int {
            try {
                if (colorValue == null) {
                    return ResourceUtils.getColor(defValue)
                }
                return ResourceUtils.getColor(colorValue, ResourceUtils.getColor(defValue))
            } catch (e: Exception) {
                return ResourceUtils.getColor(defValue)
            }
        }
    }
}
