/*
 * Runs one native page inside an Android activity. onCreate reads the app and page ids from the
 * intent, which are put back from saved state after recreation, and finds the page through
 * UniAppManager. loadPage then sets orientation, theme, system bars and transitions, and attaches
 * the page's container view. Two SharedElementCallback objects map the page's shared-element keys
 * to views, and the enter transition is held back until the page fires onReady. Lifecycle, key,
 * permission and activity-result callbacks go to the AppHost and the page. pageActivityFinish
 * marks a deliberate close, so onDestroy can tell the host the page closed; any other destroy
 * notifies the registered unexpected-destroy listeners.
 */
package io.dcloud.uniapp.appframe.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.transition.UniShareElementTransition
import io.dcloud.apicompat.AppEventDispatcher
import io.dcloud.apicompat.ActivityTracker
import io.dcloud.apicompat.ActivityUtils
import io.dcloud.apicompat.AppHost
import io.dcloud.apicompat.FadeTransition
import io.dcloud.apicompat.SlideTransition
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.appframe.IAppDelegate
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.constant.IntentConst
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniPageRestartEvent
import io.dcloud.uniapp.ui.view.ShareElementView
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.WindowInsetsManager
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.substring

/**
 * Holds one IUniNativePage at a time and can keep an overlay view stacked above the page
 * container; subclasses may override isLaunch, onPageReady and onPageShow.
 */
open class UniPageActivity : UniBasePageActivity(), IActivityOverlay {

    /**
     * Set by loadPage and cleared in onDestroy; for a tab-bar page this is the tabs container, and
     * getCurrentPage resolves the selected tab from it.
     */
    var page: IUniNativePage? = null
    var host: AppHost? = null
    /**
     * Copied from the page in loadPage; pageRoute derives the route from it.
     */
    var pageUrl: String = ""
    /**
     * First read from the intent in onCreate, then overwritten by loadPage; a "tabBar_" prefix
     * makes getCurrentPage look up the selected tab instead of page.
     */
    var pageId: String? = ""
    var appId: String? = ""
    /**
     * Set by initSavedInstanceState when the saved bundle carries PAGE_HAS_SAVED_INSTANCE_STATE;
     * onCreate then dispatches onRestart instead of calling loadPage.
     */
    var activityRestart = false
    /**
     * Collects every view the enter callback has mapped, in insertion order;
     * checkEnterShareElement queries it and onDestroy clears it.
     */
    private val enterSharedElements: MutableMap<String, View> = LinkedHashMap()
    /**
     * Read from the intent extra in onCreate; when true the enter transition is postponed there
     * and resumed in onPageReady.
     */
    private var isShareElementAnimation = false
    /**
     * Set only by pageActivityFinish; it chooses the return branch of the enter callback and
     * decides what onDestroy reports.
     */
    private var isPageCloseAction = false

    /**
     * While set, loadPage inserts the page container into the overlay's parent at the overlay's
     * index, so the overlay stays drawn above the page.
     */
    private var overlayView: View? = null

    /**
     * Registration of the onReady listener made in loadPage; onPageReady removes it after the
     * first call.
     */
    private var callbackWrapper: UniCallbackWrapper? = null

    /**
     * Stored by pageActivityFinish and run once in onDestroy, then dropped.
     */
    private var finishCallback: (() -> Unit)? = null

    /**
     * Null or empty keys return false without a lookup.
     */
    fun checkEnterShareElement(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        return enterSharedElements.containsKey(key)
    }

    /**
     * Asks the current page, which is the selected tab for a tab-bar page; returns null when no
     * page is loaded.
     */
    fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>>? {
        val page: IUniNativePage? = getCurrentPage()
        return page?.findShareElementViewsByKeys(keys)
    }

    override fun getOverlay(): View? {
        return overlayView
    }

    /**
     * Drops one leading slash: "/pages/a/b" gives "pages/a/b"; an empty URL or one without the
     * slash is returned as is.
     */
    override val pageRoute: String get() {
        if (pageUrl.length > 0 && pageUrl.startsWith("/")) {
            return pageUrl.substring(1)
        }
        return pageUrl
    }

    /**
     * Reads the night-mode bits of the current configuration; any value other than
     * UI_MODE_NIGHT_YES, including undefined, gives "light".
     */
    fun getPageTheme(): String {
        val configuration = getResources().getConfiguration()
        val uiMode = configuration.uiMode
        val isDarkTheme = (uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        return if (isDarkTheme) "dark" else "light"
    }

    fun hasPage(): Boolean {
        return page != null
    }

    /**
     * Does nothing when ActivityUtils.shouldSkipSystemBarUpdate returns true; hiding also lets a
     * swipe bring the bars back for a moment, while showing leaves that behavior as it was.
     */
    fun hideBottomNavigationIndicator(hide: Boolean) {
        if (ActivityUtils.shouldSkipSystemBarUpdate(this)) {
            return
        }
        val controllerCompat: WindowInsetsControllerCompat = WindowCompat.getInsetsController(
            getWindow(), getWindow().getDecorView()
        )
        if (hide) {
            controllerCompat.hide(WindowInsetsCompat.Type.navigationBars())
            controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        } else {
            controllerCompat.show(WindowInsetsCompat.Type.navigationBars())
        }
    }

    /**
     * Same steps as hideBottomNavigationIndicator, applied to the status bar.
     */
    fun hideStatusBar(hide: Boolean) {
        if (ActivityUtils.shouldSkipSystemBarUpdate(this)) {
            return
        }
        val controllerCompat: WindowInsetsControllerCompat = WindowCompat.getInsetsController(
            getWindow(), getWindow().getDecorView()
        )
        if (hide) {
            controllerCompat.hide(WindowInsetsCompat.Type.statusBars())
            controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        } else {
            controllerCompat.show(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * Added through registerActivityUnexpectedListener; notified in onDestroy only when the
     * activity dies without pageActivityFinish, then cleared.
     */
    private val activityUnexpectedListeners: MutableList<OnActivityUnexpectedListener> = ArrayList<OnActivityUnexpectedListener>()

    private fun clearActivityUnexpectedListener() {
        activityUnexpectedListeners.clear()
    }

    private fun dispatchActivityUnexpectedListener() {
        for (listener: OnActivityUnexpectedListener in activityUnexpectedListeners) {
            listener.onActivityUnexpected()
        }
    }

    private var routeTargetPage: IUniNativePage? = null

    /**
     * Rebuilds the mapping from this page's shareElementKeys on every call. When closing, it marks
     * the parent page "return" and keeps only keys that also appear in enterSharedElementViewMap.
     * When entering, it sets lockAlpha on parent views that have no match here. The result is also
     * recorded in enterSharedElements.
     */
    private val enterSharedElementCallback: SharedElementCallback =
        object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                val page: IUniNativePage? = page
                if (page == null) {
                    super.onMapSharedElements(names, sharedElements)
                    return
                }
                // Clearing first replaces whatever the framework mapped by name with the page's
                // own key-to-view map.
                sharedElements.clear()
                sharedElements.putAll(page.findShareElementMapByKeys(page.shareElementKeys))
                if (isPageCloseAction) {
                    val parentPage: IUniNativePage? = page.enterSharedElementParentPage
                    if (parentPage != null) {
                        // The parent's exitSharedElementCallback adds its views only when this
                        // type is "return", so this must be set before the return transition maps
                        // the parent side.
                        parentPage.shareElementAnimationType = "return"
                    }
                    val viewMap: Map<String, View>? = page.enterSharedElementViewMap
                    if (viewMap != null) {
                        // iterate over a copy, entries are removed from the map inside the loop
                        for (key: String in sharedElements.keys.toList()) {
                            if (!viewMap.containsKey(key)) {
                                sharedElements.remove(key)
                            }
                        }
                    }
                } else {
                    val viewMap: Map<String, View>? = page.enterSharedElementViewMap
                    if (viewMap != null) {
                        for (key: String in viewMap.keys) {
                            if (!sharedElements.containsKey(key)) {
                                val element: View? = viewMap.get(key)
                                if (element is ShareElementView) {
                                    element.lockAlpha = true
                                }
                            }
                        }
                    }
                }

                // Names are rebuilt from the final map so the name list and the view map hold the
                // same keys.
                names.clear()
                names.addAll(sharedElements.keys)
                enterSharedElements.putAll(sharedElements)
                super.onMapSharedElements(names, sharedElements)
            }
        }
    /**
     * Maps views for the requested names only when the current page is marked "return", which a
     * closing child's enter callback sets; in every other case the framework's own mapping is left
     * untouched.
     */
    private val exitSharedElementCallback: SharedElementCallback =
        object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                val page: IUniNativePage? = getCurrentPage()
                if (page != null && "return" == page.shareElementAnimationType) {
                    val currentPage: IUniNativePage? = getCurrentPage()
                    if (currentPage != null) {
                        val map = currentPage.findShareElementMapByKeys(names)
                        if (map != null) {
                            sharedElements.putAll(map)
                        }
                    }
                }
                super.onMapSharedElements(names, sharedElements)
            }

            // Makes every shared view visible again once the transition ends, whatever visibility
            // the transition left it with.
            override fun onSharedElementEnd(
                sharedElementNames: MutableList<String?>?,
                sharedElements: MutableList<View?>?,
                sharedElementSnapshots: MutableList<View?>?
            ) {
                if (sharedElements != null) {
                    for (e: View? in sharedElements) {
                        if (e!!.getVisibility() != View.VISIBLE) {
                            e.setVisibility(View.VISIBLE)
                        }
                    }
                }
                super.onSharedElementEnd(
                    sharedElementNames,
                    sharedElements,
                    sharedElementSnapshots
                )
            }
        }

    /**
     * Example: pageId "tabBar_0" with tabsNode.currentItemId "p3" returns the page registered as
     * "p3" if it is an IUniNativePage; a missing id, a failed lookup or a non-tab pageId falls
     * back to page.
     */
    private fun getCurrentPage(): IUniNativePage? {
        val pageId: String? = pageId
        if (pageId != null) {
            if (pageId.startsWith("tabBar_")) {
                val pages: IUniNativePage? = page
                val nodeId: String? = pages?.tabsNode?.currentItemId
                if (nodeId != null) {
                    val currentPage = UniAppManager.getCurrentApp().pageManager.findPageById(nodeId) as? IUniNativePage
                    if (currentPage != null) {
                        return currentPage
                    }
                }
            }
        }
        return page
    }

    /**
     * "auto" maps to USER, "landscape" to SENSOR_LANDSCAPE, and anything else, including null, to
     * PORTRAIT.
     */
    private fun getPageOrientation(pageOrientation: String?): Int {
        if (pageOrientation == "auto") {
            return ActivityInfo.SCREEN_ORIENTATION_USER
        } else if (pageOrientation == "landscape") {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Copies APPID and PAGE_ID from saved state into the intent extras, so onCreate reads them
     * from one place on both first launch and recreation. Each key is removed after copying; a
     * null bundle changes nothing.
     */
    private fun initSavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IntentConst.APPID)) {
                getIntent().putExtra(
                    IntentConst.APPID,
                    savedInstanceState.getString(IntentConst.APPID)
                )
                savedInstanceState.remove(IntentConst.APPID)
            }
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IntentConst.PAGE_ID)) {
                getIntent().putExtra(
                    IntentConst.PAGE_ID,
                    savedInstanceState.getString(IntentConst.PAGE_ID)
                )
                savedInstanceState.remove(IntentConst.PAGE_ID)
            }
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE)) {
                activityRestart = true
                savedInstanceState.remove(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE)
            }
        }
    }

    /**
     * Used when the app id no longer resolves: clears the task and starts UniAppActivity fresh,
     * with zero-animation overrides around both the start and the finish.
     */
    private fun restartApp() {
        val intent = Intent(this, UniAppActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The page sees every touch after normal dispatch, but only the activity's own dispatch result
     * is returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val dispatchTouchEvent: Boolean = super.dispatchTouchEvent(ev)
        page?.dispatchTouchEvent(this, ev)
        return dispatchTouchEvent
    }

    open fun isLaunch(): Boolean {
        return false
    }

    /**
     * A null page is ignored. Transitions are set up first, only for shared-element pages. Then
     * come the back-reference, orientation, theme and system bars, and then the host and
     * onPageShow notifications, all before the container view is attached.
     */
    fun loadPage(page: IUniNativePage?) {
        if (page == null) {
            return
        }
        // Default of 300 ms; UniUtil.getLong derives the value from the "duration" option, given
        // this default.
        var duration = 300L
        if (page.isShareElementAnimation) {
            val startAnimationOption = page.startAnimationOption
            val animationType: String? = startAnimationOption?.get("animationType") as? String?
            val option = page.startAnimationOption
            duration = UniUtil.getLong(option?.get("duration"), duration)

            // Only "slide-in-right" and "slide-out-right" slide from the right edge; every other
            // type, including null, fades, and the option is rewritten to "fade-in".
            when (animationType) {
                "slide-in-right", "slide-out-right" -> {
                    val transition: SlideTransition = SlideTransition(Gravity.RIGHT)
                    transition.setDuration(duration)
                    getWindow().setEnterTransition(transition)
                    getWindow().setExitTransition(transition)
                }

                else -> {
                    val transition: FadeTransition = FadeTransition()
                    transition.setDuration(duration)
                    getWindow().setEnterTransition(transition)
                    getWindow().setExitTransition(transition)
                    startAnimationOption?.put("animationType", "fade-in")
                }
            }

            // Shared-element enter and return transitions are built from the same page and
            // duration as the window transitions.
            getWindow().setSharedElementEnterTransition(
                UniShareElementTransition.createTransition(
                    "enter",
                    (page),
                    duration
                )
            )
            getWindow().setSharedElementReturnTransition(
                UniShareElementTransition.createTransition(
                    "return",
                    (page),
                    duration
                )
            )
        }
        // The callback acts only while this page is on top or the top page is a dialog; window
        // info is recalculated each time, but navigation UI is updated only when the mode actually
        // changed.
        WindowInsetsManager.updateNavigationMode(this, page) { navigationMode: String ->
            val topPage: UniNativePage? = (UniAppManager.getCurrentApp().pageManager.getTopPage(true))
            if ((topPage == page || "dialog" == topPage?.getType())) {
                val pageImpl = (page as? UniNativePageImpl)
                pageImpl?.calculateWindowInfo(this, navigationMode)
                if (navigationMode != page.navigationMode) {
                    page.navigationMode = navigationMode
                    pageImpl?.updateNavigationForActivity(
                        this,
                        (page as UniNativePageImpl).androidThreeButtonNavigationTranslucent
                    )
                }
            }
            Unit
        }
        page.pageActivity = (this)
        this.page = page
        this.pageUrl = page.getPageUrl()
        this.pageId = page.getPageId()
        var orientation = getPageOrientation(page.pageOrientation)
        setRequestedOrientation(orientation)
        page.pageTheme = getPageTheme()
        if (page.hideStatusBar) {
            hideStatusBar(true)
        }
        if (page.hideBottomNavigationIndicator) {
            hideBottomNavigationIndicator(true)
        }
        host?.activityManager?.onActivityShow(page)
        onPageShow(page)
        // A container with no parent is a first attach, so the onReady listener is registered to
        // release the postponed enter transition.
        if (page.containerView?.parent == null) {
            callbackWrapper = page.addPageEventListener(
                "onReady",
                { _: UniPageEvent -> onPageReady(page) }
            )
            // Inserting at the overlay's index pushes the overlay one slot up, keeping it above
            // the page; without an overlay the container replaces the content view.
            if (overlayView != null) {
                val parent: ViewGroup = (overlayView?.getParent() as ViewGroup)
                parent.addView(
                    page.containerView,
                    parent.indexOfChild(overlayView),
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            } else {
                setContentView(page.containerView)
            }
        } else {
            // A container still held by another parent is detached first, since a View can have
            // only one parent and addView would throw.
            val view: View? = page.containerView
            if (view != null) {
                if (view.getParent() != null) {
                    ((view.getParent()) as ViewGroup).removeView(page.containerView)
                }
            }
            if (overlayView != null) {
                val parent: ViewGroup = (overlayView?.getParent() as ViewGroup)
                parent.addView(
                    page.containerView,
                    parent.indexOfChild(overlayView),
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            } else {
                setContentView(page.containerView)
            }
        }
    }

    /**
     * Forwarded to the app-wide dispatcher and then to the page with state code 9.
     */
    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppEventDispatcher.dispatch(AppEventDispatcher.onAppActivityResult, requestCode, resultCode, data)
        page?.dispatchActivityState(9, requestCode, resultCode, data)
    }

    /**
     * The host gets the first chance; only when it does not consume the press does the activity
     * finish after its transition.
     */
    @Deprecated("Deprecated in Java")
    public override fun onBackPressed() {
        if (host != null && host!!.onBackPressed()) {
            return
        } else {
            ActivityCompat.finishAfterTransition(this)
            super.onBackPressed()
        }
    }

    /**
     * Keeps the page theme in step with night-mode changes; an undefined mode leaves the theme
     * unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES ->
                page?.pageTheme = "dark"

            Configuration.UI_MODE_NIGHT_NO ->
                page?.pageTheme = "light"

            Configuration.UI_MODE_NIGHT_UNDEFINED -> {}
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        isShareElementAnimation = getIntent().getBooleanExtra(
            "isShareElementAnimation", false
        )
        //设置回调进行共享元素的调度及显隐处理操作
        setEnterSharedElementCallback(enterSharedElementCallback)
        setExitSharedElementCallback(exitSharedElementCallback)
        // Must run before the extras are read so that restored ids are already in the intent.
        initSavedInstanceState(savedInstanceState)
        appId = getIntent().getStringExtra(IntentConst.APPID)
        pageId = getIntent().getStringExtra(IntentConst.PAGE_ID)
        //进入动画时，阻塞锁进行页面的渲染，等待页面就绪后解除阻塞
        if (isShareElementAnimation) {
            supportPostponeEnterTransition()
        }

        // Without both ids no page is loaded and the activity stays empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageId)) {
            return
        }
        // An unknown app id restarts the whole app instead of showing a page.
        val app: IAppDelegate? = UniAppManager.findApp((appId)!!)
        if (app != null) {
            UniUtil.setImmersive(getWindow())
            host = (app as? AppHost)
            val page = app.findPageAllById((pageId)!!)
            if (page != null) {
                // After recreation the page is not loaded here; its activity link is cleared and
                // onRestart lets the page handle the restart itself.
                if (activityRestart) {
                    page.pageActivity = null
                    page.dispatchPageEvent(
                        "onRestart",
                        UniPageRestartEvent("onRestart", page)
                    )
                } else {
                    loadPage(page)
                }
            }
        } else {
            restartApp()
        }
    }

    public override fun onDestroy() {
        // The finish callback runs first; then the page gets state code 6, and either the host
        // hears onPageClosed or the unexpected-destroy listeners fire.
        finishCallback?.invoke()
        finishCallback = null
        isShareElementAnimation = false
        enterSharedElements.clear()
        super.onDestroy()
        page?.let { page ->
            page.dispatchActivityState(6)
            if (isPageCloseAction) {
                host?.onPageClosed(page.getPageId(), page.getPageUrl())
            } else {
                dispatchActivityUnexpectedListener()
            }
        }
        clearActivityUnexpectedListener()
        // Nulling page and host afterwards turns later callbacks on this instance into no-ops.
        WindowInsetsManager.cancelContinuousOnApplyWindowInsetsListener(getWindow().getDecorView())
        page = null
        host = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The host sees each key first; true from the host consumes the event.
        if (host != null) {
            if (host!!.onKeyDown(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (host != null && host!!.onKeyLongPress(keyCode)) {
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (host != null && host!!.onKeyUp(keyCode)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        page?.updateMultiWindowMode(isInMultiWindowMode)
    }

    public override fun onNewIntent(intent: Intent) {
        // The host gets the new intent before the framework handles it.
        if (host != null) {
            host!!.onNewIntent(intent, this)
        }
        super.onNewIntent(intent)
    }

    /**
     * Posting to the decor view defers the start of the postponed transition to the next queued
     * run, after the container has been attached; the onReady listener is then removed.
     */
    open fun onPageReady(page: IUniNativePage) {
        getWindow().getDecorView()
            .post(object : Runnable {
                override fun run() {
                    if (isShareElementAnimation) {
                        supportStartPostponedEnterTransition()
                    }
                }
            })
        if (callbackWrapper != null) {
            page.removeEventListener(callbackWrapper!!)
        }
    }

    public override fun onPause() {
        super.onPause()
        // Page state code 4 on pause.
        page?.dispatchActivityState(4)
    }

    /**
     * Fans out to the host, the app-wide dispatcher and the page (state code 10), in that order.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (host != null) {
            host!!.onRequestPermissionsResult(
                this, requestCode, permissions as Array<String>,
                grantResults
            )
        }
        AppEventDispatcher.dispatch(
            AppEventDispatcher.onAppRequestPermissionsResult,
            requestCode,
            permissions,
            grantResults
        )
        page?.dispatchActivityState(10, requestCode, (permissions as Any?), grantResults)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Ids are copied into the intent again here as well as in onCreate.
        initSavedInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        // Page state code 3, then this activity is recorded as current; multi-window state is
        // refreshed only on API 24+, where isInMultiWindowMode exists.
        page?.dispatchActivityState(3)
        ActivityTracker.getInstance().setCurrentActivity(this)
        ActivityTracker.getInstance().refresh()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            page?.updateMultiWindowMode(isInMultiWindowMode())
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Saved ids and the flag let a recreated activity take the activityRestart path in
        // onCreate.
        outState.putString(IntentConst.APPID, appId)
        outState.putString(IntentConst.PAGE_ID, pageId)
        outState.putBoolean(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE, true)
        super.onSaveInstanceState(outState)
    }

    /**
     * @param function callback when page is closed
     * @param isTransition 当 isTransition 为 ture 时执行转场动画，否则不执行转场动画
     */
    fun pageActivityFinish(function: () -> Unit = {}, isTransition: Boolean = true) {
        // The flag must be set before finishing so that the enter callback's return branch and
        // onDestroy both see a deliberate close; the callback is stored after the finish call and
        // still runs, because onDestroy comes later.
        isPageCloseAction = true
        if (isTransition){
            ActivityCompat.finishAfterTransition(this)
        } else {
            this.finish()
        }
        finishCallback = function
    }

    /**
     * Listeners stay registered until onDestroy clears them.
     */
    fun registerActivityUnexpectedListener(listener: OnActivityUnexpectedListener) {
        activityUnexpectedListeners.add(listener)
    }

    /**
     * After removal, loadPage goes back to replacing the content view.
     */
    override fun removeOverlay() {
        if (overlayView != null && overlayView?.getParent() != null) {
            ((overlayView?.getParent()) as ViewGroup).removeView(overlayView)
        }
        overlayView = null
    }

    /**
     * Records this activity's current page, the selected tab if any, as the target's parent; the
     * target's enter callback uses it on return.
     */
    fun setEnterSharedElementParentPage(routeTargetPage: IUniNativePage) {
        routeTargetPage.enterSharedElementParentPage = getCurrentPage()
    }

    /**
     * addContentView stacks the overlay on top of the existing content at full size.
     */
    override fun setOverlay(overlay: View) {
        overlayView = overlay
        addContentView(
            overlay,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    fun setPageActivityOrientation(pageOrientation: String) {
        val orientation = getPageOrientation(pageOrientation)
        // The orientation is requested only when it differs from the one already requested.
        if (orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation)
        }
    }

    /**
     * 页面显示时回调
     */
    open fun onPageShow(page: IUniNativePage) {
    }

    /**
     * Called from onDestroy when the activity is destroyed without a pageActivityFinish call.
     */
    fun interface OnActivityUnexpectedListener {
        fun onActivityUnexpected()
    }
}
