/*
 * Implements one native page. It holds the page's style map, its native document, its event helper
 * and its links to a parent page and child pages, and it turns style keys into Android window
 * chrome: a navigation bar view, a bottom indicator strip, and the status and system bar
 * appearance. Construction copies the style map and creates the document. Once an activity is
 * assigned, attachContainer builds the chrome through initPageChrome, and from then on
 * getPageStyle reports live fields instead of raw style entries. calculateWindowInfo converts the
 * content size and the system insets into scaled units for pageBody, safeAreaInsets and the page
 * size. Dialog routes queue up and run one at a time after onReady.
 */
package io.dcloud.uniapp.appframe

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowCompat
import io.dcloud.apicompat.DialogPage
import io.dcloud.apicompat.PageEventHelper
import io.dcloud.apicompat.StatusBarHelper
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.activity.UniPageActivity
import io.dcloud.uniapp.appframe.ui.NavigationBarView
import io.dcloud.uniapp.appframe.ui.PageFrameView
import io.dcloud.uniapp.dom.IUniNativeDocument
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.dom.node.CommentNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.INavigationBar
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageBody
import io.dcloud.uniapp.runtime.UniDocument
import android.graphics.Typeface
import android.util.Pair
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniSafeAreaInsets
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uniapp.runtime.UniTabsElementImpl
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.EventDataHelper
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.TypeFaceUtil
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.ViewUtils
import io.dcloud.uniapp.util.WindowInsetsManager
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.utsMapOf
import java.io.File
import java.io.FileOutputStream
import kotlin.collections.ArrayDeque
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor arguments are copied into same-named properties in the init block. The style
 * entries are copied into pageStyles, so later changes to the caller's map are not seen here.
 */
open class UniNativePageImpl(
    app: IUniNativeApp,
    pageUrl: String,
    pageId: String,
    style: Map<String, Any>,
    pageOptions: Map<String, Any?>? = null
) : IUniNativePage {
    val app: IUniNativeApp
    /**
     * The JvmName annotations rename the generated getters so that they do not clash on the JVM
     * with the explicit getPageUrl, getPageId and similar interface methods declared below.
     */
    @get:JvmName("pageUrlValue") val pageUrl: String
    @get:JvmName("pageIdValue") val pageId: String
    val pageOptions: Map<String, Any?>?
    var appId: String
        protected set
    /**
     * Hash of "page_" followed by pageId; for example, pageId "3" gives "page_3".hashCode().
     * updateNavigationLayout constrains the view with this id as the page content inside
     * pageFrameView.
     */
    val pageIdHash: Int
    /**
     * Accumulates every style key given to the constructor and to updateStyle. Entries are only
     * overwritten, never removed, so an update can change a key but cannot clear it.
     */
    val pageStyles = mutableMapOf<String, Any?>()
    /**
     * Filled by attachToParent, and emptied by detachFromParent or doDestroy. Activity state,
     * touch events, theme changes and multi-window changes are forwarded to these pages.
     */
    val childPages = mutableListOf<UniNativePageImpl>()
    /**
     * Pending dialog routes. exeDialogRouteQueue takes them from the front, one at a time.
     */
    override val dialogPageRouteQueue: ArrayDeque<UniPageManagerImpl.PageRoute> = ArrayDeque()
    final override val pageEventHelper: PageEventHelper
    @get:JvmName("pageBodyValue") val pageBody = UniPageBody()
    @get:JvmName("safeAreaInsetsValue") val safeAreaInsets = UniSafeAreaInsets()
    /**
     * Assigned in the init block to a UniNativeDocumentImpl. Several methods cast it back to that
     * type with a hard cast, which would throw for any other implementation.
     */
    @get:JvmName("documentValue") lateinit var document: IUniNativeDocument
    var page: UniPage? = null
    @get:JvmName("getParentNativePage") var parentPage: UniNativePageImpl? = null
    /**
     * A non-null activity makes the document set up its page view for that activity; null only
     * clears the field. The document already exists because the init block creates it.
     */
    override var pageActivity: UniPageActivity? = null
        set(activity) {
            field = activity
            activity?.let { (document as UniNativeDocumentImpl).initPageView(it) }
        }
    /**
     * When set, calculateWindowInfo defers to the page of the currently selected item and reads
     * the tab bar visibility and height from this node.
     */
    override var tabsNode: UniTabsElement? = null
    override var hideStatusBar = false
    override var hideBottomNavigationIndicator = false
    /**
     * Compared against "button", "left_button", "right_button", "gesture_indicator" and
     * "fullscreen". With the initial "unknown", updateNavigationLayout takes its default branch
     * and the three-button colour and style methods change nothing.
     */
    override var navigationMode = "unknown"
    override var androidThreeButtonNavigationTranslucent = false
    /**
     * When non-null, this colour string takes precedence over tabBarColor and the content colour
     * in applyNavigationBarColor.
     */
    override var androidThreeButtonNavigationBackgroundColor: String? = null
    override var androidThreeButtonNavigationStyle: String? = null
    var navigationBarView: NavigationBarView? = null
    var navigationIndicatorView: View? = null
    var pageFrameView: PageFrameView? = null
    /**
     * Parsed colour of backgroundColorContent, set by applyBackgroundColor. It fills the container
     * and the bottom indicator strip, and it becomes the background of whole-content snapshots.
     */
    var contentBackgroundColor = Color.WHITE
    /**
     * Set by onReady and cleared by doDestroy. exeDialogRouteQueue does nothing while it is false.
     */
    var ready = false
    /**
     * Only a changed value reapplies the bottom strip colour, and nothing is applied while no
     * activity window exists.
     */
    open var tabBarColor = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                applyNavigationBarColor(pageActivity?.window)
            }
        }
    override var pageOrientation = "portrait"
    /**
     * app.osTheme is written on every assignment, even when the value is unchanged. Only a change
     * is stored and pushed to childPages, whose own setters pass it on to their children.
     */
    override var pageTheme = ""
        set(value) {
            app.osTheme = value
            if (field == value) {
                return
            }
            field = value
            for (page in childPages) {
                page.pageTheme = value
            }
        }
    /**
     * applyInitialStyle sets it to "custom" when the style asks for that. getPageStyle reports
     * this field once customStyleActive is true.
     */
    var navigationStyle = "default"
    /**
     * Created on first access and filled by loadFontFace. Insertion order is kept.
     */
    override val fonts: MutableMap<String, Typeface?> by lazy { LinkedHashMap<String, Typeface?>() }
    /**
     * contentBackground and backgroundColor are the hex strings reported by getPageStyle.
     * applyBackgroundColor stores "#ffffff" in them whenever the parsed colour is white or the key
     * is absent.
     */
    var contentBackground = "#ffffff"
    var backgroundColor = "#ffffff"
    /**
     * True while one dialog route is executing. It stops exeDialogRouteQueue from starting another
     * route until the route's completion callback clears it.
     */
    var dialogRouteRunning = false
    /**
     * Set at the end of initPageChrome and cleared in doDestroy. While it is false, getPageStyle
     * prefers pageStyles entries; while it is true, it reports the applied fields.
     */
    var customStyleActive = false

    /**
     * Set only through attachContainer. It is the root for plain page snapshots and is what
     * getAndroidView returns.
     */
    override var containerView: View? = null
        protected set
    override var startAnimationOption: Map<String, Any>? = null
    override var animDuration: Long = 0
    override var isDestroy: Boolean = false
    override var enterSharedElementViewMap: MutableMap<String, View>? = null
    override var enterSharedElementParentPage: IUniNativePage? = null
    override var shareElementAnimationType: String = "none"
    override var isShareElementAnimation: Boolean = false
    override var isChild: Boolean = false
    /**
     * width, height and statusBarHeight are written by calculateWindowInfo in scaled units (pixels
     * divided by UniSDKEngine.scale, rounded up). They stay 0 until that method runs with a
     * content view that has been laid out.
     */
    @get:JvmName("widthValue") var width: Number = 0
    @get:JvmName("heightValue") var height: Number = 0
    @get:JvmName("statusBarHeightValue") var statusBarHeight: Number = 0

    override fun getPageUrl(): String = pageUrl
    override fun getPageId(): String = pageId
    override fun getPageBody(): UniPageBody = pageBody
    override fun getSafeAreaInsets(): UniSafeAreaInsets = safeAreaInsets
    override fun getDocument(): UniDocument = document
    override fun getType(): String = "default"
    override fun getWidth(): Number = width
    override fun getHeight(): Number = height
    override fun getStatusBarHeight(): Number = statusBarHeight

    /**
     * Null for the custom navigation style, because applyInitialStyle returns before creating a
     * bar. calculateWindowInfo uses this null to decide whether the top area includes a bar.
     */
    override val navigationBar: INavigationBar?
        get() = navigationBarView

    /**
     * Each optional style key is read only when present, so absent keys keep the field defaults.
     * The document is created after those fields are filled and receives this page.
     */
    init {
        this.app = app
        this.pageUrl = pageUrl
        this.pageId = pageId
        this.pageOptions = pageOptions
        this.appId = app.getAppid()
        this.pageIdHash = ("page_" + pageId).hashCode()
        // Each page gets its own helper, built from the page id and the app's singleThread flag.
        // All listener registration and event dispatch go through it.
        this.pageEventHelper = PageEventHelper(pageId, app.appConfig.singleThread)
        this.pageStyles.putAll(style)
        if (pageStyles.containsKey("pageOrientation")) {
            // A null result keeps the current value, "portrait".
            this.pageOrientation = UniUtil.getString(pageStyles["pageOrientation"]) ?: pageOrientation
        }
        if (pageStyles.containsKey("hideStatusBar")) {
            this.hideStatusBar = UniUtil.getBoolean(pageStyles["hideStatusBar"], hideStatusBar)
        }
        if (pageStyles.containsKey("hideBottomNavigationIndicator")) {
            this.hideBottomNavigationIndicator = UniUtil.getBoolean(pageStyles["hideBottomNavigationIndicator"], hideBottomNavigationIndicator)
        }
        if (pageStyles.containsKey("androidThreeButtonNavigationTranslucent")) {
            this.androidThreeButtonNavigationTranslucent = UniUtil.getBoolean(pageStyles["androidThreeButtonNavigationTranslucent"], androidThreeButtonNavigationTranslucent)
        }
        if (pageStyles.containsKey("androidThreeButtonNavigationBackgroundColor")) {
            this.androidThreeButtonNavigationBackgroundColor = UniUtil.getString(pageStyles["androidThreeButtonNavigationBackgroundColor"], androidThreeButtonNavigationBackgroundColor)
        }
        if (pageStyles.containsKey("androidThreeButtonNavigationStyle")) {
            this.androidThreeButtonNavigationStyle = UniUtil.getString(pageStyles["androidThreeButtonNavigationStyle"], androidThreeButtonNavigationStyle)
        }
        document = UniNativeDocumentImpl(this)
        if (APKConfig.AUTO_TEST) {
            LogUtils.e("UniPage", "createPage pageUrl: $pageUrl")
        }
    }

    /**
     * Prefers the style read back from the activity window. When that yields null, it falls back
     * to navigationBarTextStyle from pageStyles, normalised so that anything but "white" becomes
     * "black".
     */
    val statusBarTextStyle: String
        get() = NavigationBarView.getStatusBarStyle(
            pageActivity?.window,
        ) ?: normalizeTextStyle(UniUtil.getString(pageStyles["navigationBarTextStyle"]))

    /**
     * Every add method delegates to pageEventHelper and returns its wrapper. That wrapper is what
     * removeEventListener later accepts.
     */
    override fun addEventListener(
        event: String,
        callback: UniPageEventListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addEventListener(event, callback)
    }

    override fun addNavigationBarButtonTapListener(
        function: UniNativePageNavigationBarButtonTapListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addNavigationBarButtonTapListener(function)
    }

    override fun addNavigationBarSearchInputChangedListener(
        function: UniNativePageNavigationBarSearchInputChangedListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addNavigationBarSearchInputChangedListener(function)
    }

    override fun addNavigationBarSearchInputClickedListener(
        function: UniNativePageNavigationBarSearchInputClickedListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addNavigationBarSearchInputClickedListener(function)
    }

    override fun addNavigationBarSearchInputConfirmedListener(
        function: UniNativePageNavigationBarSearchInputConfirmedListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addNavigationBarSearchInputConfirmedListener(function)
    }

    /**
     * Same registration path as addEventListener, only with the native callback type.
     */
    override fun addPageEventListener(
        event: String,
        function: UniNativePageEventListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addEventListener(event, function)
    }

    override fun addPageScrollEventListener(
        function: UniNativePageScrollEventListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addPageScrollEventListener(function)
    }

    override fun addResizeEventListener(
        function: UniNativePageResizeEventListenerCallback
    ): UniCallbackWrapper {
        return pageEventHelper.addResizeEventListener(function)
    }

    /**
     * Both close overloads pass this page to the page manager. routeOptions only recasts the
     * options map; the entries are not copied.
     */
    override fun close(options: Map<String, Any?>) {
        app.pageManager.closePage(this, routeOptions(options), null)
    }

    override fun close(options: Map<String, Any?>, callback: () -> Unit) {
        app.pageManager.closePage(this, routeOptions(options), callback)
    }

    /**
     * Both createDocument overloads ignore their arguments and return the single document built in
     * the init block.
     */
    override fun createDocument(tagName: String, data: Map<String, Any?>): IUniNativeDocument? {
        return document
    }

    override fun createDocument(documentData: INodeData): IUniNativeDocument {
        return document
    }

    /**
     * Calls doDestroy directly when already on the UI thread and otherwise posts it to the UI
     * queue, so doDestroy runs on the UI thread either way.
     */
    override fun destroy() {
        if (UniSDKEngine.queueManager.isOnUIThread() || app.appConfig.singleThread && UniSDKEngine.queueManager.isOnUIThread()) {
            this.doDestroy()
        } else {
            UniSDKEngine.queueManager.runOnUIQueue { this@UniNativePageImpl.doDestroy() }
        }
    }

    /**
     * Children receive the state before this page's own document does. Documents that are not
     * UniNativeDocumentImpl are skipped by the safe casts.
     */
    override fun dispatchActivityState(state: Int, vararg extra: Any?) {
        for (page in childPages) {
            (page.document as? UniNativeDocumentImpl)?.dispatchActivityState(state, *extra)
        }
        (document as? UniNativeDocumentImpl)?.dispatchActivityState(state, *extra)
    }

    override fun dispatchPageEvent(event: String, data: UniPageEvent) {
        pageEventHelper.dispatchEvent(event, data)
    }

    /**
     * Same order as dispatchActivityState: the children's documents receive the event first, then
     * this page's document.
     */
    override fun dispatchTouchEvent(androidActivity: Any, event: MotionEvent?) {
        for (page in childPages) {
            (page.document as? UniNativeDocumentImpl)?.dispatchTouchEvent(androidActivity, event)
        }
        (document as? UniNativeDocumentImpl)?.dispatchTouchEvent(androidActivity, event)
    }

    /**
     * Runs dialog routes one at a time. The completion callback clears the flag and calls this
     * method again for the next entry, so a queue [A, B] runs A and then B when A finishes.
     * Nothing starts before onReady, while a route is running, or after destroy.
     */
    override fun exeDialogRouteQueue() {
        if (!ready) {
            return
        }
        if (dialogPageRouteQueue.isNotEmpty() && !dialogRouteRunning && !isDestroy) {
            // The entry is removed before its route starts, so the recursive call from the
            // callback moves on to the next one.
            val path = dialogPageRouteQueue.removeFirst()
            dialogRouteRunning = true
            (app.pageManager as? UniPageManagerImpl)?.exeDialogRoute(path) {
                dialogRouteRunning = false
                exeDialogRouteQueue()
            }
        }
    }

    /**
     * The three shared-element lookups all delegate to the document.
     */
    override fun findShareElementMapByKeys(keys: List<String>): kotlin.collections.Map<String, View> {
       return document.findShareElementMapByKeys(keys)
    }

    override fun findShareElementViewByKey(key: String): View? {
        return document.findShareElementViewByKey(key)
    }

    override fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>> {
        return document.findShareElementViewsByKeys(keys)
    }

    /**
     * Returns 0 in debug builds; otherwise it returns the node count of the document's page node.
     */
    override fun getCreatedElementCount(): Number {
        if (APKConfig.DEBUG) {
            return 0
        }
        return (document as UniNativeDocumentImpl).pageNode.nodeCount
    }

    /**
     * Start-render time from this page's timing record, minus the time the page node created its
     * first node. Returns 0 in debug builds.
     */
    override fun getCreatedElementDuration(): Number {
        if (APKConfig.DEBUG) {
            return 0
        }
        return (AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .startRenderTime - (document as UniNativeDocumentImpl).pageNode.firstCreateNodeTime)
    }

    override fun getDomJson(): String? {
        return (this.document as UniNativeDocumentImpl).domJson
    }

    override fun getDomJsonObject(): UTSJSONObject {
        return (this.document as UniNativeDocumentImpl).domJsonObject
    }

    /**
     * Every timing getter from here on reads the same per-page record from AppTimeTrace, keyed by
     * appId and then pageId. doDestroy clears that record.
     */
    override fun getFirstLayoutStartTime(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .firstLayoutStartTime
    }

    override fun getFirstPageLayoutDuration(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .firstPageBatchTime
    }

    override fun getFirstPageRenderDuration(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .firstPageRenderTime
    }

    override fun getFirstRenderStartTime(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId).firstRenderStartTime
    }

    override fun getPageLayoutCount(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .pageBatchCount
    }

    override fun getPageLayoutDuration(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .pageBatchTime
    }

    override fun getPageRenderCount(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .pageRenderCount
    }

    override fun getPageRenderDuration(): Number {
        return AppTimeTrace.getAppTimeInfo(
            appId,
        )
            .getPageTimeInfo(pageId)
            .pageRenderTime
    }

    /**
     * The "activity" entry of pageOptions, or null when the page has no options.
     */
    override val pageAndroidActivityName: String?
        get() = pageOptions?.getString("activity")

    /**
     * Builds a new object on each call. Before the chrome exists, most values come from pageStyles
     * with the matching field as the fallback; afterwards, the fields are reported.
     * onReachBottomDistance is always 50, and backgroundTextStyle accepts only a String value,
     * defaulting to "dark".
     */
    override fun getPageStyle(): UTSJSONObject {
        return UTSJSONObject().apply {
            set(
                    "enablePullDownRefresh",
                    UniUtil.getBoolean(pageStyles["enablePullDownRefresh"], false)
            )
            // Example: with pageStyles navigationStyle "custom", this yields "custom" before
            // initPageChrome runs, and afterwards it yields the field, which applyInitialStyle
            // also set to "custom".
            val navigationStyle = if (!customStyleActive) {
                UniUtil.getString(pageStyles["navigationStyle"], navigationStyle)
            } else {
                navigationStyle
            }
            set("navigationStyle", navigationStyle)
            // A custom page reports fixed colour and title values plus statusBarTextStyle. A page
            // with a bar reports the bar's live values. Otherwise the style entries are reported
            // with the defaults "#F8F8F8", "black" and "".
            if (navigationStyle == "custom") {
                set("navigationBarBackgroundColor", "#F8F8F8")
                set("navigationBarTextStyle", statusBarTextStyle)
                set("navigationBarTitleText", "")
            } else if (navigationBarView != null) {
                set("navigationBarBackgroundColor", navigationBarView!!.navigationBarBackgroundColor)
                set("navigationBarTextStyle", navigationBarView!!.navigationBarTextStyle)
                set("navigationBarTitleText", navigationBarView!!.navigationBarTitleText)
            } else {
                set(
                        "navigationBarBackgroundColor",
                        UniUtil.getString(pageStyles["navigationBarBackgroundColor"], "#F8F8F8")
                )
                set(
                        "navigationBarTextStyle",
                        UniUtil.getString(pageStyles["navigationBarTextStyle"], "black")
                )
                set("navigationBarTitleText", UniUtil.getString(pageStyles["navigationBarTitleText"], ""))
            }
            set("backgroundColorContent",
                    if (!customStyleActive) UniUtil.getString(pageStyles["backgroundColorContent"], contentBackground) else contentBackground)
            set("backgroundColor",
                    if (!customStyleActive) UniUtil.getString(pageStyles["backgroundColor"], backgroundColor) else backgroundColor)
            set("backgroundTextStyle", (pageStyles["backgroundTextStyle"] as? String) ?: "dark")
            set("pageOrientation", if (!customStyleActive) (UniUtil.getString(pageStyles["pageOrientation"]) ?: pageOrientation) else pageOrientation)
            set("hideStatusBar", if (!customStyleActive) UniUtil.getBoolean(pageStyles["hideStatusBar"], hideStatusBar) else hideStatusBar)
            set("onReachBottomDistance", 50)
            set("hideBottomNavigationIndicator", if (!customStyleActive) UniUtil.getBoolean(pageStyles["hideBottomNavigationIndicator"], hideBottomNavigationIndicator) else hideBottomNavigationIndicator)
            set("androidThreeButtonNavigationTranslucent", if (!customStyleActive)  UniUtil.getBoolean(pageStyles["androidThreeButtonNavigationTranslucent"], androidThreeButtonNavigationTranslucent) else androidThreeButtonNavigationTranslucent)
            set("androidThreeButtonNavigationBackgroundColor",if (!customStyleActive)  UniUtil.getString(pageStyles["androidThreeButtonNavigationBackgroundColor"], androidThreeButtonNavigationBackgroundColor) else androidThreeButtonNavigationBackgroundColor)
            set("androidThreeButtonNavigationStyle",if (!customStyleActive)  UniUtil.getString(pageStyles["androidThreeButtonNavigationStyle"], androidThreeButtonNavigationStyle) else androidThreeButtonNavigationStyle)
        }
    }

    override val shareElementKeys: List<String> get() {
        return document.shareElementKeys
    }

    override val shareElementsView: List<Pair<View, String>> get() {
        return document.shareElementsView
    }

    override fun hide(options: Map<String, Any?>) {
        app.pageManager.hidePage(this, routeOptions(options))
    }

    /**
     * Loaded typefaces are stored in this page's fonts map.
     */
    override fun loadFontFace(options: NativeLoadFontFaceOptions) {
        TypeFaceUtil.loadFontFaceImpl(options, fonts)
    }

    /**
     * ready is set first, so routes queued earlier start now, before the onReady listeners are
     * notified.
     */
    override fun onReady() {
        this.ready = true
        exeDialogRouteQueue()
        val event = EventDataHelper.getPageEventData("onReady")
        dispatchPageEvent(event.type, event)
    }

    override fun onRenderAfter() {
        (document as UniNativeDocumentImpl).onRenderAfter()
    }

    override fun onShow() {
        val event = EventDataHelper.getPageEventData("onShow")
        dispatchPageEvent(event.type, event)
    }

    override fun removeEventListener(callback: UniCallbackWrapper) {
        pageEventHelper.removeEventListener(callback)
    }

    override fun removeEventListener(
        event: String,
        callback: UniCallbackWrapper
    ) {
        pageEventHelper.removeEventListener(event, callback)
    }

    /**
     * Posted to the UI queue, where the document applies the change.
     */
    override fun setEnablePullDownRefresh(enablePullDownRefresh: Boolean) {
        UniSDKEngine.queueManager.runOnUIQueue {
            (document as UniNativeDocumentImpl).setEnablePullDownRefresh(enablePullDownRefresh)
        }
    }

    /**
     * Converts the JSON object to a map and then follows the same path as updateStyle.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setPageStyle(style: UTSJSONObject) {
        this.updateStyle(style.toMap() as Map<String, Any>)
    }

    /**
     * Both show overloads go through the page manager; the overload without a callback passes
     * null.
     */
    override fun show(
        options: Map<String, Any?>,
        success: () -> Unit
    ) {
        app.pageManager.showPage(this, routeOptions(options), success)
    }

    override fun show(options: Map<String, Any?>) {
        app.pageManager.showPage(this, routeOptions(options), null)
    }

    /**
     * The route queue keeps the options as Map<String, Any>; the entries are passed on unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun routeOptions(options: Map<String, Any?>): Map<String, Any> = options as Map<String, Any>

    /**
     * startPullDownRefresh and stopPullDownRefresh both post to the UI queue before the document
     * acts.
     */
    override fun startPullDownRefresh() {
        UniSDKEngine.queueManager.runOnUIQueue { (document as UniNativeDocumentImpl).startPullDownRefresh() }
    }

    /**
     * Rendering is driven entirely by the document; the callback overload hands the callback on.
     */
    override fun startRender() {
        document.startRender()
    }

    override fun startRender(callback: () -> Unit) {
        document.startRender(callback)
    }

    override fun stopPullDownRefresh() {
        UniSDKEngine.queueManager.runOnUIQueue { (document as UniNativeDocumentImpl).stopPullDownRefresh() }
    }

    /**
     * When the page has children, only the children's bars are told; this page's own bar is
     * updated only when the page has no children.
     */
    override fun updateMultiWindowMode(isMultiWindow: Boolean) {
        if (childPages.isNotEmpty()) {
            for (page in childPages) {
                page.navigationBar?.updateMultiWindowMode(isMultiWindow)
            }
        } else {
            navigationBar?.updateMultiWindowMode(isMultiWindow)
        }
    }

    /**
     * Merges the keys into pageStyles first, so that getPageStyle and later initPageChrome calls
     * see them. Then only the new keys are applied on the UI thread. Applying does nothing while
     * no activity is attached, but the merged keys are kept.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateStyle(style: Map<String, Any>) {
        pageStyles.putAll(style)
        if (UniSDKEngine.queueManager.isOnUIThread()) {
            applyPageStyleUpdate(style as Map<String, Any?>)
        } else {
            UniSDKEngine.queueManager.runOnUIQueue { applyPageStyleUpdate(style as Map<String, Any?>) }
        }
    }

    /**
     * Resolves the save path, then captures the element with options.id, the whole content, or the
     * page container. Each path writes the bitmap as a PNG on a Default-dispatcher coroutine,
     * which then calls success and complete from that background thread. Failures are reported
     * through fail on the DOM queue.
     */
    override fun viewToTempFilePath(options: ViewToTempFilePathOptions) {
        // Answers fail and complete with the message on the DOM queue.
        fun fail(message: String) {
            UniSDKEngine.queueManager.runOnDomQueue {
                val result = ViewToTempFilePathFail(message)
                options.fail?.invoke(result)
                options.complete?.invoke(result)
            }
        }
        val id = options.id
        var path = options.path
        var savePath: String
        // Path examples: "/shots/a" becomes "shots/a.png", "shots/" becomes "shots/<millis>.png",
        // and "/" becomes "<millis>.png". Every result is placed under
        // externalCacheDir/uni-snapshot.
        if (!path.isNullOrEmpty()) {
            if (path.first() == '/') {
                path = path.substring(1)
            }
            savePath = if (path.isEmpty() || path.last() == '/') {
                "$path${System.currentTimeMillis()}.png"
            } else {
                "$path.png"
            }
            savePath = app.context.externalCacheDir.toString() + "/uni-snapshot/$savePath"
        } else {
            savePath =
                app.context.externalCacheDir.toString() + "/uni-snapshot/${System.currentTimeMillis()}.png"
        }
        // When overwrite is false, an existing file ends the call with a failure before anything
        // is captured.
        if (!options.overwrite && File(savePath).exists()) {
            fail("Screenshot already exist")
            return
        }
        // The offsets are converted to pixels and rounded; an absent offset means 0.
        val offsetX =
            if (options.offsetX == null) 0 else UniUtil.value2px(options.offsetX).roundToInt()
        val offsetY =
            if (options.offsetY == null) 0 else UniUtil.value2px(options.offsetY).roundToInt()
        if (id == null) {
            // The first real child is used, skipping a leading comment node. If its scroll height
            // is smaller than the body's offset height the body is captured; otherwise the child
            // is. For example, a child with scroll height 2400 against a body of 1600 selects the
            // child.
            if (options.wholeContent) {
                var scrollHeight = 0
                val firstElementChild =
                    if (document.firstElementChild is CommentNode) document.getChildren()
                        .getOrNull(1) else document.firstElementChild
                if (firstElementChild != null) {
                    // A null scroll height counts as 0, which selects the body.
                    scrollHeight = firstElementChild.getScrollHeight()?.toInt() ?: 0
                }
                var element: IUniNativeElement? = null
                if (scrollHeight < document.getBody().getOffsetHeight().toInt()) {
                    element = document.getBody() as? IUniNativeElement
                } else if (firstElementChild is IUniNativeElement) {
                    element = firstElementChild
                }
                val rootElement = element
                rootElement?.getContainerView { containerView ->
                    if (containerView != null) {
                        // Only the whole-content path passes contentBackgroundColor to the
                        // screenshot helper, together with the chosen element.
                        val bitmap = ViewUtils.takeScreenshot(
                                containerView,
                                offsetX,
                                offsetY,
                                contentBackgroundColor,
                                element = rootElement,
                        )
                        if (bitmap == null) {
                            fail("Screenshot failed")
                        } else {
                            // Compression and file writing run off the calling thread. Quality 50
                            // is passed, but PNG is lossless and Android ignores the quality
                            // setting for that format.
                            CoroutineScope(Dispatchers.Default).launch {
                                try {
                                    val file = File(savePath)
                                    file.parentFile?.mkdirs()
                                    // createNewFile returns false when the file already exists.
                                    // FileOutputStream then truncates the file, which is how
                                    // overwrite takes effect.
                                    file.createNewFile()
                                    FileOutputStream(file).use { out ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                                        out.flush()
                                    }
                                    val result = ViewToTempFilePathSuccess(
                                            tempFilePath = savePath,
                                    )
                                    options.success?.invoke(result)
                                    options.complete?.invoke(result)
                                } catch (e: Exception) {
                                    fail("Screenshot failed")
                                }
                            }
                        }
                    } else {
                        fail("View not found")
                    }
                }
            } else {
                // The plain page capture reads containerView on the UI queue. If no container has
                // been attached yet, it fails with "View not found".
                UniSDKEngine.queueManager.runOnUIQueue {
                    val container = this.containerView
                    if (container != null) {
                        val bitmap = ViewUtils.takeScreenshot(
                                container,
                                offsetX,
                                offsetY,
                        )
                        if (bitmap != null) {
                            CoroutineScope(Dispatchers.Default).launch {
                                try {
                                    val file = File(savePath)
                                    file.parentFile?.mkdirs()
                                    file.createNewFile()
                                    FileOutputStream(file).use { out ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                                        out.flush()
                                    }
                                    val result = ViewToTempFilePathSuccess(
                                            tempFilePath = savePath,
                                    )
                                    options.success?.invoke(result)
                                    options.complete?.invoke(result)
                                } catch (e: Exception) {
                                    fail("Screenshot failed")
                                }
                            }
                        } else {
                            fail("Screenshot failed")
                        }
                    } else {
                        fail("View not found")
                    }
                }
            }
        } else {
            // An unknown id fails at once. Otherwise the element supplies its view through a
            // callback.
            val element = document.getNativeElementById(id)
            if (element == null) {
                fail("View not found")
                return
            }
            element.getContainerView { view1 ->
                if (view1 != null) {
                    val bitmap = ViewUtils.takeScreenshot(
                            view1,
                            offsetX,
                            offsetY,
                            element = element,
                    )
                    if (bitmap != null) {
                        CoroutineScope(Dispatchers.Default).launch {
                            try {
                                val file = File(savePath)
                                file.parentFile?.mkdirs()
                                file.createNewFile()
                                FileOutputStream(file).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                                    out.flush()
                                }
                                val result = ViewToTempFilePathSuccess(
                                        tempFilePath = savePath,
                                )
                                options.success?.invoke(result)
                                options.complete?.invoke(result)
                            } catch (e: Exception) {
                                fail("Screenshot failed")
                            }
                        }
                    } else {
                        fail("Screenshot failed")
                    }
                } else {
                    fail("View not found")
                }
            }
        }
    }

    override fun getAndroidActivity(): Activity? {
        return pageActivity
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> getAndroidView(): T? {
        return containerView as T?
    }

    /**
     * Order: a child first leaves its parent's tabs and childPages, then references are dropped
     * and the document and event helper are destroyed. Next the flags are cleared, which stops
     * exeDialogRouteQueue. Finally, the page now on top reapplies its bar visibility and this
     * page's timing record is removed.
     */
    fun doDestroy() {
        if (isChild) {
            val tabsNode = parentPage?.tabsNode
            (tabsNode as? UniTabsElementImpl)?.removeItemPage(this)
            parentPage?.detachFromParent(this)
        }
        page = null
        enterSharedElementViewMap = null
        // The page that supplied the shared elements has its animation type reset to "none" before
        // the link is dropped.
        enterSharedElementParentPage?.shareElementAnimationType = "none"
        enterSharedElementParentPage = null
        document.destroy()
        childPages.clear()
        pageEventHelper.destroy()
        isDestroy = true
        ready = false
        // Assigning null here only clears the field; the setter does nothing else for null.
        this.pageActivity = null
        customStyleActive = false
        (app.pageManager.getTopPage(true) as? UniNativePageImpl)?.let {
            it.applyAndroidButtonColorDefaults()
        }
        AppTimeTrace.getAppTimeInfo(appId).clearPageTimeInfo(pageId)
    }
    /**
     * Thin alias for updateNavigationLayout.
     */
    fun relayoutNavigation(){
        updateNavigationLayout()
    }

    /**
     * Starts from pageFrameView's current constraints and reconnects the content (id pageIdHash),
     * the bar and the indicator strip. The content's top always sits below the bar, or at the
     * parent top when there is no bar. Expects pageFrameView to have been set by attachContainer.
     */
    fun updateNavigationLayout() {
        val set = ConstraintSet()
        set.clone(pageFrameView)
        navigationBarView?.let {
            set.connect(pageIdHash, ConstraintSet.TOP, it.id, ConstraintSet.BOTTOM)
        } ?: let {
            set.connect(pageIdHash, ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP)
        }
        // Side bar on the left: the strip is pinned to the left edge. The bar and the content
        // start at the strip's right edge, or at the parent when there is no strip, and the
        // content fills to the right and bottom edges.
        if(navigationMode == "left_button"){
             navigationBarView?.let { navBar ->
                 navigationIndicatorView?.let {
                     set.connect(navBar.id, ConstraintSet.START,it.id, ConstraintSet.END)
                 } ?: let {
                     set.connect(navBar.id, ConstraintSet.START,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
                 }
                 set.connect(navBar.id, ConstraintSet.END,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
            }
            navigationIndicatorView?.let {
                set.connect(it.id, ConstraintSet.START,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
                set.connect(pageIdHash, ConstraintSet.START,it.id, ConstraintSet.END)
            } ?: let {
                set.connect(pageIdHash, ConstraintSet.START,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
            }
            set.connect(pageIdHash, ConstraintSet.END,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
            set.connect(pageIdHash, ConstraintSet.BOTTOM,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM)
        } else if (navigationMode == "right_button") {
            navigationBarView?.let { navBar ->
                navigationIndicatorView?.let {
                    set.connect(navBar.id, ConstraintSet.END,it.id, ConstraintSet.START)
                } ?: let {
                    set.connect(navBar.id, ConstraintSet.END,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
                }
                set.connect(navBar.id, ConstraintSet.START,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
            }
            navigationIndicatorView?.let {
                set.connect(it.id, ConstraintSet.END,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
                set.connect(pageIdHash, ConstraintSet.END,it.id, ConstraintSet.START)
            } ?: let{
                set.connect(pageIdHash, ConstraintSet.END,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
            }
            set.connect(pageIdHash, ConstraintSet.START,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
            set.connect(pageIdHash, ConstraintSet.BOTTOM,ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM)
        } else {
            // Bottom-bar modes: the bar spans the full width. The strip sits at the bottom, and
            // the content ends at the strip's top, or at the parent bottom when there is no strip.
            navigationBarView?.let {
                set.connect(it.id, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
                set.connect(it.id, ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
            }
            navigationIndicatorView?.let {
                set.connect(
                    it.id, ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM
                )
                set.connect(pageIdHash, ConstraintSet.BOTTOM, it.id, ConstraintSet.TOP)
            } ?: let {
                set.connect(pageIdHash, ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM)
            }
            set.connect(pageIdHash, ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.START)
            set.connect(pageIdHash, ConstraintSet.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.END)
        }
        // Writes the reconnected constraints back onto pageFrameView's children.
        set.applyTo(pageFrameView)
    }

    /**
     * Reapplies this page's current status bar and bottom indicator visibility to its activity.
     * Nothing happens without an activity.
     */
    fun applyAndroidButtonColorDefaults() {
        applyActivityBarStyle(
                utsMapOf<String, Any?>(
                        "hideStatusBar" to hideStatusBar,
                        "hideBottomNavigationIndicator" to hideBottomNavigationIndicator
                )
        )
    }

    /**
     * Called on the parent with the child as the argument. A page that is not a UniNativePageImpl
     * is ignored, and attaching the same child twice adds it to the list twice.
     */
    fun attachToParent(page: IUniNativePage) {
        (page as? UniNativePageImpl)?.apply {
            parentPage = this@UniNativePageImpl
            isChild = true
            this@UniNativePageImpl.childPages.add(this)
        }
    }

    /**
     * Clears the child's link and removes one occurrence of it from childPages.
     */
    fun detachFromParent(page: IUniNativePage) {
        (page as? UniNativePageImpl)?.apply {
            parentPage = null
            isChild = false
            this@UniNativePageImpl.childPages.remove(this)
        }
    }

    /**
     * Example: "#000000" parses to black, so the field keeps "#000000" and the refresh area turns
     * black; "#fff" parses to white and is stored as "#ffffff". The refresh colour changes only
     * when backgroundColor is present.
     */
    fun applyBackgroundColor(context: Context) {
        val backgroundColor = UniUtil.getString(pageStyles["backgroundColor"])
        if (backgroundColor != null) {
            val color = ResourceUtils.getColor(backgroundColor, Color.WHITE)
            this.backgroundColor = if (color == Color.WHITE) "#ffffff" else backgroundColor
            (document as UniNativeDocumentImpl).setRefreshBackgroundColor(color)
        } else {
            this.backgroundColor = "#ffffff"
        }
        val backgroundColorContent = UniUtil.getString(pageStyles["backgroundColorContent"])
        // White is passed as the fallback, so an absent or unparsable content colour becomes
        // white.
        contentBackgroundColor = ResourceUtils.getColor(backgroundColorContent, Color.WHITE)
        this.contentBackground =
            if (contentBackgroundColor == Color.WHITE || backgroundColorContent == null) "#ffffff" else backgroundColorContent
        containerView?.setBackgroundColor(contentBackgroundColor)
    }

    /**
     * The container is stored before onContainerCreated is dispatched, so listeners can reach it.
     * The chrome is built afterwards. pageActivity must already be set, because it is
     * force-unwrapped here.
     */
    fun attachContainer(container: View) {
        this.containerView = container
        pageFrameView = container as? PageFrameView
        val event = EventDataHelper.getPageEventData("onContainerCreated")
        pageEventHelper.dispatchEvent(event.type, event)
        initPageChrome(this.pageActivity!!)
    }

    /**
     * Only keys present in style change the fields. Without an activity, nothing changes,
     * including the fields.
     */
    open fun applyActivityBarStyle(style: Map<String, Any?>) {
        (pageActivity)?.let {
            if(style.containsKey("hideStatusBar")){
                hideStatusBar = UniUtil.getBoolean(style["hideStatusBar"], hideStatusBar)
                it.hideStatusBar(hideStatusBar)
            }
            if(style.containsKey("hideBottomNavigationIndicator")){
                hideBottomNavigationIndicator = UniUtil.getBoolean(style["hideBottomNavigationIndicator"], hideBottomNavigationIndicator)
                it.hideBottomNavigationIndicator(hideBottomNavigationIndicator)
            }
        }
    }

    /**
     * An explicit three-button colour takes precedence. Otherwise pages whose id starts with
     * "tabBar_" use tabBarColor and all others use the content colour. When an explicit colour is
     * set but the mode is not a button mode, nothing changes.
     */
    open fun applyNavigationBarColor(window: Window?) {
        if (window == null) {
            return
        }
        if(androidThreeButtonNavigationBackgroundColor != null){
            applyAndroidButtonColor(window,androidThreeButtonNavigationBackgroundColor)
        } else if (pageId.startsWith("tabBar_")) {
            navigationIndicatorView?.setBackgroundColor(tabBarColor)
            setBottomNavigationStyle(window, color = tabBarColor)
        } else {
            navigationIndicatorView?.setBackgroundColor(contentBackgroundColor)
            setBottomNavigationStyle(window, color = contentBackgroundColor)
        }
    }

    /**
     * A text value takes precedence: "black" turns on light-appearance navigation bars (dark
     * icons), and any other text turns it off. Otherwise a non-zero colour decides by its
     * lightness; a colour of 0 or null leaves the window unchanged.
     */
    open fun setBottomNavigationStyle(window: Window?, value: String? = null, color: Int? = null) {
        if (window != null) {
            if (value != null) {
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                controller.isAppearanceLightNavigationBars = (value == "black")
            }else if(color != null && color != 0){
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                controller.isAppearanceLightNavigationBars = ResourceUtils.isLightColor(color)
            }
        }
    }

    /**
     * Acts only for a non-child page in one of the three button modes. Int.MIN_VALUE is the
     * fallback passed to the parser, and receiving it back stops the method, so an unparsable
     * string changes nothing.
     */
    open fun applyAndroidButtonColor(window: Window?,value:String?){
        if (window != null && !isChild && (navigationMode == "button" || navigationMode == "left_button" || navigationMode == "right_button")) {
            val color = ResourceUtils.getColor(value, Int.MIN_VALUE)
            if (color == Int.MIN_VALUE) {
                return
            }
            navigationIndicatorView?.setBackgroundColor(color)
            setBottomNavigationStyle(window, color = color)
        }
    }

    /**
     * Same mode filter as applyAndroidButtonColor, but it does not check isChild and passes both
     * the style and the colour to setBottomNavigationStyle.
     */
    fun applyAndroidNavigationStyle(window: Window?,style:String? = null,color: Int? = null) {
        if (window == null){
            return
        }
        if(navigationMode != "button" && navigationMode != "left_button" && navigationMode != "right_button"){
            return
        }
        setBottomNavigationStyle(window, value = style,  color = color)
    }

    /**
     * The bar is created first, the background colours come next, and the constraints are
     * connected after that. customStyleActive is set last, so getPageStyle switches to the live
     * fields only once the chrome exists.
     */
    fun initPageChrome(context: Context) {
        applyInitialStyle(context)
        applyBackgroundColor(context)
        updateNavigationLayout()
        customStyleActive = true
    }

    /**
     * A custom style creates no bar and only sets the window's status bar text style. Otherwise
     * the bar's height is value2px(44) plus a top padding for the status area. For example, if
     * value2px(44) gives 132 and the status bar is 72 px, the height is 204.
     */
    fun applyInitialStyle(context: Context) {
        if(pageStyles["navigationStyle"] == "custom"){
            this.navigationStyle = "custom"
            calculateNavigationWindow((context as? Activity)?.window)
            return
        }
        val windowBarView =
            NavigationBarView(context, "navigationBar_" + pageId, appId, pageId)
        navigationBarView = windowBarView
        windowBarView.setStyle(pageStyles)
        var navigationBarHeight = UniUtil.value2px(44).roundToInt()
        val activity = context as Activity
        // In status bar mode, the padding is the status bar height when the mode is "bottom", and
        // the top system bar inset otherwise.
        if (StatusBarHelper.isStatusBarModeEnabled(activity)) {
            if (StatusBarHelper.getStatusBarMode(activity) == "bottom") {
                navigationBarHeight += StatusBarHelper.getStatusBarHeight(context)
                windowBarView.setPadding(0, StatusBarHelper.getStatusBarHeight(context), 0, 0)
            } else {
                navigationBarHeight += WindowInsetsManager.systemBarsRect.top
                windowBarView.setPadding(0, WindowInsetsManager.systemBarsRect.top, 0, 0)
            }
        } else if (!(hideStatusBar && (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || !WindowInsetsManager.hasDisplayCutout))) {
            // Reached unless the status bar is hidden and the screen is either landscape or has no
            // display cutout. A hidden status bar on a portrait screen with a cutout still
            // reserves its height.
            navigationBarHeight += StatusBarHelper.getStatusBarHeight(context)
            windowBarView.setPadding(0, StatusBarHelper.getStatusBarHeight(context), 0, 0)
        } else {
            // No top space is reserved: the status bar is hidden, and the screen is landscape or
            // has no cutout.
            windowBarView.setPadding(0, 0, 0, 0)
        }
        // A width of 0 means match-constraint; updateNavigationLayout then connects the bar's
        // start and end edges.
        pageFrameView?.addView(
                windowBarView, ConstraintLayout.LayoutParams(
                0,
                navigationBarHeight
        )
        )
    }

    /**
     * Used for custom pages, which have no bar. It only sets the status bar text style, normalised
     * to "black" or "white".
     */
    open fun calculateNavigationWindow(window: Window?) {
        if (window == null) {
            return
        }
        val style = normalizeTextStyle(pageStyles["navigationBarTextStyle"] as? String)
        NavigationBarView.setStatusBarStyle(window,style)
    }

    // 仅接受 black / white，其余一律按 black 处理
    fun normalizeTextStyle(value: String?): String {
        if (value != "black" && value != "white") {
            return "black"
        }
        return value
    }

    /**
     * Computes the page geometry in scaled units from the activity's content view and
     * WindowInsetsManager's insets. With tabs, the selected item's page takes over and receives
     * the navigation mode. Every call installs a one-shot layout listener that runs the
     * calculation again when the content size changes.
     */
    fun calculateWindowInfo(activity: Activity?, androidNavigationMode: String? = null) {
        if (activity == null) {
            return
        }
        val androidNavigationModeValue = androidNavigationMode ?: navigationMode
        // 有 tabs 时由当前选中的子页面计算
        val childNode = tabsNode?.currentItemId?.let {
            app.pageManager.findPageById(it)
        }  as? UniNativePageImpl
        childNode?.let {
            it.navigationMode = androidNavigationModeValue
            it.calculateWindowInfo(activity)
            return
        }
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        // The listener removes itself after the first layout pass. A size change during that pass
        // starts a new call, which installs a fresh listener.
        contentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                if (right != oldRight || bottom != oldBottom) {
                    calculateWindowInfo(activity)
                }
                contentView.removeOnLayoutChangeListener(this)
            }
        })

        // A zero size means the view has not been laid out yet; the listener above will call this
        // method again.
        if (contentView.width == 0 || contentView.height == 0) {
            return
        }
        val s  = UniSDKEngine.scale
        val orientation = activity.resources.configuration.orientation
        // systemTop is never true in landscape. In portrait it follows the status bar mode
        // setting.
        val systemTop =  if(orientation == Configuration.ORIENTATION_LANDSCAPE) false else  StatusBarHelper.isStatusBarModeEnabled(activity)
        // Top inset in pixels: the status bar height in "bottom" status bar mode, otherwise the
        // top system bar inset.
        val systemTopPaddingTop = if(systemTop && (StatusBarHelper.getStatusBarMode(activity) == "bottom")) StatusBarHelper.getStatusBarHeight(activity as Context) else WindowInsetsManager.systemBarsRect.top
        var scaffoldTopPaddingTop = 0
        // 计算顶部高度
        val topAreaHeight = (navigationBar?.let { _ ->
            scaffoldTopPaddingTop = if(hideStatusBar) if(orientation ==  Configuration.ORIENTATION_LANDSCAPE) 0 else if(WindowInsetsManager.hasDisplayCutout) ceil(WindowInsetsManager.displayCutoutRect.top/s).toInt() else 0 else ceil(systemTopPaddingTop/s).toInt()
            // With a bar, the top area is 44 units plus the status area. Example: scale 3 and a 75
            // px top inset give ceil(75/3) = 25, so the top is 69. A hidden status bar counts only
            // the top of a portrait cutout.
            44 + scaffoldTopPaddingTop
        } ?: let {
            // Without a bar, the content starts at 0 and the status area is reported through
            // safeAreaInsets.top instead.
            scaffoldTopPaddingTop = 0
            scaffoldTopPaddingTop
        })
        // 判断是否有底部tabbar
        val hasTabbar = if(this.isChild) { this.parentPage?.tabsNode?.isTabBarVisible ?: false } else {tabsNode?.isTabBarVisible ?: false}
        // 计算底部tabbar的高度 如果没有tabbar，则高度为0
        val tabbarHeight = if(hasTabbar) (if(this.isChild) this.parentPage?.tabsNode?.tabBarHeight?.toInt() ?: 0 else tabsNode?.tabBarHeight?.toInt() ?: 0) else 0
        // 系统导航栏所在一侧的尺寸
        val bottomRightPaddingBottom = when(androidNavigationModeValue){
            "left_button" -> WindowInsetsManager.systemBarsRect.left
            "right_button" -> WindowInsetsManager.systemBarsRect.right
            else -> WindowInsetsManager.systemBarsRect.bottom
        }
        // 底部系统导航栏占用的高度
        val topBottomAreaHeight = if(hideBottomNavigationIndicator || (androidNavigationModeValue == "left_button") || ((androidNavigationModeValue == "right_button"))){
            // The bottom system bar takes no height when the indicator is hidden or when the
            // system bar sits on a side.
            0
        } else if (hasTabbar || (!systemTop && !androidThreeButtonNavigationTranslucent && androidNavigationModeValue != "gesture_indicator")){
            // The bottom inset is reserved when a tab bar is shown, or when status bar mode is
            // off, the bar is not translucent and the mode is not gesture_indicator. Example: 144
            // px at scale 3 gives 48.
            ceil(bottomRightPaddingBottom/s).toInt()
        }else{
            0
        }
        // Example: a system bar of 48 plus a tab bar of 56 gives a bottom area of 104.
        val bottomAreaHeight = topBottomAreaHeight + tabbarHeight
        // 页面左边界
        val leftAreaWidth =if(androidThreeButtonNavigationTranslucent || androidNavigationModeValue != "left_button"){
            // The left edge moves only in left_button mode with an opaque bar; a translucent bar
            // is reported through paddingLeft instead.
            0
        } else{
            ceil(bottomRightPaddingBottom/s).toInt()
        }
        // 页面右边界
        val rightAreaWidth = if(androidThreeButtonNavigationTranslucent || androidNavigationModeValue != "right_button"){
            // right is an edge coordinate, not a margin: the full width, minus the side bar in
            // right_button mode when it is opaque. Example: 1080 px at scale 3 with a 126 px bar
            // gives 360 - 42 = 318.
            ceil(contentView.width/s).toInt()
        } else {
            ceil(contentView.width/s).toInt() - ceil(bottomRightPaddingBottom/s).toInt()
        }
        // Bottom edge: the full height minus the bottom area. Example: 2400 px at scale 3 is 800,
        // minus 104 gives 696, and with a top of 69 the body height is 627.
        val totalHeight =ceil(contentView.height/s).toInt() - bottomAreaHeight
        // pageBody stores the four edges plus the width and height derived from them.
        pageBody.left = leftAreaWidth
        pageBody.right = rightAreaWidth
        pageBody.top = topAreaHeight
        pageBody.bottom = totalHeight
        pageBody.width = rightAreaWidth - leftAreaWidth
        pageBody.height = totalHeight - topAreaHeight
        // Outside left_button mode, this is a landscape cutout's left side. In left_button mode, a
        // translucent side bar is reported here instead of being taken out of pageBody, unless the
        // indicator is hidden.
        val paddingLeft = if(androidNavigationModeValue != "left_button") if(orientation != Configuration.ORIENTATION_LANDSCAPE) 0 else if(WindowInsetsManager.hasDisplayCutout) ceil(WindowInsetsManager.displayCutoutRect.left/s).toInt() else 0 else if(hideBottomNavigationIndicator || (!androidThreeButtonNavigationTranslucent)) 0 else ceil(bottomRightPaddingBottom/s).toInt()
        // Mirror of paddingLeft for right_button mode and the cutout's right side.
        val paddingRight = if(androidNavigationModeValue != "right_button") if(orientation != Configuration.ORIENTATION_LANDSCAPE) 0 else if(WindowInsetsManager.hasDisplayCutout) ceil(WindowInsetsManager.displayCutoutRect.right/s).toInt() else 0 else if(hideBottomNavigationIndicator || (!androidThreeButtonNavigationTranslucent)) 0 else ceil(bottomRightPaddingBottom/s).toInt()
        // With a bar this is 0, because topAreaHeight already includes the status area. Without a
        // bar it is that status area, computed the same way as for the bar.
        val paddingTop = (navigationBar?.let { 0 }) ?: let { if(hideStatusBar) if(orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else if(WindowInsetsManager.hasDisplayCutout) ceil(WindowInsetsManager.displayCutoutRect.top/s).toInt() else 0 else ceil(systemTopPaddingTop/s).toInt() }
        // Non-zero only with no tab bar and status bar mode off, and either "button" mode with a
        // translucent bar or "gesture_indicator" mode. It then equals the bottom system bar in
        // scaled units.
        val paddingBottom = if(hasTabbar || ((!androidThreeButtonNavigationTranslucent || androidNavigationModeValue != "button") && androidNavigationModeValue != "gesture_indicator") || systemTop) 0 else ceil(bottomRightPaddingBottom/s).toInt()
        this.safeAreaInsets.left =paddingLeft
        this.safeAreaInsets.right = paddingRight
        this.safeAreaInsets.top = paddingTop
        this.safeAreaInsets.bottom = paddingBottom
        this.width = ceil(contentView.width/s).toInt()
        this.height = ceil(contentView.height/s).toInt()
        // Zero only when the status bar is hidden and status bar mode is off.
        this.statusBarHeight = if(hideStatusBar && !systemTop) 0 else ceil(systemTopPaddingTop/s).toInt()
        val document = document as UniNativeDocumentImpl

        val bodyNode = document.pageNode.bodyNode
        // The RectF carries four inset values back in pixels (units times s). Rounding up can
        // enlarge them: 74 px at scale 3 becomes 25 units and then 75 px.
        bodyNode.setSafeAreaEnv(RectF(paddingLeft*s, paddingTop*s, paddingRight*s, paddingBottom*s))

        bodyNode.setStatusBarHeight(statusBarHeight.toFloat()*s)

    }

    /**
     * Side modes get a full-height strip as wide as the system bar; other modes get a full-width
     * strip as tall as it. An existing strip only receives new layout params, so its colour is not
     * reapplied.
     */
    fun createNavigationBar(activity: Activity) {
        val navigationBarHeight = ViewUtils.getNavigationBarHeight(activity,true)
        val layoutParams = if(navigationMode != "left_button" && navigationMode != "right_button") ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                navigationBarHeight
        ) else ConstraintLayout.LayoutParams(navigationBarHeight,ConstraintLayout.LayoutParams.MATCH_PARENT)
        if (navigationIndicatorView != null) {
            navigationIndicatorView?.layoutParams = layoutParams
            return
        }
        navigationIndicatorView = View(activity).apply {
            // A generated id lets updateNavigationLayout connect constraints to the strip.
            id = View.generateViewId()
        }
        // The colour is applied before the strip is added to the frame.
        applyNavigationBarColor(activity.window)
        pageFrameView?.addView(
                navigationIndicatorView,
                layoutParams
        )
    }

    /**
     * Child pages and a null activity are skipped. Tab bar pages keep the strip unless the mode is
     * "fullscreen", whatever isFullScreen says. Other pages drop it when isFullScreen is true or
     * the mode is "fullscreen" or "gesture_indicator".
     */
    fun updateNavigationForActivity(activity: Activity?, isFullScreen: Boolean) {
        if(activity != null && !isChild){
            if (pageId.startsWith("tabBar_")) {
                if (navigationMode == "fullscreen") {
                    if (navigationIndicatorView != null) {
                        pageFrameView?.removeView(navigationIndicatorView)
                        navigationIndicatorView = null
                    }
                    updateNavigationLayout()
                } else {
                    createNavigationBar(activity)
                    updateNavigationLayout()
                }
            } else {
                // When the strip is already absent, a full-screen request changes nothing, and the
                // constraints are not rebuilt.
                if(isFullScreen){
                    if(navigationIndicatorView != null){
                        pageFrameView?.removeView(navigationIndicatorView)
                        navigationIndicatorView = null
                        updateNavigationLayout()
                    }
                }else{
                    if (navigationMode == "fullscreen" || navigationMode == "gesture_indicator") {
                        if (navigationIndicatorView != null) {
                            pageFrameView?.removeView(navigationIndicatorView)
                            navigationIndicatorView = null
                        }
                        updateNavigationLayout()
                    } else {
                        createNavigationBar(activity)
                        updateNavigationLayout()
                    }
                }
            }
            // The icon style comes from the explicit three-button style when one is set. Without
            // it, only a page whose getType is "dialog" uses its owner page's content colour; this
            // class reports "default".
            if(androidThreeButtonNavigationStyle != null){
                applyAndroidNavigationStyle(activity.window,androidThreeButtonNavigationStyle,null)
            }else {
                if(this.getType() == "dialog"){
                    applyAndroidNavigationStyle(activity.window,null,((this as? DialogPage)?.getOwnerPage() as? UniNativePageImpl)?.contentBackgroundColor)
                }
            }
        }

    }

    /**
     * Applies only the keys in map, and only while an activity is attached. Colours are recomputed
     * from the merged pageStyles. Orientation, three-button settings and bar visibility follow the
     * individual keys. The constraints are rebuilt last, so a newly created bar or strip gets
     * positioned.
     */
    fun applyPageStyleUpdate(map: Map<String, Any?>) {
        pageActivity?.let { activity ->
            applyBackgroundColor(activity)
            navigationBarView?.let { bar ->
                bar.setStyle(map, true)
            } ?: let {
                // Runs when no bar exists yet; for a style that is not custom, this creates and
                // adds one.
                applyInitialStyle(activity)
            }
            document.updatePageStyle(map)
            if(map.containsKey("pageOrientation")){
                pageOrientation = UniUtil.getString(map["pageOrientation"]) ?: pageOrientation
                activity.setPageActivityOrientation(pageOrientation)
            }
            if(map.containsKey("androidThreeButtonNavigationTranslucent")){
                androidThreeButtonNavigationTranslucent = UniUtil.getBoolean(map["androidThreeButtonNavigationTranslucent"], androidThreeButtonNavigationTranslucent)
                // The translucent flag serves as isFullScreen. On other pages, translucent removes
                // the strip, while opaque restores it unless the mode is fullscreen or
                // gesture_indicator. The geometry is then recomputed.
                updateNavigationForActivity(activity, androidThreeButtonNavigationTranslucent)
                calculateWindowInfo(activity)
            }
            if(map.containsKey("androidThreeButtonNavigationBackgroundColor")){
                androidThreeButtonNavigationBackgroundColor = UniUtil.getString(map["androidThreeButtonNavigationBackgroundColor"], androidThreeButtonNavigationBackgroundColor)
                applyAndroidButtonColor(activity.window,androidThreeButtonNavigationBackgroundColor)
            }
            if(map.containsKey("androidThreeButtonNavigationStyle")){
                androidThreeButtonNavigationStyle = UniUtil.getString(map["androidThreeButtonNavigationStyle"], androidThreeButtonNavigationStyle)
                applyAndroidNavigationStyle(activity.window,androidThreeButtonNavigationStyle,null)
            }
            if(map.containsKey("backgroundColorContent")){
                // A new content colour recolours the strip on pages that have no explicit
                // three-button colour.
                applyNavigationBarColor(activity.window)
            }

            applyActivityBarStyle(map)
            updateNavigationLayout()

        }
    }

}
