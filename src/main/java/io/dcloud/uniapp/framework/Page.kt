package io.dcloud.uniapp.framework

import io.dcloud.uniapp.appframe.ViewToTempFilePathOptions
import io.dcloud.uniapp.framework.runtime.dialogPageTriggerPrevDialogPageLifeCycle
import io.dcloud.uniapp.framework.runtime.invokePageReadyHooks
import io.dcloud.uniapp.framework.runtime.isSystemDialogPage
import io.dcloud.uniapp.framework.runtime.setNavigatorLockUrl
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniDialogPageImpl
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageImpl
import io.dcloud.uniapp.runtime.UniResizeEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue.getComponentName
import io.dcloud.uniapp.vue.onBeforeMount
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LOAD
import io.dcloud.uniapp.vue.shared.ON_PAGE_SCROLL
import io.dcloud.uniapp.vue.shared.ON_PULL_DOWN_REFRESH
import io.dcloud.uniapp.vue.shared.ON_READY
import io.dcloud.uniapp.vue.shared.ON_REACH_BOTTOM
import io.dcloud.uniapp.vue.shared.ON_RESIZE
import io.dcloud.uniapp.vue.shared.ON_RESTART
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.ON_TAB_ITEM_TAP
import io.dcloud.uniapp.vue.shared.ON_UNLOAD
import io.dcloud.uniapp.vue.shared.getDialogOptionsByDocument
import io.dcloud.uniapp.vue.shared.getPageByDocument
import io.dcloud.uniapp.vue.shared.getQueryByDocument
import io.dcloud.uniapp.vue.shared.getRouteByDocument
import io.dcloud.uniapp.vue.shared.getShowOptionsByDocument
import io.dcloud.uniapp.vue.shared.getUniPageByDocument
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uniapp.vue.shared.setPageShown
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.setTimeout

open class Page : VueComponent {
    override fun `$initInstance`(options: VueComponentOptions) {
        super.`$initInstance`(options)
        if (this.`$renderer` == "page") {
            this.`$loadFontFaceByStyles`(options.styles)
        }
    }

    var `$closed`: Boolean = false

    var `$parentPage`: Page? = null

    var `$renderer`: String? = null;

    var `$route`: UniPageRoute? = null;

    var route: String = ""

    var options: OnLoadOptions = OnLoadOptions()

    var `$nativePage`: UniNativePage? = null

    val dialogPages: UTSArray<UniDialogPage>
        get() = this.`$dialogPages`;

    var `$dialogOptions`: Map<String, Any?>? = null

    var openType: String = "";

    var `$isReady`: Boolean = false

    var `$isUnload`: Boolean = false

    open fun `$getPageStyle`(): UTSJSONObject {
        return `$nativePage`!!.pageStyle;
    }


    open fun `$setPageStyle`(style: UTSJSONObject) {
        `$nativePage`!!.pageStyle = style;
    }

    // 记录打开弹窗列表
    var `$dialogPages`: UTSArray<UniDialogPage> = UTSArray()

    var `$systemDialogPages`: UTSArray<UniDialogPage> = UTSArray()


    constructor(instance: ComponentInternalInstance, renderer: String? = null) : super(
        instance as GenericComponentInstance
    ) {
        this.`$renderer` = renderer
        if (renderer == "page") {
            this.`$createPage`(instance)
        }
    }

    open fun `$createPage`(instance: ComponentInternalInstance) {
        val document = instance.document
        val pageElement = getPageByDocument(document)
        val pageRoute = getRouteByDocument(document) as UniPageRoute
        val options = getQueryByDocument(document)
        val showOptions = getShowOptionsByDocument(document)
        val dialogOptions = getDialogOptionsByDocument(document)
        this.`$dialogOptions` = dialogOptions;
        var pageImpl = getUniPageByDocument(document) // 获取弹窗页的page（弹窗页已经提前准备好一个page了）
        this.route = pageRoute.path
        this.options = options
        if (pageImpl == null) {
            pageImpl = createNormalPage(this)
        }
        instance.page = pageImpl
        (pageImpl as UniPageImpl).bindNativePage(pageElement)
        val isVaporStyle = instance.type.options.vapor == true

        if (isVaporStyle) {
            this.`$init`(pageElement, pageRoute, options)
        }
        onBeforeMount(fun() {
            if (!isVaporStyle) {
                this.`$init`(pageElement, pageRoute, options);
            }
            setTimeout<Unit>(fun() {
                this.`$show`(showOptions)
            }, 10)
        }, instance);

    }

    open fun `$init`(page: UniNativePage, route: UniPageRoute, options: OnLoadOptions) {
        this.`$nativePage` = page
        this.`$route` = route
        val vm = this.`$`
        val pageId = page.pageId
        val pageName = getComponentName(route.component)
        val that = this

        page.addPageEventListener(ON_SHOW, fun(_: Any?) {
            if (vm.page is UniDialogPageImpl) {
                invokeNewDialogPageHook(vm.page as UniDialogPage, ON_SHOW) // 触发子弹窗的生命周期
            }else {
                invokeHook(vm, ON_SHOW)
            }
            dialogPageTriggerParentHide(that.`$dialogOptions`) // 触发父页面生命周期
        })

        page.addPageEventListener(ON_UNLOAD, fun(_: Any?) {
            that.`$isUnload` = true
            invokeHook(vm, ON_UNLOAD);
            dialogPageTriggerParentShow(that.`$dialogOptions`) // 触发父页面生命周期
        })

        page.addPageEventListener(ON_READY, fun(_: Any?) { that.`$isReady` = true; invokePageReadyHooks(that);invokeHook(vm, ON_READY); })

        page.addPageEventListener(ON_HIDE, fun(_: Any?) { invokeHook(vm, ON_HIDE); })

        page.addPageEventListener(ON_TAB_ITEM_TAP, fun(data: Any?) { invokeHook(vm, ON_TAB_ITEM_TAP, data) })

        page.addPageEventListener(ON_REACH_BOTTOM, fun(data: Any?) { invokeHook(vm, ON_REACH_BOTTOM, data) })

        page.addPageEventListener(
            ON_PULL_DOWN_REFRESH, fun(data: Any?) {
                invokeHook(vm, ON_PULL_DOWN_REFRESH, data)
            }
        )

        page.addPageScrollEventListener { event ->
            invokeHook(vm, ON_PAGE_SCROLL, OnPageScrollOptions(event.scrollTop))
        }

        page.addPageEventListener(ON_RESIZE, fun(data: Any?) {
            val event = data as UniResizeEvent
            val deviceOrientation = event.deviceOrientation
            val size = OnResizeSize(
                windowHeight = event.size.windowHeight,
                windowWidth = event.size.windowWidth,
                screenHeight = event.size.windowHeight,
                screenWidth = event.size.windowWidth
            )
            invokeHook(vm, ON_RESIZE, OnResizeOptions(deviceOrientation, size))
        })

        page.addPageEventListener(
            ON_RESTART,
            fun(_: Any?) {
                if (that.`$dialogOptions` == null) {
                    reStartPage(false, page.pageUrl, fun() {
                        this.`$close`()
                    })
                }else {
                    this.`$close`();
                }
            }
        )

        if (this.`$dialogOptions` == null) {
            // 这里不是弹窗页则直接添加到页面栈，否则不加
            pages.push(this);
            if (pages.length == 1) {
               associateHomeDialogPagesToPage(this.`$page` as UniPage)
            }
        }
        invokeHook(vm, ON_LOAD, options)
        this.`$loadFontFaceByStyles`(this.`$`.styles)
    }

    var `$fontFamilySet`: Set<String> = Set()
    open fun `$loadFontFaceByStyles`(styles: Map<String, Map<String, Map<String, Any?>>>) {
        loadFontFaceByStyles(styles, this)
    }


    open fun `$show`(showOptions: Map<String, Any?> = Map()) {
        if (this.`$closed`) {
            return
        }
        val element = this.`$nativePage` ?: return
        if (isTabPage(this)) {
            setPageShown(element.document)
            return
        }
        element.show(showOptions) {
            setPageShown(element.document)
            setNavigatorLockUrl()
        }
    }

    open fun `$close`(closeOptions: Map<String, Any?> = Map()) {
        if (this.`$nativePage` !== null) {
            this.`$closeDialogPages`()
            this.`$closed` = true
            this.`$nativePage`!!.close(closeOptions) {
                val page = this.`$nativePage`!!.document
                render(page, null, page)
            }
            if (this.`$dialogOptions` == null) {
                removePage(this)
                removeTabBarPage(this)
            }else {
                // 将自身从父页面的弹窗页中移除
                if (this.`$page`!!.getParentPage() != null) {
                    val parent = this.`$page`!!.getParentPage()!!;
                    var dialogPages: UTSArray<UniDialogPage> = UTSArray();
                    if (!isSystemDialogPage(this.`$page`!!)) {
                        dialogPages = parent!!.getDialogPages() as UTSArray<UniDialogPage>
                    }else {
                        val vueComponent = (parent as UniPage).getVm();
                        if (vueComponent != null) {
                            dialogPages = vueComponent.`$systemDialogPages`;
                        }

                    }
                    val index = dialogPages.indexOf(this.`$page`)
                    if (index != -1) {
                        dialogPages.splice(index, 1);
                        val length = dialogPages.length;
                        if(index == length) { // 移除的是最后一个，则触发上一个弹窗页的生命周期
                            dialogPageTriggerPrevDialogPageLifeCycle(parent, ON_SHOW)
                        }
                    }
                }
            }
        }
    }

    open fun `$closeDialogPages`() {
        // 如果是当前页面是普通页面，关闭其关联的弹窗页面
        if (this.`$dialogOptions` == null) {
            for (i in this.`$dialogPages`.length.toInt() - 1 downTo 0) {
                val dialogUniPage = this.`$dialogPages`[i]!!
                val dialogPage = (dialogUniPage as UniPage).`$vm` as Page
                dialogPage.`$close`()
            }
            for (i in this.`$systemDialogPages`.length.toInt() - 1 downTo 0) {
                val dialogUniPage = this.`$systemDialogPages`[i]!!
                val dialogPage = (dialogUniPage as UniPage).`$vm` as Page
                dialogPage.`$close`()
            }
        }
    }

    open fun `$invokeParentLastDialogPageOnShow`() {
        val parentUniPage = this.`$page`!!.getParentPage()!!
        val dialogPages = parentUniPage!!.getDialogPages()
        if (dialogPages.length > 0) {
            val parentDialogPages = dialogPages[dialogPages.length - 1]!!.`$vm`!!
            invokeHook(parentDialogPages.`$`, ON_SHOW)
        }
    }
    
    open fun `$invokeParentLastDialogPageOnHide`() {
        val parentUniPage = this.`$page`!!.getParentPage()!!
        val dialogPages = parentUniPage!!.getDialogPages()
        if (dialogPages.length > 0) {
            val parentDialogPages = dialogPages[dialogPages.length - 1]!!.`$vm`!!
            invokeHook(parentDialogPages.`$`, ON_HIDE)
        }
    }

    open fun `$viewToTempFilePath`(options: ViewToTempFilePathOptions) {
        this.`$nativePage`?.viewToTempFilePath(options)
    }

    val parentPage: UniPage?
        get() {
            if (this.`$page` != null) {
                return this.`$page`!!.getParentPage()
            }
            return null
        }
}
