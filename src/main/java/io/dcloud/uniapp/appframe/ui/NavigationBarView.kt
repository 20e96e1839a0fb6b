/*
 * Builds a page's top bar as a ConstraintLayout and keeps it in step with the window. It sizes
 * itself to the status bar height plus a fixed bar height, and draws the colors, title, back and
 * home buttons, left and right button lists, a search field and a split line. User actions go to
 * the app and page that UniAppManager finds by appid and pageId. setStyle takes a loose map of
 * navigationBar* keys and builds a back button and a title in code. The NavigationBarStyle
 * overloads inflate ViewStubs from the bar layout on first use and cache the views they find. For
 * the "transparent" type, updateByScroll uses the stored mStyle to fade the bar from see-through
 * to opaque as the page scrolls.
 */
package io.dcloud.uniapp.appframe.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.apicompat.ActivityUtils
import io.dcloud.uniapp.R
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.ui.navigation.BackgroundDrawable
import io.dcloud.uniapp.appframe.ui.navigation.Button
import io.dcloud.uniapp.appframe.ui.navigation.ButtonDrawable
import io.dcloud.uniapp.appframe.ui.navigation.ButtonsAdapter
import io.dcloud.uniapp.appframe.ui.navigation.ButtonsItemDecoration
import io.dcloud.uniapp.appframe.ui.navigation.ButtonsViewHolder
import io.dcloud.uniapp.appframe.ui.navigation.NavigationBarStyle
import io.dcloud.uniapp.appframe.ui.navigation.NavigationBarUtil
import io.dcloud.uniapp.appframe.ui.navigation.setGravity
import io.dcloud.uniapp.runtime.INavigationBar
import io.dcloud.uniapp.runtime.UniNavigationBarSearchInputEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.WindowInsetsManager
import kotlinx.serialization.json.Json
import kotlin.math.roundToInt

/**
 * Holds one page's bar. navigationId is hashed into the view id, appid selects the app that
 * receives back presses, and pageId selects the page that receives search events.
 */
class NavigationBarView(
    context: Context,
    var navigationId: String,
    var appid: String,
    var pageId: String
) : ConstraintLayout(context), INavigationBar {
    /**
     * Built on first access. Unknown keys are ignored, and with coerceInputValues an invalid value
     * for a field that has a default falls back to that default. Lenient mode also accepts
     * unquoted strings.
     */
    private val mJson by lazy {
        Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            isLenient = true
        }
    }

    /**
     * Holds the color string that setStyle last accepted, not a parsed color int. setStyle resets
     * it to this default when the key is missing, is not a string, or resolves to the default
     * color.
     */
    private var mNavigationBarBackgroundColor: String = "#F8F8F8"

    /**
     * Only the exact value "black" is tested anywhere in this class; every other string gives
     * white text and light status bar content.
     */
    private var mNavigationBarTextStyle: String = "black"

    private var mNavigationBarTitleText: String = ""

    val navigationBarBackgroundColor: String
        get() = mNavigationBarBackgroundColor

    val navigationBarTextStyle: String
        get() = mNavigationBarTextStyle

    val navigationBarTitleText: String
        get() = mNavigationBarTitleText

    /**
     * Set only through hideStatusBar. It is read by mStatusBarHeight, where it can reduce the
     * height to 0.
     */
    private var mHideStatusBar = false


    /**
     * Remembers the last orientation seen, so that onConfigurationChanged reacts only when the
     * orientation really changes and not to other configuration changes.
     */
    private var mOrientation: Int = context.resources.configuration.orientation

    /**
     * Remembers the last multi-window state, so that updateMultiWindowMode registers its insets
     * listener only when the state changes.
     */
    private var mIsMultiWindow: Boolean = false

    /**
     * Recomputed on every read, so each use sees the current window state. Three cases apply. If
     * the status bar is visible, a "bottom" navigation bar position uses ActivityUtils' height and
     * any other position uses the top system bar inset. If the bar is hidden, mHideStatusBar is
     * set, and the screen is in landscape or has no cutout, the height is 0. Any other case, such
     * as a hidden bar on a portrait screen with a cutout, keeps ActivityUtils' height. The view's
     * context must be an Activity, because the casts throw otherwise.
     */
    private val mStatusBarHeight: Int
        get() {
            return if (ActivityUtils.isStatusBarVisible(context as Activity)) {
                if (ActivityUtils.getNavigationBarPosition(this.context as Activity) == "bottom") ActivityUtils.getStatusBarHeight(
                    context
                )
                else WindowInsetsManager.systemBarsRect.top
            } else if (mHideStatusBar && (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || !WindowInsetsManager.hasDisplayCutout)) 0
            else {
                ActivityUtils.getStatusBarHeight(context)
            }
        }


    /**
     * Read by updateByScroll, which first checks whether it has been initialized, and by
     * setButtonsUI.
     */
    private lateinit var mStyle: NavigationBarStyle
    /**
     * Each view below is created or looked up lazily. Null means it has not been built yet or the
     * layout lacks it, and every use goes through ?. so that a missing view is skipped.
     */
    private var mClBack: ConstraintLayout? = null
    private var mTvBackTitle: AppCompatTextView? = null
    private var mTvBackBadge: AppCompatTextView? = null
    private var mVBackRedDot: View? = null
    private var mTvBack: AppCompatTextView? = null
    private var mTvHome: AppCompatTextView? = null
    private var mTvTitle: AppCompatTextView? = null
    private var mTvSubTitle: AppCompatTextView? = null
    private var mIvTitleIcon: AppCompatImageView? = null
    private var mRvLeft: RecyclerView? = null
    private var mRvRight: RecyclerView? = null
    private var mClSearch: ConstraintLayout? = null
    private var mTvSearchIcon: AppCompatTextView? = null
    private var mEtSearch: AppCompatEditText? = null
    private var mTvSearchClear: AppCompatTextView? = null
    private var mVSplitLine: View? = null

    /**
     * Each field stores the result of ViewStub.inflate(). A non-null value marks that stub as
     * already inflated, which matters because a ViewStub leaves the hierarchy after its first
     * inflate and cannot be inflated again.
     */
    private var mVsBack: View? = null
    private var mVsHome: View? = null
    /**
     * Its constraints are changed by setTitleLayoutAlign, and its alpha is faded by
     * updateByScroll.
     */
    private var mClTitle: ConstraintLayout? = null
    private var mVsSearch: View? = null
    private var mVsTitle: View? = null
    private var mVsLeft: View? = null
    private var mVsRight: View? = null
    private var mVsSplitLine: View? = null

    init {
        // The constraints written below with `id` (topToTop = id, startToStart = id, and so on)
        // refer to this bar itself, so the id must be set before any child is constrained.
        this.id = navigationId.hashCode()
        // attachToRoot is true, so the layout's children, including the ViewStubs, become direct
        // children of this bar.
        LayoutInflater.from(context).inflate(R.layout.uni_app_x_navigation_bar, this, true)
        // The lambda runs only on a touch, after construction has finished, so the lazy detector
        // declared below is ready by then. Returning true consumes every touch on the bar, so the
        // detector receives the full down/up sequence it needs to recognize a double tap.
        setOnTouchListener { _, event ->
            mGestureDetector.onTouchEvent(event)
            return@setOnTouchListener true
        }
    }

    /**
     * Allocated on the first addNavigationBarDoubleClickListener call. While it is null, a double
     * tap invokes nothing.
     */
    private var mDoubleClickCallbacks: MutableList<() -> Unit>? = null
    /**
     * Created on the first touch that reaches the bar.
     */
    private val mGestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // A double tap on the bar notifies every registered listener
            override fun onDoubleTap(e: MotionEvent): Boolean {
                mDoubleClickCallbacks?.forEach { it() }
                return true
            }
        })
    }

    /**
     * Does nothing unless the flag actually changes. The height is recomputed only when the status
     * bar is hidden and the screen is in landscape or has no cutout, because those are the only
     * cases in which mStatusBarHeight reads this flag.
     */
    private fun hideStatusBar(hideStatusBar: Boolean) {
        if (this.mHideStatusBar != hideStatusBar) {
            this.mHideStatusBar = hideStatusBar
            if (!ActivityUtils.isStatusBarVisible(context as Activity) && (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || !WindowInsetsManager.hasDisplayCutout)) {
                setNavigationBarHeight()
            }
        }
    }


    /**
     * Three cases depend on autoBackButton. Null skips creation and only recolors an existing
     * button. False returns at once without recoloring. True creates the text button once and then
     * colors it black for "black" or white for any other style.
     */
    private fun setBackButton(autoBackButton: Boolean? = null, navigationBarTextStyle: String) {
        if (autoBackButton != null) {
            if (!autoBackButton) {
                return
            }
            if (mTvBack == null) {
                val tvBack = AppCompatTextView(context).apply {
                    this.id = View.generateViewId()
                    this.includeFontPadding = false
                    this.typeface = NavigationBarUtil.getTypeface(context)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, UniUtil.value2px(27))
                    this.text = "\ue601"

                    this.setOnClickListener {
                        // Passes the back press to the app found by appid. If no app is found, the
                        // click does nothing.
                        UniAppManager.findApp(appid)?.onBackPressed()
                    }
                }

                mTvBack = tvBack
                val parms = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                parms.marginStart = UniUtil.value2px(5).toInt()
                // Pinning both top and bottom to the bar centers the button vertically.
                // startToStart puts it at the bar's leading edge, 5 units in.
                parms.topToTop = id
                parms.bottomToBottom = id
                parms.startToStart = id
                addView(tvBack, parms)
            }
        }
        mTvBack?.setTextColor(if (navigationBarTextStyle == "black") Color.BLACK else Color.WHITE)
    }

    /**
     * Inflates the back stub once and caches its parts; every later call only restyles them. The
     * foreground color is backButton.color, or titleColor when that is unset, and the pressed
     * color is colorPressed or an alpha-changed foreground. The "transparent" type overrides both
     * colors with white over a ButtonDrawable background.
     */
    private fun setBackButton(navigationBarStyle: NavigationBarStyle) {
        if (navigationBarStyle.autoBackButton) {
            if (mVsBack == null) {
                mVsBack = findViewById<ViewStub>(R.id.vs_back)?.inflate()
                mClBack = findViewById<ConstraintLayout>(R.id.cl_back)?.also {
                    it.setOnClickListener {
                        UniAppManager.findApp(appid)?.onBackPressed()
                    }
                }
                mTvBack = findViewById<AppCompatTextView>(R.id.tv_back)?.also {
                    it.typeface = NavigationBarUtil.getTypeface(it.context)
                    it.text = "\ue601"
                }
                mTvBackTitle = findViewById(R.id.tv_back_title)
                mTvBackBadge = findViewById(R.id.tv_back_badge)
                mVBackRedDot = findViewById<View>(R.id.view_back_red_dot)?.also {
                    val cd = ShapeDrawable(OvalShape())
                    cd.paint.color = Color.RED
                    // The oval is drawn at 4px by 4px inside the view's background.
                    cd.setBounds(0, 0, UniUtil.value2px("4px").toInt(), UniUtil.value2px("4px").toInt())
                    it.background = cd
                }
            }
            mClBack?.isVisible = true
            val badgeText = navigationBarStyle.backButton.badgeText
            var color = navigationBarStyle.backButton.color?.let {
                // titleColor is also passed as the fallback argument, so it serves both when
                // backButton.color is null and when ResourceUtils cannot use the given value.
                ResourceUtils.getColor(it, ResourceUtils.getColor(navigationBarStyle.titleColor))
            } ?: ResourceUtils.getColor(navigationBarStyle.titleColor)
            var color2 = navigationBarStyle.backButton.colorPressed?.let {
                ResourceUtils.getColor(it, NavigationBarUtil.changeColorAlpha(color))
            } ?: NavigationBarUtil.changeColorAlpha(color)
            val title = navigationBarStyle.backButton.title
            // The "transparent" type gets a drawable background, so that setBackButtonUI can later
            // repaint it while the page scrolls. Its color falls back to the fixed value when
            // backButton.background cannot be resolved.
            if (navigationBarStyle.type == "transparent") {
                mClBack?.background = ButtonDrawable(
                    "backButton",
                    ResourceUtils.getColor(navigationBarStyle.backButton.background, Color.parseColor("#7F333333"))
                )
                color2 = NavigationBarUtil.changeColorAlpha(Color.WHITE)
                color = Color.WHITE
            }
            mTvBack?.let {
                it.setTextColor(NavigationBarUtil.createColorStateList(color, color2))
                if (navigationBarStyle.backButton.fontWeight == "bold") {
                    it.paint.isFakeBoldText = true
                }
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, UniUtil.value2px(navigationBarStyle.backButton.fontSize))
            }
            mTvBackTitle?.let {
                // An empty or null title hides the text view, so that no space is reserved next to
                // the icon.
                if (TextUtils.isEmpty(title)) {
                    it.isVisible = false
                } else {
                    it.isVisible = true
                    it.setTextColor(NavigationBarUtil.createColorStateList(color, color2))
                    if (navigationBarStyle.backButton.titleWeight == "bold") {
                        it.setTypeface(null, Typeface.BOLD)
                    }
                    it.text = title
                }
            }
            mTvBackBadge?.let {
                if (TextUtils.isEmpty(badgeText)) {
                    it.isVisible = false
                } else {
                    it.isVisible = true
                    val cd = GradientDrawable().apply {
                        this.cornerRadius = UniUtil.value2px(9)
                        this.setColor(Color.RED)
                    }
                    it.background = cd
                    it.text = badgeText
                }
            }
            // The dot needs redDot to be set and no badge text, so a badge always replaces the
            // dot.
            mVBackRedDot?.isVisible = navigationBarStyle.backButton.redDot && TextUtils.isEmpty(badgeText)
        } else {
            mClBack?.isVisible = false
        }
    }

    /**
     * Explicitly passing null for colorPressed still gets an alpha-changed copy of color, because
     * the default value applies only when the argument is left out. The background is repainted
     * only when it is a ButtonDrawable, which is set only for the "transparent" type.
     */
    private fun setBackButtonUI(
        backgroundPaintColor: Int,
        color: Int,
        colorPressed: Int? = NavigationBarUtil.changeColorAlpha(color)
    ) {
        mTvBack?.setTextColor(
            NavigationBarUtil.createColorStateList(
                color, colorPressed ?: NavigationBarUtil.changeColorAlpha(color)
            )
        )
        mTvBackTitle?.setTextColor(
            NavigationBarUtil.createColorStateList(
                color, colorPressed ?: NavigationBarUtil.changeColorAlpha(color)
            )
        )
        (mClBack?.background as? ButtonDrawable)?.setPaintColor(backgroundPaintColor)
    }

    /**
     * A background image is built inside post, so that left, top, right and bottom hold the
     * laid-out bounds rather than zeros. The "transparent" type starts at alpha 0 in both
     * branches, and updateByScroll raises it later.
     */
    private fun setBackground(navigationBarStyle: NavigationBarStyle) {
        if (navigationBarStyle.backgroundImage != null) {
            post {
                val backgroundImageDrawable =
                    BackgroundDrawable(Rect(left, top, right, bottom))
                backgroundImageDrawable.setBackground(
                    appid, pageId, navigationBarStyle.backgroundImage, navigationBarStyle.backgroundRepeat
                )

                background = backgroundImageDrawable
                if (navigationBarStyle.type == "transparent") {
                    background?.alpha = 0
                }
            }
        } else {
            setBackgroundColor(ResourceUtils.getColor(navigationBarStyle.backgroundColor))
            if (navigationBarStyle.type == "transparent") {
                background?.alpha = 0
            }
        }
    }

    /**
     * Splits the style's buttons by float, keeping their order. "left" buttons go to one list and
     * "right" buttons to the other, and any other float value is shown on neither side. Each
     * side's RecyclerView is inflated once and gets a ButtonsAdapter bound to the style of that
     * first call. Later calls only replace the data, and a side with no buttons is left untouched.
     */
    private fun setButtons(navigationBarStyle: NavigationBarStyle) {
        navigationBarStyle.buttons?.let {
            val buttons = mutableListOf<Button>()
            it.forEach { button ->
                if (button.float == "left") {
                    buttons.add(button)
                }
            }
            if (buttons.isNotEmpty()) {
                if (mVsLeft == null) {
                    mVsLeft = findViewById<ViewStub>(R.id.vs_left)?.inflate()
                    findViewById<RecyclerView>(R.id.rv_left)?.also { rv ->
                        rv.adapter = ButtonsAdapter(navigationBarStyle).apply {
                            updateData(buttons)
                        }
                        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
                        rv.addItemDecoration(ButtonsItemDecoration("left"))
                    }.also {
                        mRvLeft = it
                    }
                } else {
                    (mRvLeft?.adapter as ButtonsAdapter).updateData(buttons)
                }
            }
            val buttons2 = mutableListOf<Button>()
            it.forEach { button ->
                if (button.float == "right") {
                    buttons2.add(button)
                }
            }
            if (buttons2.isNotEmpty()) {
                if (mVsRight == null) {
                    mVsRight = findViewById<ViewStub>(R.id.vs_right)?.inflate()
                    findViewById<RecyclerView>(R.id.rv_right)?.also { rv ->
                        rv.adapter = ButtonsAdapter(navigationBarStyle).apply {
                            updateData(buttons2)
                        }
                        // reverseLayout is true, so the first right button sits at the end edge
                        // and later ones extend toward the center.
                        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, true)
                        rv.addItemDecoration(ButtonsItemDecoration("right"))

                        // When a home button is shown, the list ends at the home button's start
                        // instead of the bar's end. mTvHome has to exist already, so setHomeButton
                        // must run first. Otherwise endToStart is UNSET, and with endToEnd also
                        // cleared the list has no end constraint.
                        if (navigationBarStyle.homeButton) {
                            val parms = rv.layoutParams as ConstraintLayout.LayoutParams
                            parms.endToStart = mTvHome?.id ?: ConstraintLayout.LayoutParams.UNSET
                            parms.endToEnd = ConstraintLayout.LayoutParams.UNSET
                            rv.layoutParams = parms
                        }
                    }.also {
                        mRvRight = it
                    }
                } else {
                    (mRvRight?.adapter as ButtonsAdapter).updateData(buttons2)
                }
            }
        }
    }

    /**
     * Finds the on-screen view of one button by its position among the buttons with the same
     * float, reading mStyle.buttons. It then uses that position as a child index of the list's
     * layout manager. Any float other than "left" is searched among the "right" buttons.
     */
    private fun setButtonsUI(
        button: Button,
        backgroundPaintColor: Int,
        color: Int,
        colorPressed: Int? = NavigationBarUtil.changeColorAlpha(color)
    ) {
        mStyle.buttons?.let { buttons ->
            if (button.float == "left") {
                val bs = mutableListOf<Button>()
                buttons.forEach {
                    if (it.float == "left") {
                        bs.add(it)
                    }
                }
                bs.indexOf(button).let { index ->
                    mRvLeft?.layoutManager?.let { lm ->
                        lm.getChildAt(index)?.let { cv ->
                            ((mRvLeft?.getChildViewHolder(cv)) as? ButtonsViewHolder)?.button
                        }
                    }
                }
            } else {
                val bs = mutableListOf<Button>()
                buttons.forEach {
                    if (it.float == "right") {
                        bs.add(it)
                    }
                }
                bs.indexOf(button).let { index ->
                    mRvRight?.layoutManager?.let { lm ->
                        lm.getChildAt(index)?.let { cv ->
                            ((mRvRight?.getChildViewHolder(cv)) as? ButtonsViewHolder)?.button
                        }
                    }
                }
            }?.let {
                (it.background as? ButtonDrawable)?.setPaintColor(backgroundPaintColor)
                // Runs only if a view holder was found for the button. The background is repainted
                // only if it is a ButtonDrawable, and a null colorPressed falls back to an
                // alpha-changed copy of color.
                it.setTextColor(
                    NavigationBarUtil.createColorStateList(
                        color, colorPressed ?: NavigationBarUtil.changeColorAlpha(color)
                    )
                )
            }
        }
    }

    /**
     * Creates the title view once, and its constraints are chosen only at that moment. Later calls
     * never re-anchor it, whatever autoBackButton they pass. A null title or text style means that
     * part is left unchanged.
     */
    private fun setTitle(navigationBarTitleText: String? = null, navigationBarTextStyle: String? = null, autoBackButton: Boolean? = null) {
        if (mTvTitle == null) {
            val tvTitle = AppCompatTextView(context).apply {
                this.id = View.generateViewId()
                this.includeFontPadding = false
                this.isSingleLine = true
                this.ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_PX, UniUtil.value2px(17))
            }
            mTvTitle = tvTitle
            val parms = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            parms.topToTop = id
            parms.bottomToBottom = id
            if (autoBackButton == true) {
                // With a back button, the title starts after it and leans to the start (bias 0).
                // If mTvBack does not exist yet, startToEnd is UNSET and the title has no start
                // anchor.
                parms.startToEnd = mTvBack?.id ?: ConstraintLayout.LayoutParams.UNSET
                parms.endToEnd = id
                parms.horizontalBias = 0.0f
                parms.constrainedWidth = true
                parms.marginStart = UniUtil.value2px(10).toInt()
                parms.marginEnd = UniUtil.value2px(10).toInt()
            } else {
                // Without a back button, the title is centered and keeps 70 units clear on each
                // side. constrainedWidth makes long text end with an ellipsis instead of
                // overflowing.
                parms.startToStart = id
                parms.endToEnd = id
                parms.constrainedWidth = true
                parms.marginStart = UniUtil.value2px(70).toInt()
                parms.marginEnd = UniUtil.value2px(70).toInt()
            }
            addView(tvTitle, parms)
        }
        mTvTitle?.let {
            if (navigationBarTitleText != null) {
                it.text = navigationBarTitleText
            }
            if (navigationBarTextStyle != null) {
                it.setTextColor(if (navigationBarTextStyle == "black") Color.BLACK else Color.WHITE)
            }
        }
    }

    /**
     * Inflates the home stub once. The "transparent" type gets a drawable background, white colors
     * and a smaller glyph (22 instead of 27), and every other type uses titleColor.
     */
    private fun setHomeButton(navigationBarStyle: NavigationBarStyle) {
        if (navigationBarStyle.homeButton) {
            if (mVsHome == null) {
                mVsHome = findViewById<ViewStub>(R.id.vs_home)?.inflate()
                mTvHome = findViewById(R.id.tv_home)
            }
            mTvHome?.isVisible = true
            var color = ResourceUtils.getColor(navigationBarStyle.titleColor)
            var color2 = NavigationBarUtil.changeColorAlpha(color)
            var s = 27
            if (navigationBarStyle.type == "transparent") {
                mTvHome?.background = ButtonDrawable(null, Color.parseColor("#7F333333"))
                color = Color.WHITE
                color2 = NavigationBarUtil.changeColorAlpha(color)
                s = 22
            }
            mTvHome?.let {
                it.typeface = NavigationBarUtil.getTypeface(it.context)
                it.text = "\ue605"
                it.setOnClickListener {}

                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, UniUtil.value2px(s))
                it.setTextColor(
                    NavigationBarUtil.createColorStateList(
                        color, color2
                    )
                )
            }
        } else {
            mTvHome?.isVisible = false
        }
    }

    /**
     * Same as setBackButtonUI, except that colorPressed cannot be null, so it is used exactly as
     * given.
     */
    private fun setHomeButtonUI(backgroundPaintColor: Int, color: Int, colorPressed: Int = NavigationBarUtil.changeColorAlpha(color)) {
        mTvHome?.let {
            (it.background as? ButtonDrawable)?.setPaintColor(backgroundPaintColor)
            it.setTextColor(
                NavigationBarUtil.createColorStateList(
                    color, colorPressed
                )
            )
        }
    }

    /**
     * The target height is mStatusBarHeight plus value2px(44) rounded. For example, a status bar
     * of 72 and a value2px result of 132.0 give a height of 204 and a top padding of 72. The
     * padding keeps the content below the status bar. Each value is written only if it differs, to
     * avoid needless layout passes. Before the view has layout params, nothing happens.
     */
    private fun setNavigationBarHeight() {
        val parms = layoutParams
        if (parms != null) {
            if (parms.height != mStatusBarHeight + UniUtil.value2px(DEFAULT_NAVIGATION_BAR_HEIGHT)
                    .roundToInt() || paddingTop != mStatusBarHeight
            ) {
                if (parms.height != mStatusBarHeight + UniUtil.value2px(DEFAULT_NAVIGATION_BAR_HEIGHT)
                        .roundToInt()
                ) {
                    parms.height =
                        mStatusBarHeight + UniUtil.value2px(DEFAULT_NAVIGATION_BAR_HEIGHT)
                            .roundToInt()
                    layoutParams = parms
                }
                if (paddingTop != mStatusBarHeight) {
                    setPadding(0, mStatusBarHeight, 0, 0)
                }
            }
        }
    }

    private fun setTitleLayoutAlign(navigationBarStyle: NavigationBarStyle) {
        // "center" anchors the title container to both edges of the bar.
        if (navigationBarStyle.titleAlign == "center") {
            mClTitle?.let {
                val parms = it.layoutParams as ConstraintLayout.LayoutParams
                parms.startToStart = id
                parms.endToEnd = id
                it.layoutParams = parms
            }
        } else {
            mClTitle?.let {
                val parms = it.layoutParams as ConstraintLayout.LayoutParams
                // For any other alignment, the title starts after the left button list if it is
                // visible, otherwise after the back container if it is visible, otherwise at the
                // bar's start. startToStart is cleared whenever startToEnd is used, so that the
                // two start constraints never compete.
                parms.startToStart = if (mRvLeft?.isVisible == true) {
                    ConstraintLayout.LayoutParams.UNSET
                } else if (mClBack?.isVisible == true) {
                    ConstraintLayout.LayoutParams.UNSET
                } else {
                    id
                }
                parms.startToEnd = if (mRvLeft?.isVisible == true) {
                    mRvLeft?.id ?: ConstraintLayout.LayoutParams.UNSET
                } else if (mClBack?.isVisible == true) {
                    mClBack?.id ?: ConstraintLayout.LayoutParams.UNSET
                } else {
                    ConstraintLayout.LayoutParams.UNSET
                }
                it.layoutParams = parms
            }
        }
    }

    /**
     * Inflates the split line stub once. The style's height is applied to it, and the line is
     * shown while the style has a splitLine and hidden otherwise.
     */
    private fun setSplitLine(navigationBarStyle: NavigationBarStyle) {
        val splitLineUniWxss2 = navigationBarStyle.splitLine
        if (splitLineUniWxss2 != null) {
            if (mVsSplitLine == null) {
                mVsSplitLine = findViewById<ViewStub>(R.id.vs_split_line)?.inflate()
                mVSplitLine = findViewById(R.id.view_split_line)
            }
            mVSplitLine?.isVisible = true

            mVSplitLine?.let {
                // The "transparent" type starts with an invisible line, and updateByScroll fades
                // the color in later.
                it.setBackgroundColor(if (navigationBarStyle.type != "transparent") ResourceUtils.getColor(
                    splitLineUniWxss2.color
                )
                else Color.TRANSPARENT)
                val layoutParams = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.height =
                        UniUtil.value2px(splitLineUniWxss2.height).toInt()
                }
                it.layoutParams = layoutParams
            }
            return
        }
        mVSplitLine?.isVisible = false
    }

    /**
     * An unresolvable or null color falls back to the fixed default. Alpha 0 and alpha 1 are set
     * directly; any other value goes through changeColorAlpha, so alpha 0.25 gives the line color
     * at a quarter of its strength.
     */
    private fun setSplitLineUI(color: String? = null, alpha: Float) {
        val color2 = if (color != null) {
            ResourceUtils.getColor(
                color, Color.parseColor("#FFCCCCCC")
            )
        } else {
            Color.parseColor("#FFCCCCCC")
        }
        if (alpha == 0.0f) {
            mVSplitLine?.setBackgroundColor(Color.TRANSPARENT)
        } else if (alpha == 1.0f) {
            mVSplitLine?.setBackgroundColor(color2)
        } else {
            mVSplitLine?.setBackgroundColor(
                NavigationBarUtil.changeColorAlpha(color2, alpha)
            )
        }
    }

    /**
     * Inflates the search stub once, then styles the field and attaches listeners on this call.
     * Text changes, the IME search key and clicks on a disabled field each become a page event for
     * the page found by appid and pageId.
     */
    private fun setSearchInput(navigationBarStyle: NavigationBarStyle) {
        val searchInputUniWxss2 = navigationBarStyle.searchInput
        if (searchInputUniWxss2 != null) {
            if (mVsSearch == null) {
                mVsSearch = findViewById<ViewStub>(R.id.vs_search)?.inflate()
                mClSearch = findViewById(R.id.cl_search)
                mTvSearchIcon = findViewById(R.id.tv_search_icon)
                mEtSearch = findViewById(R.id.et_search)
                mTvSearchClear = findViewById(R.id.tv_search_clear)
            }
            mClSearch?.isVisible = true
            val autoFocus = searchInputUniWxss2.autoFocus
            val align = searchInputUniWxss2.align
            val placeholder: String? = searchInputUniWxss2.placeholder
            val placeholderColor = ResourceUtils.getColor(
                searchInputUniWxss2.placeholderColor, Color.parseColor("#FFCCCCCC")
            )
            val disabled = searchInputUniWxss2.disabled
            mClSearch?.also {
                val cd = GradientDrawable().apply {
                    this.setColor(ResourceUtils.getColor(searchInputUniWxss2.backgroundColor, Color.parseColor("#8FFFFFFF")))
                    this.cornerRadius = UniUtil.value2px(searchInputUniWxss2.borderRadius)
                }
                it.background = cd
            }
            mTvSearchIcon?.let {
                it.typeface = NavigationBarUtil.getTypeface(it.context)
                it.text = "\ue660"
                it.setTextColor(placeholderColor)
                // The separate icon is shown only for left alignment. Other alignments instead put
                // the icon glyph in front of the placeholder inside the hint, so that the glyph
                // moves with the centered text.
                it.isVisible = align.equals("left", true)
            }
            mEtSearch?.let {
                it.typeface = NavigationBarUtil.getTypeface(it.context)
                it.apply {
                    // A disabled field cannot take focus or show a cursor, so a tap reaches the
                    // click listener below instead of opening the keyboard.
                    this.isCursorVisible = !disabled
                    this.isFocusable = !disabled
                    this.isFocusableInTouchMode = !disabled

                }
                it.setHintTextColor(placeholderColor)
                if (align == "left") {
                    if (placeholder != null) {
                        it.hint = placeholder
                    }
                } else {
                    it.setHint("\ue660 $placeholder")
                }
                it.setTextColor(ResourceUtils.getColor(searchInputUniWxss2.color, Color.BLACK))
                it.setGravity(align)
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The clear button is visible only while there is text. Every change sends
                        // the full current text, not just the difference.
                        mTvSearchClear?.isVisible = s?.isNotEmpty() ?: false
                        val text = s?.toString() ?: ""
                        val event = UniNavigationBarSearchInputEvent("onNavigationBarSearchInputChanged", text)
                        UniAppManager.findApp(appid)?.findPageAllById(pageId)?.dispatchPageEvent(event.type, event)
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
                // Gaining focus left-aligns the field, shows the icon view and swaps the hint to
                // the plain placeholder. Losing focus restores the configured alignment only when
                // the field is empty, so typed text stays left-aligned.
                it.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        it.setGravity(Gravity.START)
                        mTvSearchIcon?.isVisible = true
                        if (placeholder != null) {
                            it.hint = placeholder
                        }
                    } else if (it.text?.isEmpty() == true) {
                        it.setGravity(align)
                        mTvSearchIcon?.isVisible = align.equals("left", true)
                    }
                }
                // Only the IME search action is consumed (true) and reported with the current
                // text. Any other action returns false, so the default handling still runs.
                it.setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val event = UniNavigationBarSearchInputEvent("onNavigationBarSearchInputConfirmed", v.text.toString())
                        UniAppManager.findApp(appid)?.findPageAllById(pageId)?.dispatchPageEvent(event.type, event)
                        true
                    } else {
                        false
                    }
                }
                // Only reports clicks when the field is disabled, since an enabled field takes
                // focus for editing instead.
                it.setOnClickListener {
                    if (disabled) {
                        val event = UniPageEvent("onNavigationBarSearchInputClicked")
                        UniAppManager.findApp(appid)?.findPageAllById(pageId)?.dispatchPageEvent(event.type, event)
                    }
                }
                // A one-shot listener: after the next layout it requests focus if autoFocus is set
                // and the field does not already have it, then removes itself.
                it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (autoFocus && !it.isFocused) {
                            it.requestFocus()
                        }
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
            mTvSearchClear?.let {
                it.typeface = NavigationBarUtil.getTypeface(it.context)
                it.text = "\ue650"
                val cd = GradientDrawable().apply{
                    // A radius larger than half the view's size turns the clear button's
                    // background into a circle or pill.
                    this.cornerRadius = 100.0f
                    this.setColor(Color.parseColor("#FFB6B6B6"))
                }
                it.background = cd
                it.setOnClickListener {
                    // Setting empty text fires onTextChanged, so the page also gets a changed
                    // event with "", and the clear button hides itself.
                    mEtSearch?.setText("")
                }
            }
            // Focus is requested now and again after layout by the listener above, in case this
            // request happens before the field can take focus.
            if (autoFocus) {
                mEtSearch?.requestFocus()
            }
            return
        }
        mClSearch?.isVisible = false
    }

    /**
     * Acts only on a real orientation change, and only on screens with a display cutout, where the
     * status bar inset differs by orientation. The height is recomputed at once and again in post
     * once new insets arrive, because the inset values can lag behind the configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null) {
            if (this.mOrientation != newConfig.orientation) {
                this.mOrientation = newConfig.orientation
                if (WindowInsetsManager.hasDisplayCutout) {
                    setNavigationBarHeight()
                    WindowInsetsManager.setOnApplyWindowInsetsListener(this) {
                        post {
                            setNavigationBarHeight()
                        }
                    }
                }
            }
        }
    }

    /**
     * With update false, every key is applied, and missing keys take their defaults. With update
     * true, only the keys present in the map are stored and applied. A null map does nothing.
     */
    fun setStyle(style: Map<String, Any?>?, update: Boolean = false) {
        if (style != null) {
            var navigationBarBackgroundColor = Color.parseColor("#F8F8F8")
            if (style["navigationBarBackgroundColor"] is String) {
                val backgroundColor = style["navigationBarBackgroundColor"] as? String
                val color = ResourceUtils.getColor(backgroundColor, navigationBarBackgroundColor)
                // A value that resolves to the default color is stored as "#F8F8F8". For example,
                // "#ff0000" is stored as given, while the string "#F8F8F8" is stored unchanged as
                // the default.
                if (backgroundColor != null && color != navigationBarBackgroundColor) {
                    this.mNavigationBarBackgroundColor = backgroundColor
                } else {
                    this.mNavigationBarBackgroundColor = "#F8F8F8"
                }
                navigationBarBackgroundColor = color
            } else if (!update || style.containsKey("navigationBarBackgroundColor")) {
                this.mNavigationBarBackgroundColor = "#F8F8F8"
            }

            val textStyle = (style["navigationBarTextStyle"] as? String) ?: "black"
            if (!update || style.containsKey("navigationBarTextStyle")) this.mNavigationBarTextStyle = textStyle
            val titleText = (style["navigationBarTitleText"] as? String) ?: ""
            if (!update || style.containsKey("navigationBarTitleText")) this.mNavigationBarTitleText = titleText
            // The back button is on unless the key holds false. A non-Boolean value also counts as
            // true.
            val autoBackButton = (style["navigationBarAutoBackButton"] as? Boolean) ?: true
            val isHideStatusBar = (style["hideStatusBar"] as? Boolean) ?: false
            // A full apply sets the background, status bar content color, back button and title,
            // then the status bar flag. The back button is added before the title, because
            // setTitle looks up mTvBack's id when it anchors the title after a back button.
            if (!update) {
                setBackgroundColor(navigationBarBackgroundColor)
                setStatusBarStyle((context as? Activity)?.window, textStyle)
                setBackButton(autoBackButton, textStyle)
                setTitle(titleText, textStyle)
                hideStatusBar(isHideStatusBar)
                return
            }
            if (style.containsKey("navigationBarBackgroundColor")) {
                setBackgroundColor(navigationBarBackgroundColor)
            }
            if (style.containsKey("navigationBarTextStyle")) {
                // A text style change only recolors. Passing null to setBackButton and setTitle
                // never creates either view.
                setStatusBarStyle((context as? Activity)?.window, textStyle)
                setBackButton(null, textStyle)
                setTitle(null, textStyle)
            }
            if (style.containsKey("navigationBarTitleText")) {
                setTitle(titleText)
            }
            if (style.containsKey("hideStatusBar")) {
                hideStatusBar(isHideStatusBar)
            }
        }
    }

    /**
     * Acts only when the state changes. It registers an insets listener that recomputes the bar
     * height whenever new insets are applied to this view.
     */
    override fun updateMultiWindowMode(isMultiWindow: Boolean) {
        if (this.mIsMultiWindow == isMultiWindow) {
            return
        }
        this.mIsMultiWindow = isMultiWindow
        WindowInsetsManager.setOnApplyWindowInsetsListener(this) {
            setNavigationBarHeight()
        }
    }

    /**
     * Duplicates are allowed, so the same lambda added twice runs twice on each double tap.
     */
    override fun addNavigationBarDoubleClickListener(callback: () -> Unit) {
        if (mDoubleClickCallbacks == null) {
            mDoubleClickCallbacks = mutableListOf()
        }
        mDoubleClickCallbacks?.add(callback)
    }

    override fun removeAllNavigationBarDoubleClickListener() {
        // Keeps the empty list allocated, so later additions reuse it.
        mDoubleClickCallbacks?.clear()
    }

    override fun removeNavigationBarDoubleClickListener(callback: () -> Unit) {
        // Removes one matching occurrence, so the caller must pass the same lambda instance it
        // added.
        mDoubleClickCallbacks?.remove(callback)
    }

    /**
     * Only the "transparent" type reacts to scrolling, and nothing happens while mStyle is
     * unassigned. Below 5 px the bar stays fully transparent. Up to the coverage
     * distance, k = scrollY / coverage. With a coverage of 200 px and scrollY 50, k = 0.25 and the
     * background alpha becomes (255 * 0.25).toInt() = 63. Past coverage the bar is fully opaque.
     */
    override fun updateByScroll(scrollY: Float) {
        if (!::mStyle.isInitialized || mStyle.type != "transparent") {
            return
        }
        if (scrollY < 5.0f) {
            background.alpha = 0
            // At the top of the page, the back button keeps its full background color and turns
            // white. The home button and the side buttons use the fixed background color. The
            // title and the split line are hidden.
            setBackButtonUI(ResourceUtils.getColor(mStyle.backButton.background), Color.WHITE)
            setHomeButtonUI(Color.parseColor("#7F333333"), Color.WHITE)
            mStyle.buttons?.let { buttons ->
                buttons.forEach {
                    setButtonsUI(it, Color.parseColor("#7F333333"), Color.WHITE)
                }
            }
            mClTitle?.alpha = 0.0f
            setSplitLineUI(alpha = 0.0f)
        } else if (scrollY < UniUtil.value2px(
                mStyle.coverage
            )
        ) {
            // k is at least 5 / coverage here and stays below 1, because scrollY is under the
            // coverage distance.
            val k = scrollY / UniUtil.value2px(
                mStyle.coverage
            )
            background.alpha = (255 * k).toInt()
            // Button backgrounds get 1 - k and foreground colors get k in changeColorAlpha, so
            // they move in opposite directions. At k = 0.25, backgrounds get 0.75 and text gets
            // 0.25. A null colorPressed lets setBackButtonUI derive the pressed color from the
            // faded color.
            setBackButtonUI(
                NavigationBarUtil.changeColorAlpha(
                    ResourceUtils.getColor(
                        mStyle.backButton.background
                    ), 1 - k
                ), NavigationBarUtil.changeColorAlpha(
                    mStyle.backButton.color?.let {
                        ResourceUtils.getColor(
                            it, ResourceUtils.getColor(mStyle.titleColor)
                        )
                    } ?: ResourceUtils.getColor(mStyle.titleColor), k
                ), mStyle.backButton.colorPressed?.let {
                    NavigationBarUtil.changeColorAlpha(ResourceUtils.getColor(it), k)
                }
            )
            setHomeButtonUI(
                NavigationBarUtil.changeColorAlpha(
                    Color.parseColor(
                        "#7F333333"
                    ), 1 - k
                ), NavigationBarUtil.changeColorAlpha(
                    ResourceUtils.getColor(mStyle.titleColor), k
                )
            )
            mStyle.buttons?.let { buttons ->
                buttons.forEach {
                    setButtonsUI(
                        it, NavigationBarUtil.changeColorAlpha(
                            ResourceUtils.getColor(
                                it.background
                            ), 1 - k
                        ), it.color?.let { NavigationBarUtil.changeColorAlpha(ResourceUtils.getColor(it, ResourceUtils.getColor(mStyle.titleColor)), k) }
                            ?: NavigationBarUtil.changeColorAlpha(
                                ResourceUtils.getColor(
                                    mStyle.titleColor
                                ), k
                            ), it.colorPressed?.let { NavigationBarUtil.changeColorAlpha(ResourceUtils.getColor(it), k) }
                    )
                }
            }
            mClTitle?.alpha = k
            setSplitLineUI(mStyle.splitLine?.color, k)
        } else {
            // Past the coverage distance, button backgrounds are painted 0, the fully transparent
            // color int. Foregrounds take their full colors, and the side buttons all use
            // titleColor.
            background.alpha = 255
            setBackButtonUI(
                0, mStyle.backButton.color?.let {
                    ResourceUtils.getColor(it, ResourceUtils.getColor(mStyle.titleColor))
                } ?: ResourceUtils.getColor(mStyle.titleColor), mStyle.backButton.colorPressed?.let {
                    ResourceUtils.getColor(it)
                }
            )
            setHomeButtonUI(
                0, ResourceUtils.getColor(mStyle.titleColor)
            )
            mStyle.buttons?.let { buttons ->
                buttons.forEach {
                    setButtonsUI(
                        it, 0, ResourceUtils.getColor(mStyle.titleColor)
                    )
                }
            }
            mClTitle?.alpha = 1.0f
            setSplitLineUI(mStyle.splitLine?.color, 1.0f)
        }
    }

    companion object {
        /**
         * In the units accepted by UniUtil.value2px; the status bar height is added to it in
         * setNavigationBarHeight.
         */
        const val DEFAULT_NAVIGATION_BAR_HEIGHT = 44


        /**
         * "black" asks for dark status bar content: on Android R and newer through the insets
         * controller, on M through Q by setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Any other style
         * clears that flag. The xor runs only after checking that the flag is set, so it always
         * clears and never sets. Below M, or with a null window, nothing changes.
         */
        fun setStatusBarStyle(window: Window?, textStyle: String) {
            if (window != null) {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= Build.VERSION_CODES.R) {
                    WindowCompat.getInsetsController(window, window.decorView)
                        .isAppearanceLightStatusBars = textStyle == "black"
                    return
                }
                if (sdkInt >= Build.VERSION_CODES.M) {
                    val systemUiVisibility = window.decorView.systemUiVisibility
                    if (textStyle == "black") {
                        window.decorView.systemUiVisibility =
                            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        return
                    }
                    if ((systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        window.decorView.systemUiVisibility =
                            systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }
        }

        /**
         * The inverse of setStatusBarStyle. Light status bar appearance maps to "black", and
         * anything else maps to "white", which is always the result below M. A null window returns
         * null.
         */
        fun getStatusBarStyle(window: Window?): String? {
            if (window == null) {
                return null
            }
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.R) {
                return if (WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars) {
                    "black"
                } else {
                    "white"
                }
            }
            if (sdkInt >= Build.VERSION_CODES.M &&
                (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            ) {
                return "black"
            }
            return "white"
        }
    }
}
