package io.dcloud.uniapp.framework

import io.dcloud.uniapp.extapi.clearExtApi
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.OnLaunchOptions
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.extapi._navigateBack
import io.dcloud.uniapp.framework.extapi.setEnterOptionsSync
import io.dcloud.uniapp.framework.extapi.setLaunchOptionsSync
import io.dcloud.uniapp.framework.runtime.ANIMATION_DURATION
import io.dcloud.uniapp.framework.runtime.ANIMATION_TYPE
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.framework.runtime.getLastDialogPage
import io.dcloud.uniapp.framework.runtime.handleBeforeEntryPageRoutes
import io.dcloud.uniapp.framework.runtime.navigate
import io.dcloud.uniapp.runtime.UniAppErrorEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ERROR_CODES_NATIVE_APP
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueAppComponent
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.handleError
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LAUNCH
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.slice

/**
 * @UniPlatform app
 */
open class BaseApp : VueAppComponent {
    open val `$nativeApp`: UniNativeApp
        get() {
            return `$app`!!
        }

    open val pageManager: UniPageManager
        get() {
            return `$pageManager`!!
        }

    constructor(instance: ComponentInternalInstance) : super(instance) {
        `$baseApp` = this
    }

    override fun mount(app: UniNativeApp, vueApp: VueApp, uniApp: UniApp) {
        `$app` = app
        `$uniApp` = uniApp
        `$pageManager` = app.getPageManager()
        initComponents(vueApp)
        initExtApiComponents(vueApp)
        this.`$`.setAppContext(vueApp.context)
        this.`$init`(app, vueApp)
    }

    open fun `$init`(app: UniNativeApp, vueApp: VueApp) {
        initEntryPagePath(app)
        val rootComponent = this
        app.addEventListener<Any?>(ON_SHOW) { _ ->
            var path: String
            if (__uniConfig.entryPagePath.startsWith("/")) {
                path = __uniConfig.entryPagePath.slice(1)
            } else {
                path = __uniConfig.entryPagePath
            }
            var appScheme: String? = UTSAndroid.getAppLaunchOptions().getString("appScheme")
            var options = OnShowOptions(path, appScheme, null, _uO())
            setEnterOptionsSync(options)
            invokeHook(rootComponent.`$`, ON_SHOW, options)
            var currentPage: Page? = getCurrentPage()
            if (currentPage != null) {
                invokeHook(currentPage.`$`, ON_SHOW)
                var dialogPages = currentPage.dialogPages
                if (dialogPages.length > 0) {
                    var page = dialogPages[dialogPages.length - 1].`$vm`!!
                    invokeHook(page.`$`, ON_SHOW)
                }
            }
        }
        app.addEventListener<Any?>(ON_HIDE) { _ ->
            invokeHook(rootComponent.`$`, ON_HIDE)
            var currentPage: Page? = getCurrentPage()
            if (currentPage != null) {
                invokeHook(currentPage.`$`, ON_HIDE)
                var dialogPages = currentPage.dialogPages
                if (dialogPages.length > 0) {
                    var page = dialogPages[dialogPages.length - 1].`$vm`!!
                    invokeHook(page.`$`, ON_HIDE)
                }
            }
        }
        app.addEventListener<Any?>(ON_EXIT) { _ ->
            var currentWebview = getCurrentPage()!!
            var currentPage = currentWebview.`$nativePage`!!
            var document = currentPage.getDocument()
            render(document, null, document as UniElement)
            clearPageId()
            clearPages()
            clearTabBarStatus()
            clearRoutes()
            invokeHook(rootComponent.`$`, ON_EXIT)
            clearVueRuntimeCore()
            clearExtApi()
            clearApp()
        }

        app.addKeyEventListener(ON_BACK_BUTTON) { _ ->
            var currentPage = getCurrentPage()
            if (currentPage != null && (currentPage.`$systemDialogPages`.length > 0 || currentPage.dialogPages.length > 0)) {
                var page = getLastDialogPage(currentPage.`$page`)
                if (page != null) {
                    handleDialogPageBack(page)
                }
            } else {
                _navigateBack("backbutton", NavigateBackOptions(delta = 1), null)
            }
            true
        }
        app.addEventListener(ON_ERROR) { event: UniAppErrorEvent ->
            handleError(event.error, rootComponent.`$` as GenericComponentInstance, ERROR_CODES_NATIVE_APP, true, true)
        }
        var path: String
        if (__uniConfig.entryPagePath.startsWith("/")) {
            path = __uniConfig.entryPagePath.slice(1)
        } else {
            path = __uniConfig.entryPagePath
        }
        var appScheme: String? = UTSAndroid.getAppLaunchOptions().getString("appScheme")
        var options = OnLaunchOptions(path, appScheme, null, _uO())
        setLaunchOptionsSync(options)
        app.onEvent(ON_LAUNCH)
        invokeHook(rootComponent.`$`, ON_LAUNCH, options)
        var shwoPath: String
        if (__uniConfig.entryPagePath.startsWith("/")) {
            shwoPath = __uniConfig.entryPagePath.slice(1)
        } else {
            shwoPath = __uniConfig.entryPagePath
        }
        var showAppScheme: String? = UTSAndroid.getAppLaunchOptions().getString("appScheme")
        var showOptions = OnShowOptions(shwoPath, showAppScheme, null, _uO())
        setEnterOptionsSync(showOptions)
        invokeHook(rootComponent.`$`, ON_SHOW, showOptions)
        (rootComponent.`$`.getAppContext().config).errorHandler = { err, vm, info ->
            invokeHook(rootComponent.`$`, ON_ERROR, err)
        }
        loadFontFaceByStyles(vueApp.type.options.styles, null)
        if (!initTabBar()) {
            var u = __uniConfig.entryPagePath
            navigate(u, Map(_uA(
                _uA<Any>(
                    ANIMATION_TYPE,
                    "none"
                ),
                _uA<Any>(
                    ANIMATION_DURATION,
                    0
                )
            )), APP_LAUNCH, {
                handleBeforeEntryPageRoutes()
            })
        }
        useTheme()
    }

}
