/*
 * Connects one page's DOM body element to its Android view hierarchy and to the engine's DOM and
 * UI queues. The constructor builds a PageProxy and a body element through DomManager. initView
 * then anchors rendering to an activity and builds a PageFrameView. That frame holds the render
 * container either directly or inside a pull-down refresh layout. Container size changes go into
 * the body's style, then a DOM-queue batch, onResize page events and registered listeners.
 * onCreateFinish turns batching on, and on the UI queue it sets up the root scroll view, fires
 * onReady and prints debug timing. The class also keeps a registry of shared-element views for
 * transitions, resize observers told about render and destroy, and weakly held dirty lists of
 * custom-variable nodes.
 */
package io.dcloud.uniapp.dom.node

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.custom.smart.refresh.layout.constant.RefreshState

import io.dcloud.apicompat.CustomVarHelper
import io.dcloud.apicompat.DomManager
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.ui.PageFrameView
import io.dcloud.uniapp.appframe.ui.PageRefreshLayout
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uniapp.dom.flexbox.FloatUtil
import io.dcloud.uniapp.interfaces.IBatchCallBack
import io.dcloud.uniapp.interfaces.IPageContainerOnSizeListener
import io.dcloud.uniapp.interfaces.OnFrameCallback
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniResizeObserver
import io.dcloud.uniapp.runtime.UniShareElementImpl
import io.dcloud.uniapp.ui.view.ShareElementView
import io.dcloud.uniapp.ui.view.refresh.PageLoadingHeader
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.EventDataHelper
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.util.ViewUtils
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.utsMapOf

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as both the container size listener and the frame callback; initView passes this same
 * instance twice to proxy.ensureRenderAnchor.
 */
class PageNode : IPageContainerOnSizeListener, OnFrameCallback {

    /**
     * Keyed by each element's key. Adding a second element with the same key replaces the first.
     * Removal goes by key only, so it drops whatever element is currently stored under that key.
     */
    private var shareElementMap: MutableMap<String, UniShareElementImpl> = mutableMapOf()


    /**
     * The order matters: pageId must be assigned before the PageProxy is built because it is
     * passed in, and the render manager is handed to the proxy only after the body node exists.
     * The cast to UniElementImpl throws if DomManager returns another node type.
     */
    constructor(page: UniNativePageImpl, document: UniNativeDocumentImpl, domManager: DomManager) {
        this.page = page
        this.document = document
        this.domManager = domManager
        this.pageId = page.getPageId()
        this.proxy = PageProxy(
            page.app.context,
            page.app.getAppid(),
            pageId,
            "file://${page.app.appResource.getApp3wPath()}"
        )
        this.bodyNode = this.domManager.createBodyNode(this, NodeData("body")) as UniElementImpl
        this.sizeChangedListeners = mutableListOf()
        // Start time used by the debug log in onCreateFinish when the page options carry no
        // navigationStartTime.
        this.createTime = AppTimeTrace.getTimeMillis()
        this.customVarDefinedNodeDirtyList = mutableListOf<WeakReference<UniElementImpl>>()
        this.customVarValueNodeDirtyList = mutableListOf<WeakReference<UniElementImpl>>()
        this.proxy.setRenderManager(this.domManager.renderManager)

        // 重置标志
        this.isFirstBatch = true

        this.resizeObservers = UTSArray<UniResizeObserver>()
    }

    /**
     * Filled by registerResizeObserver without duplicate checks. Observers are told after each
     * render and on destroy, and then the list is cleared.
     */
    private val resizeObservers: UTSArray<UniResizeObserver>

    var page: UniNativePageImpl

    var document: UniNativeDocumentImpl

    var domManager: DomManager

    var pageId: String

    /**
     * While true, batch cancels its callback instead of queueing work, and doFrame skips layout
     * notification.
     */
    var isPause: Boolean = false

    val bodyNode: UniElementImpl

    var proxy: PageProxy

    var frameView: PageFrameView? = null

    var pageRefreshLayout: PageRefreshLayout? = null
    var defaultLoadingHeader: PageLoadingHeader? = null

    /**
     * Lambdas are matched by equality, so removing a listener needs the same lambda instance that
     * was added.
     */
    var sizeChangedListeners: MutableList<(width: Float, height: Float) -> Unit>

    // Dom批处理状态
    var isBatch: Boolean = false

    var batching: Boolean = false

    /**
     * Makes sure document.onFirstCalculateLayoutComplete runs only on the first completed layout.
     */
    var isCalculated: Boolean = false
    private val createTime: Long
    /**
     * Guards the one-time part of onCreateFinish.
     */
    var isCreateFinish = false
    /**
     * Used as the starting point of the element-creation duration in the debug page log.
     */
    var firstCreateNodeTime: Long = 0

    /**
     * This count and the attribute and style counters and timings below are only read here, in the
     * debug timing log of onCreateFinish.
     */
    var nodeCount: Int = 0

    var createNodeTotalTime: Double = 0.0

    var runUpdateAttrsCount: Int = 0

    var runUpdateAttrsTotalTime: Double = 0.0

    var runUpdateStyleCount: Int = 0

    var runUpdateStyleTotalTime: Double = 0.0

    /**
     * Held as weak references so listed nodes are not kept alive by the page; both dirty lists are
     * cleared on destroy.
     */
    var customVarDefinedNodeDirtyList: MutableList<WeakReference<UniElementImpl>>

    var customVarValueNodeDirtyList: MutableList<WeakReference<UniElementImpl>>


    var customVarResolvedLastModityTag: Int = 0

    /**
     * The maps and dirty lists are cleared at once. The proxy, frame view, queued DOM tasks,
     * listeners and resize observers are torn down only in the callback passed to
     * bodyNode.removeNode, after the body removal finishes. Each observer gets
     * onPageDestroy(pageId) before the list is emptied.
     */
    fun destroy() {
        this.shareElementMap.clear()
        this.customVarValueNodeDirtyList.clear()
        this.customVarDefinedNodeDirtyList.clear()
        this.bodyNode.removeNode {
            this.proxy.destroy()
            frameView?.destroy()
            this.domManager.clearTaskByPageId(this)
            this.sizeChangedListeners.clear()
            this.resizeObservers.forEach {
                it.onPageDestroy(pageId)
            }
            this.resizeObservers.clear()
        }
    }

    /**
     * Delegates removal by node id to the owning document.
     */
    fun removeNode(id: String) {
        this.document.removeNode(id)
    }

    /**
     * An unset (NaN) body width reads as 0f, so the first real size always counts as a change;
     * e.g. width 1080 against NaN→0 differs.
     */
    val styleWidth: Float
        get() {
            val styleWidth = bodyNode.getStyleWidth()
            if (styleWidth.value.isNaN()) {
                return 0f
            } else {
                return styleWidth.value
            }
        }

    val styleHeight: Float
        get() {
            val styleHeight = bodyNode.getStyleHeight()
            if (styleHeight.value.isNaN()) {
                return 0f
            } else {
                return styleHeight.value
            }
        }

    /**
     * Stays true until the first resize batch completes, so the initial sizing never fires
     * onResize.
     */
    private var isFirstBatch = true

    /**
     * Runs domManager.batch on the DOM queue. If the page is paused at enqueue time, the callback
     * is cancelled right away and nothing is queued.
     */
    private fun batch(callBack: IBatchCallBack?) {
        if (!isPause) {
            UniSDKEngine.queueManager.runOnDomQueue(Runnable { domManager.batch(this, callBack) })
        } else {
            callBack?.cancel()
        }
    }

    /**
     * Returns early when both dimensions match the body's style within FloatUtil's tolerance.
     * Otherwise the body size is always updated. A relayout batch only runs once isBatch is set,
     * so changes before creation finishes just update the style and listeners. Example: rotating
     * 1080x2200 to 2200x1080 changes both values, and widthChanged is true.
     */
    override fun onSizeChanged(pageId: String, width: Float, height: Float) {
        // Worked out before setStyleWidth, because after that call styleWidth would already equal
        // width.
        val widthChanged = !FloatUtil.floatsEqual(width, styleWidth)
        var viewSizeChanged = false
        if (!FloatUtil.floatsEqual(height, styleHeight) || !FloatUtil.floatsEqual(
                width, styleWidth
            )
        ) {
            viewSizeChanged = true
        }

        if (!viewSizeChanged) {
            return
        }

        bodyNode.setStyleWidth(width)
        bodyNode.setStyleHeight(height)

        if (isBatch) {
            // Marks the body for relayout. A width change also calls notifyNodeData(true), which a
            // height-only change skips.
            bodyNode.dirty()

            if (widthChanged) {
                bodyNode.notifyNodeData(true)
            }

            // The first completion only clears isFirstBatch. Later ones dispatch onResize if the
            // page registered it, with window and screen sizes turned from px to dip plus the
            // device orientation.
            batch(object : IBatchCallBack {
                override fun complete() {
                    if (!isFirstBatch) {
                        // 当页面已注册 onResize 事件时, 界面方向或尺寸发生改变时会收到回调
                        if (page.pageEventHelper.containsEvent("onResize")) {

                            val deviceOrientation = UniUtil.deviceOrientation(proxy.context)
                            val resizeEventData = EventDataHelper.getResizeEventData(
                                "onResize",
                                deviceOrientation,
                                UniUtil.px2dip(width),
                                UniUtil.px2dip(height),
                                UniUtil.px2dip(ViewUtils.getScreenWidth(page.pageActivity)),
                                UniUtil.px2dip(ViewUtils.getScreenHeight(page.pageActivity))
                            )
                            page.dispatchPageEvent(resizeEventData.type, resizeEventData)
                        }
                    }
                    isFirstBatch = false
                }

                override fun cancel() {
                }

            })
        }

        // Listeners get the raw px size on the DOM queue, whether or not batching is on or the
        // page is paused.
        UniSDKEngine.queueManager.runOnDomQueue(Runnable {
            for (listener in sizeChangedListeners) {
                listener.invoke(width, height)
            }
        })
    }


    /**
     * isBatch is set before the guard, so every call re-enables batching, while the rest runs
     * once. The timing-info lookups use !! and throw if no timing record exists for this app or
     * page. On the UI queue the root scroll view is set up before onReady fires.
     */
    fun onCreateFinish() {
        isBatch = true
        if (isCreateFinish) {
            return
        }

        isCreateFinish = true
        frameView?.onCreateNodeFinish()
        val pageTimeInfo =
            AppTimeTrace.getAppTimeInfo(page.appId)!!.getPageTimeInfo(this.pageId)!!
        pageTimeInfo.pageFirstRenderFinshTime = AppTimeTrace.getTimeMillis()
        UniSDKEngine.queueManager.runOnUIQueue(Runnable {
            // 初始化 root scroll-view 组件
            initRootScrollView()

            this.page.onReady()
            val onReadyTimeInfo = AppTimeTrace.getTimeMillis()
            val appTimeInfo = AppTimeTrace.getAppTimeInfo(page.appId)!!
            val onLaunchTimeInfo = appTimeInfo.getPageTimeInfo(this.pageId)!!
            // The launch-to-onLaunch line prints once per process through the global
            // printAppTimeLog flag. The per-page log skips pages whose id starts with tabBar_ and
            // URLs starting with uni:.
            if (APKConfig.DEBUG) {
                if (!UniSDKEngine.printAppTimeLog) {
                    UniSDKEngine.printAppTimeLog = true
                    console.log(
                        "应用启动到触发onLaunch耗时: ${appTimeInfo.uniAppOnLaunchStartTime - AppTimeTrace.apkStartTime}ms"
                    )
                }
                if (!page.pageId.startsWith("tabBar_") && !page.pageUrl.startsWith("uni:")) {
                    val logs = JSONArray()

                    val firstElObject = JSONObject()
                    firstElObject.put("创建dom元素个数", "${nodeCount}个")
                    firstElObject.put("耗时", "${onLaunchTimeInfo.startRenderTime - firstCreateNodeTime}ms")
                    logs.put(firstElObject)

                    val batchObject = JSONObject()
                    batchObject.put("排版", "${onLaunchTimeInfo.pageBatchCount}次")
                    batchObject.put("耗时", "${onLaunchTimeInfo.pageBatchTime}ms")
                    logs.put(batchObject)

                    val elObject = JSONObject()
                    elObject.put("渲染", "${onLaunchTimeInfo.pageRenderCount}次")
                    elObject.put("耗时", "${onLaunchTimeInfo.pageRenderTime}ms")
                    logs.put(elObject)

                    val onLaunchObject = JSONObject()
                    // Read from page options when present; the value must be a Long or the cast
                    // throws. Example: navigation start 1000 and onReady at 1350 log 350ms.
                    // Without it, createTime is the base.
                    val navigationstartTime = page.pageOptions?.let {
                        if (it.containsKey("navigationStartTime")) {
                            it.get("navigationStartTime") as Long
                        } else {
                            0L
                        }
                    } ?: 0L
                    val onReadyTime =
                        onReadyTimeInfo - (if (navigationstartTime == 0L) createTime else navigationstartTime)
                    onLaunchObject.put("跳转页面到onReady总耗时", "${onReadyTime}ms")
                    logs.put(onLaunchObject)

                    console.log("进入页面:\u200B${page.pageUrl}\u200B 。$logs")
                    if (AppTimeTrace.isRecordMethod()) {
                        console.log("创建node个数 $nodeCount" + "个 耗时：${createNodeTotalTime.toInt()}ms")
                        console.log("updateAttr次数：$runUpdateAttrsCount" + "  共耗时：${runUpdateAttrsTotalTime}ms")
                        console.log("\nupdateStyle次数: $runUpdateStyleCount" + "  共耗时：${runUpdateStyleTotalTime}ms")
                    }
                }
            }
        })
    }

    fun onRenderAfter() {
        // 当渲染完成后，遍历 resizeObservers，并调用其 onPageRenderAfter 方法
        this.resizeObservers.forEach {
            it.onPageRenderAfter(pageId)
        }

    }

    /**
     * Only the first call reaches the document; later calls just keep isCalculated true.
     */
    fun onCalculateLayoutComplete() {
        if (!isCalculated) {
            document.onFirstCalculateLayoutComplete()
        }
        this.isCalculated = true
    }

    /**
     * Ignores a listener already registered, so each one is invoked once per size change.
     */
    fun addSizeChangedListener(listener: (width: Float, height: Float) -> Unit) {
        if (!sizeChangedListeners.contains(listener)) {
            sizeChangedListeners.add(listener)
        }
    }

    fun removeSizeChangedListener(listener: (width: Float, height: Float) -> Unit) {
        if (sizeChangedListeners.contains(listener)) {
            sizeChangedListeners.remove(listener)
        }
    }

    /**
     * The frame id comes from hashCode of "pageFrame_" plus pageId. Exactly one child carries
     * page.pageIdHash: the refresh layout when pull-down refresh is enabled, otherwise the render
     * container itself. The frame is linked to this node and attached to the page only after its
     * child is added.
     */
    private fun createFrame(context: Context) {
        this.frameView = PageFrameView(context)
        frameView!!.setId(("pageFrame_${this.pageId}").hashCode())
        val isPullDownRefresh = UniUtil.getBoolean(page.pageStyles["enablePullDownRefresh"], false)
        if (isPullDownRefresh) {
            // 创建下拉刷新布局并初始化
            pageRefreshLayout = initSmartRefreshLayout(context)
            pageRefreshLayout?.setId(page.pageIdHash)
            frameView!!.addView(
                this.pageRefreshLayout,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
            )
        } else {
            proxy.setContainerViewId(page.pageIdHash)
            frameView!!.addView(
                proxy.getRenderContainerView(), ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
            )
        }
        frameView!!.setPageNode(this)
        page.attachContainer(frameView!!)
    }

    /**
     * The activity is updated on every call, but the render anchor and frame are created only
     * while frameView is still null.
     */
    fun initView(activity: Activity) {
        // 设置页面的 activity
        proxy.setPageActivity(activity)
        // 如果 frameView 为空，则创建新的 frameView
        if (this.frameView == null) {
            // 初始化页面的渲染锚点
            proxy.ensureRenderAnchor(activity, this, this)
            createFrame(activity)
        }
    }

    /**
     * Checks only the body's first child, matching "scroll-view" case-insensitively. The runtime
     * node is then looked up by that element's __id and registered as the page's root scroll node.
     */
    private fun initRootScrollView() {
        val node = bodyNode.getChildNodeAt(0)
        if (node != null && "scroll-view".equals(node.getTagName(), true)) {
            val runtimeNode = domManager.renderManager.findNode(pageId, node.__id)
            page.pageEventHelper.setRootScrollNode(runtimeNode)
        }
    }

    /**
     * Wraps the render container at full size. backgroundTextStyle defaults to "dark" when
     * missing. The header color stays 0 unless backgroundColor is set; a value that cannot be
     * parsed falls back to transparent. The header height comes from the header's refreshHeight,
     * and each refresh dispatches onPullDownRefresh to the page.
     */
    private fun initSmartRefreshLayout(context: Context): PageRefreshLayout {
        val pageRefreshLayout = PageRefreshLayout(context)
        pageRefreshLayout.addView(
            proxy.getRenderContainerView(),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        var backgroundTextStyle = UniUtil.getString(page.pageStyles["backgroundTextStyle"])
            ?: "dark"
        var bgColor: Int = 0
        if (page.pageStyles.containsKey("backgroundColor")) {
            val backgroundColor = UniUtil.getString(page.pageStyles["backgroundColor"])
            bgColor = ResourceUtils.getColor(backgroundColor, Color.TRANSPARENT)
            if (bgColor == Color.TRANSPARENT) {
                bgColor = Color.TRANSPARENT
            }
        }
        defaultLoadingHeader = PageLoadingHeader(context, backgroundTextStyle, proxy)
        pageRefreshLayout.setEnableOverScrollBounce(false)//是否启用越界回弹
        pageRefreshLayout.setDragRate(1f)
        pageRefreshLayout.setReboundDuration(550) //回弹动画时长（毫秒）
        pageRefreshLayout.setReboundInterpolator(
            DecelerateInterpolator(1.3f)
        ) //回弹动画插值器（Android 属性动画原生插值器）
        pageRefreshLayout.setRefreshHeader(
            defaultLoadingHeader!!,
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            defaultLoadingHeader!!.refreshHeight,
            bgColor
        )
        pageRefreshLayout.setOnRefreshListener {
            page.pageEventHelper.dispatchEvent(
                "onPullDownRefresh",
                UniPageEvent("onPullDownRefresh")
            )
        }
        return pageRefreshLayout
    }


    /**
     * 设置是否开启下拉刷新功能
     * @param enable 是否开启下拉刷新
     */
    fun setEnablePullDownRefresh(enable: Boolean) {
        // Only when no refresh layout exists yet and the frame is built: the render container is
        // moved into a new refresh layout, which takes over the pageIdHash id. It is inserted at
        // index 0, so it is drawn before the frame's other children. Once created, the layout is
        // never removed; disabling only toggles refresh.
        if (pageRefreshLayout == null && frameView != null) {
            // 从 frameView 中移除当前的渲染容器视图
            frameView!!.removeView(proxy.getRenderContainerView())
            // 创建新的下拉刷新布局
            pageRefreshLayout = initSmartRefreshLayout(frameView!!.context)
            // 清除渲染容器的视图 ID
            proxy.setContainerViewId(-1)
            pageRefreshLayout!!.setId(page.pageIdHash)
            // 将新的下拉刷新布局添加到 frameView 中
            frameView!!.addView(
                pageRefreshLayout, 0, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
            )
            // 重新布局页面
            page.relayoutNavigation()
        }
        // 更新页面样式中的下拉刷新状态
        page.pageStyles["enablePullDownRefresh"] = enable
        // 默认刷新头设置是否启用刷新
        if (defaultLoadingHeader != null) {
            defaultLoadingHeader!!.setEnableRefresh(enable)
        }
        // 关闭时仅在未处于刷新状态下生效
        if (enable || pageRefreshLayout?.state == RefreshState.None) {
            // 当 pageRefreshLayout 不为 null 时，设置是否启用刷新
            pageRefreshLayout?.setEnableRefresh(enable)
        }
    }

    /**
     * 刷新后台背景颜色
     *
     * @param color 颜色值
     */
    fun setRefreshBackgroundColor(color: Int) {
        // A color of 0 is ignored, so transparent cannot be set through this method. It does
        // nothing before a refresh layout exists.
        if (color != 0) {
            if (pageRefreshLayout != null) {
                pageRefreshLayout!!.setHeaderBackgroundColor(color)
            }
        }
    }

    /**
     * 设置刷新样式
     *
     * @param style 样式名称
     */
    fun setRefreshStyle(style: String) {
        // Only the default loading header takes the style; it does nothing when pull-down refresh
        // was never set up.
        if (defaultLoadingHeader != null) {
            defaultLoadingHeader!!.applyStyle(style)
        }
    }

    /**
     * 开始下拉刷新
     */
    fun startPullDownRefresh() {
        // 检查 pageRefreshLayout 不为 null 且下拉刷新功能已启用
        if (pageRefreshLayout != null && pageRefreshLayout!!.isEnableRefresh) {
            // 自动开始下拉刷新动画
            pageRefreshLayout!!.autoRefresh()
        }
    }

    /**
     * 停止下拉刷新
     */
    fun stopPullDownRefresh() {
        // 检查 pageRefreshLayout 不为 null
        if (pageRefreshLayout != null) {
            // 完成下拉刷新动画
            pageRefreshLayout!!.finishRefresh()
        }
    }


    /**
     * 更新页面样式
     *
     * @param style 包含页面样式信息的映射
     */
    fun updatePageStyle(style: Map<String, Any?>) {
        // 检查样式中是否包含下拉刷新设置
        if (style.containsKey("enablePullDownRefresh")) {
            // 将标准化后的下拉刷新设置应用到页面
            setEnablePullDownRefresh(
                UniUtil.getBoolean(
                    style["enablePullDownRefresh"], false
                )
            )
        }
        // 检查样式中是否包含背景文字样式设置
        if (style.containsKey("backgroundTextStyle")) {
            // 获取背景文字样式，若不存在则使用默认深色主题
            val `val` = UniUtil.getString(style["backgroundTextStyle"], "dark")
            // 将标准化后的背景文字样式应用到页面
            setRefreshStyle(`val`!!)
        }
    }

    /**
     * Returns a pair only when the element has a host view with a non-empty transitionName and
     * that view is a ShareElementView currently visible on screen.
     */
    private fun getShareElementPair(element: UniShareElementImpl): Pair<View, String>? {
        val elementView = element.getComponent()?.hostView
        if (elementView != null && elementView.transitionName != "") {
            if (checkShareElementGlobalVisible(elementView)) {
                return Pair.create(
                    elementView, elementView.transitionName
                )
            }
        }
        return null
    }

    /**
     * Iterates all registered elements in insertion order (mutableMapOf keeps it) and leaves out
     * any that fail getShareElementPair's checks.
     */
    val shareElementsView: List<Pair<View, String>>
        get() {
            val shareElements = mutableListOf<Pair<View, String>>()
            shareElementMap.entries.forEach {
                getShareElementPair(it.value)?.let { it1 ->
                    shareElements.add(
                        it1
                    )
                }
            }
            return shareElements
        }


    /**
     * Unlike shareElementsView, this includes every registered key, whether or not its view is
     * visible.
     */
    val shareElementKeys: List<String>
        get() {
            return shareElementMap.keys.toList()
        }

    /**
     * The result follows the order of keys; unknown keys and hidden views are skipped, and
     * repeated keys give repeated pairs.
     */
    fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>> {
        val shareElements = mutableListOf<Pair<View, String>>()
        keys.forEach {
            shareElementMap.get(it)?.let {
                getShareElementPair(it)?.let { it1 -> shareElements.add(it1) }
            }
        }
        return shareElements
    }

    /**
     * The result is keyed by transitionName, not by element key, so two elements with the same
     * transitionName leave only the later one.
     */
    fun findShareElementMapByKeys(keys: List<String>): io.dcloud.uts.Map<String, View> {
        val shareElements = utsMapOf<String, View>()
        keys.forEach {
            shareElementMap[it]?.let {
                it1 ->
                getShareElementPair(it1)?.let {
                    shareElements.put(it.second, it.first)
                }
            }
        }
        return shareElements
    }

    // 获取单个共享元素
    fun findShareElementViewByKey(key: String): View? {
        // Returns the host view without the transitionName or visibility checks the other lookups
        // apply.
        return shareElementMap.get(key)?.getComponent()?.hostView
    }

    fun addShareElement(element: UniShareElementImpl) {
        shareElementMap.put(element.key, element)
    }

    fun removeShareElement(element: UniShareElementImpl) {
        shareElementMap.remove(element.key)
    }

    // 仅 ShareElementView 且在屏幕上可见时视为可见
    private fun checkShareElementGlobalVisible(element: View): Boolean {
        return element.let {
            if (it is ShareElementView) it.isVisibleOnScreen() else false
        }
    }

    /**
     * 注册 UniResizeObserver 到当前节点。
     * @param uniResizeObserver 要注册的 UniResizeObserver 实例。
     */
    fun registerResizeObserver(uniResizeObserver: UniResizeObserver) {
        // Adds without checking for duplicates, so an observer registered twice is notified twice.
        resizeObservers.add(uniResizeObserver)
    }

    /**
     * 检查自定义变量是否需要更新。
     *
     * 该函数通过调用 CustomVarHelper 的 needsUpdate 方法来判断是否需要更新自定义变量。
     *
     * @return Boolean 如果需要更新自定义变量，则返回 true；否则返回 false。
     */
    fun isCustomVarNeedUpdate(): Boolean {
        return CustomVarHelper.needsUpdate(this)
    }

    /**
     * Forwards the state key and all params to the proxy unchanged.
     */
    fun dispatchActivityState(key: Int, vararg params: Any?) {
        this.proxy.dispatchActivityState(key, *params)
    }

    /**
     * Each frame callback asks the document to lay out, unless the page is paused.
     */
    override fun doFrame() {
        if (!isPause) {
            document.notifyLayout()
        }
    }

}
