/*
 * Starts the app and holds what every page shares. When the file loads, it creates the i18n
 * instance from the stored "lang" value and the tools bundle of toast, navigation, data, date and
 * tab helpers. It also creates one component class per page or component, each pairing the
 * companion options of that class with a factory. createApp sets the order of startup: first the
 * routes are registered, then __uniConfig gets the entry page, the global style and a tab bar
 * labeled in the current locale, and only then is the VueApp built and i18n installed. timer,
 * firstBackTime and alarmIds are shared mutable state for the app component and the alarm check.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.navigateBack
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.setTabBarItem
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.UniPageMeta
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.definePageRoute
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uniapp.framework.extapi.SetTabBarItemOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueAppComponent
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueAppContext
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/** The app's entry: globals, i18n, tools, component classes, routes and config, createApp(). */

// App globals of GenApp: the alarm-check interval (-1 = none) and the back-key time.
var timer: Number = -1
var firstBackTime: Number = 0
// Alarms already notified, so each raises one notification.
val alarmIds = UTSArray<String>()

/**
 * Wraps checkUnhandledAlarms in a UTSPromise so callers can chain on its completion. The promise
 * carries no value.
 */
fun hasUnhandleAlarm(): UTSPromise<Unit> = wrapUTSPromise { checkUnhandledAlarms() }

// The i18n instance reads the stored language when it is created (zh-CN by default).
val i18n__1 = UvueI18n(i18nOptions((getStorageSync("lang") as? String)?.takeIf { it != "" } ?: "zh-CN"))

/**
 * Every component goes through the one global composer, so all of them follow the same current
 * locale. A locale passed here overrides it for this lookup only, and values feed the
 * placeholders.
 */
fun VueComponent.`$t`(key: String, values: Any? = null, locale: String? = null): String = i18n__1.global.t(key, values, locale)

/**
 * The same lookup with no values and the current locale. The component passed has no effect on the
 * result, since the extension reads the global composer.
 */
fun `$t`(ctx: VueComponent, key: String): String = ctx.`$t`(key)

/**
 * Resolves to true right after asking for the toast, without waiting for it to show or close.
 * success, error and none in tools.msg all use this, so they look the same.
 */
private fun toast(text: String): UTSPromise<Boolean> {
    showToast(ShowToastOptions(title = text))
    return UTSPromise.resolve(true)
}

/**
 * Same as toast, but resolves with an empty object for the error_null and none_null helpers.
 */
private fun toastNull(text: String): UTSPromise<Any> {
    showToast(ShowToastOptions(title = text))
    return UTSPromise.resolve(_uO())
}

/**
 * Paths in tab order: index i here is tab i, both for the tab bar list built in defineAppConfig
 * and for setTabBarItem in updateTabsText.
 */
private val tabPaths = _uA("pages/index/index", "pages/device/index", "pages/alarm/index", "pages/log/index")

/**
 * Built once at load. Each helper forwards to one platform call with only the url, title or delta
 * filled in, and loading shows its text as an ordinary toast that returns nothing.
 */
val tools = TTools(
    msg = TMsg(
        loading = fun(status: String) { showToast(ShowToastOptions(title = status)) },
        success = ::toast,
        error = ::toast,
        none = ::toast,
        error_null = ::toastNull,
        none_null = ::toastNull
    ),
    page = TPage(
        nav = fun(url: String) { navigateTo(NavigateToOptions(url = url)) },
        tab = fun(url: String) { switchTab(SwitchTabOptions(url = url)) },
        del1 = fun(url: String) { redirectTo(RedirectToOptions(url = url)) },
        del2 = fun(url: String) { reLaunch(ReLaunchOptions(url = url)) },
        // a null delta or one below 1 goes back one page
        back = fun(delta: Number?) { navigateBack(NavigateBackOptions(delta = if (delta == null || delta.toDouble() < 1) 1 else delta)) }
    ),
    data = TData(toBool = ::toBool, toFixed = ::toFixedNumber),
    date = TDate(format = ::formatDateTime, formatDate = ::formatDate),
    tab = TTab(updateTabsText = fun() {
        // Reads the labels of the current locale each time it is called, so calling it after a
        // locale change renames the tabs. If that locale has no labels, the loop has nothing to
        // set.
        val labels = i18n__1.global.getTabBar(i18n__1.global.locale.value)
        labels.forEach(fun(text: String, index: Number) {
            // Each label goes to the tab with the same index, so a label list must follow the
            // order of tabPaths.
            setTabBarItem(SetTabBarItemOptions(index = index, text = text))
        })
    })
)

/**
 * Fills VueComponentOptions positionally from the companion members of a class. type is "app",
 * "page" or "component", as passed by the callers below.
 */
@Suppress("UNCHECKED_CAST")
private fun options(type: String, inheritAttrs: Boolean, inject: Any, props: Any, propsNeedCastKeys: UTSArray<String>, emits: Map<String, Any?>, components: Map<String, CreateVueComponent>, styles: Any, setup: Function<*>?): VueComponentOptions {
    // These casts check only that inject, props and styles are Maps. Their key and value types are
    // not checked at runtime, so a wrong shape shows up later, where the entries are read.
    return VueComponentOptions(null, inheritAttrs, null, null, null, false, type, inject as Map<String, Map<String, Any?>>, props as Map<String, Map<String, Any?>>, propsNeedCastKeys, emits, components, styles as Map<String, Map<String, Map<String, Any?>>>, setup)
}

/**
 * The app has no inject, props, emits, components or setup of its own, only GenApp.styles.
 */
val GenAppClass = CreateVueAppComponent(GenApp::class.java, fun(): VueComponentOptions {
    return options("app", true, Map<String, Map<String, Any?>>(), Map<String, Map<String, Any?>>(), _uA(), _uM(), _uM(), GenApp.styles, null)
}, fun(instance: ComponentInternalInstance): GenApp { return GenApp(instance) })

/**
 * For each page class, the setup adapter casts the created vm to its page class before calling the
 * companion setup. The factory passes the renderer on, using "page" when none is given.
 */
val GenPagesIndexIndexClass = CreateVueComponent(GenPagesIndexIndex::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesIndexIndex.inheritAttrs, GenPagesIndexIndex.inject, GenPagesIndexIndex.props, GenPagesIndexIndex.propsNeedCastKeys, GenPagesIndexIndex.emits, GenPagesIndexIndex.components, GenPagesIndexIndex.styles, fun(vm: VueComponent): Any? { return GenPagesIndexIndex.setup(vm as GenPagesIndexIndex) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesIndexIndex(instance, renderer ?: "page") })

val GenPagesDeviceIndexClass = CreateVueComponent(GenPagesDeviceIndex::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesDeviceIndex.inheritAttrs, GenPagesDeviceIndex.inject, GenPagesDeviceIndex.props, GenPagesDeviceIndex.propsNeedCastKeys, GenPagesDeviceIndex.emits, GenPagesDeviceIndex.components, GenPagesDeviceIndex.styles, fun(vm: VueComponent): Any? { return GenPagesDeviceIndex.setup(vm as GenPagesDeviceIndex) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesDeviceIndex(instance, renderer ?: "page") })

val GenPagesDeviceDetailTableClass = CreateVueComponent(GenPagesDeviceDetailTable::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesDeviceDetailTable.inheritAttrs, GenPagesDeviceDetailTable.inject, GenPagesDeviceDetailTable.props, GenPagesDeviceDetailTable.propsNeedCastKeys, GenPagesDeviceDetailTable.emits, GenPagesDeviceDetailTable.components, GenPagesDeviceDetailTable.styles, fun(vm: VueComponent): Any? { return GenPagesDeviceDetailTable.setup(vm as GenPagesDeviceDetailTable) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesDeviceDetailTable(instance, renderer ?: "page") })

val GenPagesAlarmIndexClass = CreateVueComponent(GenPagesAlarmIndex::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesAlarmIndex.inheritAttrs, GenPagesAlarmIndex.inject, GenPagesAlarmIndex.props, GenPagesAlarmIndex.propsNeedCastKeys, GenPagesAlarmIndex.emits, GenPagesAlarmIndex.components, GenPagesAlarmIndex.styles, fun(vm: VueComponent): Any? { return GenPagesAlarmIndex.setup(vm as GenPagesAlarmIndex) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesAlarmIndex(instance, renderer ?: "page") })

val GenPagesAlarmDetailClass = CreateVueComponent(GenPagesAlarmDetail::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesAlarmDetail.inheritAttrs, GenPagesAlarmDetail.inject, GenPagesAlarmDetail.props, GenPagesAlarmDetail.propsNeedCastKeys, GenPagesAlarmDetail.emits, GenPagesAlarmDetail.components, GenPagesAlarmDetail.styles, fun(vm: VueComponent): Any? { return GenPagesAlarmDetail.setup(vm as GenPagesAlarmDetail) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesAlarmDetail(instance, renderer ?: "page") })

val GenPagesAlarmHandleFormClass = CreateVueComponent(GenPagesAlarmHandleForm::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesAlarmHandleForm.inheritAttrs, GenPagesAlarmHandleForm.inject, GenPagesAlarmHandleForm.props, GenPagesAlarmHandleForm.propsNeedCastKeys, GenPagesAlarmHandleForm.emits, GenPagesAlarmHandleForm.components, GenPagesAlarmHandleForm.styles, fun(vm: VueComponent): Any? { return GenPagesAlarmHandleForm.setup(vm as GenPagesAlarmHandleForm) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesAlarmHandleForm(instance, renderer ?: "page") })

val GenPagesLogIndexClass = CreateVueComponent(GenPagesLogIndex::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesLogIndex.inheritAttrs, GenPagesLogIndex.inject, GenPagesLogIndex.props, GenPagesLogIndex.propsNeedCastKeys, GenPagesLogIndex.emits, GenPagesLogIndex.components, GenPagesLogIndex.styles, fun(vm: VueComponent): Any? { return GenPagesLogIndex.setup(vm as GenPagesLogIndex) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesLogIndex(instance, renderer ?: "page") })

val GenPagesUserLoginClass = CreateVueComponent(GenPagesUserLogin::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesUserLogin.inheritAttrs, GenPagesUserLogin.inject, GenPagesUserLogin.props, GenPagesUserLogin.propsNeedCastKeys, GenPagesUserLogin.emits, GenPagesUserLogin.components, GenPagesUserLogin.styles, fun(vm: VueComponent): Any? { return GenPagesUserLogin.setup(vm as GenPagesUserLogin) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesUserLogin(instance, renderer ?: "page") })

val GenPagesUserRegisterClass = CreateVueComponent(GenPagesUserRegister::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesUserRegister.inheritAttrs, GenPagesUserRegister.inject, GenPagesUserRegister.props, GenPagesUserRegister.propsNeedCastKeys, GenPagesUserRegister.emits, GenPagesUserRegister.components, GenPagesUserRegister.styles, fun(vm: VueComponent): Any? { return GenPagesUserRegister.setup(vm as GenPagesUserRegister) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesUserRegister(instance, renderer ?: "page") })

val GenPagesUserUserInfoClass = CreateVueComponent(GenPagesUserUserInfo::class.java, fun(): VueComponentOptions {
    return options("page", GenPagesUserUserInfo.inheritAttrs, GenPagesUserUserInfo.inject, GenPagesUserUserInfo.props, GenPagesUserUserInfo.propsNeedCastKeys, GenPagesUserUserInfo.emits, GenPagesUserUserInfo.components, GenPagesUserUserInfo.styles, fun(vm: VueComponent): Any? { return GenPagesUserUserInfo.setup(vm as GenPagesUserUserInfo) })
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent { return GenPagesUserUserInfo(instance, renderer ?: "page") })

/**
 * Component classes differ from the page classes only in the type "component" and in a factory
 * that ignores the renderer argument.
 */
val GenComponentsCpAccountHistoryPickerCpAccountHistoryPickerClass = CreateVueComponent(GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.inheritAttrs, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.inject, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.props, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.propsNeedCastKeys, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.emits, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.components, GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.styles, fun(vm: VueComponent): Any? { return GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker.setup(vm as GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker(instance) })

/**
 * The range picker resolves this class by the name "cp-date-picker" in its render function.
 */
val GenComponentsCpDatePickerCpDatePickerClass = CreateVueComponent(GenComponentsCpDatePickerCpDatePicker::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpDatePickerCpDatePicker.inheritAttrs, GenComponentsCpDatePickerCpDatePicker.inject, GenComponentsCpDatePickerCpDatePicker.props, GenComponentsCpDatePickerCpDatePicker.propsNeedCastKeys, GenComponentsCpDatePickerCpDatePicker.emits, GenComponentsCpDatePickerCpDatePicker.components, GenComponentsCpDatePickerCpDatePicker.styles, fun(vm: VueComponent): Any? { return GenComponentsCpDatePickerCpDatePicker.setup(vm as GenComponentsCpDatePickerCpDatePicker) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpDatePickerCpDatePicker(instance) })

val GenComponentsCpEmptyCpEmptyClass = CreateVueComponent(GenComponentsCpEmptyCpEmpty::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpEmptyCpEmpty.inheritAttrs, GenComponentsCpEmptyCpEmpty.inject, GenComponentsCpEmptyCpEmpty.props, GenComponentsCpEmptyCpEmpty.propsNeedCastKeys, GenComponentsCpEmptyCpEmpty.emits, GenComponentsCpEmptyCpEmpty.components, GenComponentsCpEmptyCpEmpty.styles, fun(vm: VueComponent): Any? { return GenComponentsCpEmptyCpEmpty.setup(vm as GenComponentsCpEmptyCpEmpty) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpEmptyCpEmpty(instance) })

val GenComponentsCpIconCpIconClass = CreateVueComponent(GenComponentsCpIconCpIcon::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpIconCpIcon.inheritAttrs, GenComponentsCpIconCpIcon.inject, GenComponentsCpIconCpIcon.props, GenComponentsCpIconCpIcon.propsNeedCastKeys, GenComponentsCpIconCpIcon.emits, GenComponentsCpIconCpIcon.components, GenComponentsCpIconCpIcon.styles, fun(vm: VueComponent): Any? { return GenComponentsCpIconCpIcon.setup(vm as GenComponentsCpIconCpIcon) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpIconCpIcon(instance) })

val GenComponentsCpLineEchartCpLineEchartClass = CreateVueComponent(GenComponentsCpLineEchartCpLineEchart::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpLineEchartCpLineEchart.inheritAttrs, GenComponentsCpLineEchartCpLineEchart.inject, GenComponentsCpLineEchartCpLineEchart.props, GenComponentsCpLineEchartCpLineEchart.propsNeedCastKeys, GenComponentsCpLineEchartCpLineEchart.emits, GenComponentsCpLineEchartCpLineEchart.components, GenComponentsCpLineEchartCpLineEchart.styles, fun(vm: VueComponent): Any? { return GenComponentsCpLineEchartCpLineEchart.setup(vm as GenComponentsCpLineEchartCpLineEchart) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpLineEchartCpLineEchart(instance) })

val GenComponentsCpLoadingCpLoadingClass = CreateVueComponent(GenComponentsCpLoadingCpLoading::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpLoadingCpLoading.inheritAttrs, GenComponentsCpLoadingCpLoading.inject, GenComponentsCpLoadingCpLoading.props, GenComponentsCpLoadingCpLoading.propsNeedCastKeys, GenComponentsCpLoadingCpLoading.emits, GenComponentsCpLoadingCpLoading.components, GenComponentsCpLoadingCpLoading.styles, fun(vm: VueComponent): Any? { return GenComponentsCpLoadingCpLoading.setup(vm as GenComponentsCpLoadingCpLoading) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpLoadingCpLoading(instance) })

val GenComponentsCpPageIndexEchartsCpPageIndexEchartsClass = CreateVueComponent(GenComponentsCpPageIndexEchartsCpPageIndexEcharts::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpPageIndexEchartsCpPageIndexEcharts.inheritAttrs, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.inject, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.props, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.propsNeedCastKeys, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.emits, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.components, GenComponentsCpPageIndexEchartsCpPageIndexEcharts.styles, fun(vm: VueComponent): Any? { return GenComponentsCpPageIndexEchartsCpPageIndexEcharts.setup(vm as GenComponentsCpPageIndexEchartsCpPageIndexEcharts) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpPageIndexEchartsCpPageIndexEcharts(instance) })

val GenComponentsCpPageIndexListCpPageIndexListClass = CreateVueComponent(GenComponentsCpPageIndexListCpPageIndexList::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpPageIndexListCpPageIndexList.inheritAttrs, GenComponentsCpPageIndexListCpPageIndexList.inject, GenComponentsCpPageIndexListCpPageIndexList.props, GenComponentsCpPageIndexListCpPageIndexList.propsNeedCastKeys, GenComponentsCpPageIndexListCpPageIndexList.emits, GenComponentsCpPageIndexListCpPageIndexList.components, GenComponentsCpPageIndexListCpPageIndexList.styles, fun(vm: VueComponent): Any? { return GenComponentsCpPageIndexListCpPageIndexList.setup(vm as GenComponentsCpPageIndexListCpPageIndexList) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpPageIndexListCpPageIndexList(instance) })

val GenComponentsCpPageTopCpPageTopClass = CreateVueComponent(GenComponentsCpPageTopCpPageTop::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpPageTopCpPageTop.inheritAttrs, GenComponentsCpPageTopCpPageTop.inject, GenComponentsCpPageTopCpPageTop.props, GenComponentsCpPageTopCpPageTop.propsNeedCastKeys, GenComponentsCpPageTopCpPageTop.emits, GenComponentsCpPageTopCpPageTop.components, GenComponentsCpPageTopCpPageTop.styles, fun(vm: VueComponent): Any? { return GenComponentsCpPageTopCpPageTop.setup(vm as GenComponentsCpPageTopCpPageTop) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpPageTopCpPageTop(instance) })

val GenComponentsCpPickerCpPickerClass = CreateVueComponent(GenComponentsCpPickerCpPicker::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpPickerCpPicker.inheritAttrs, GenComponentsCpPickerCpPicker.inject, GenComponentsCpPickerCpPicker.props, GenComponentsCpPickerCpPicker.propsNeedCastKeys, GenComponentsCpPickerCpPicker.emits, GenComponentsCpPickerCpPicker.components, GenComponentsCpPickerCpPicker.styles, fun(vm: VueComponent): Any? { return GenComponentsCpPickerCpPicker.setup(vm as GenComponentsCpPickerCpPicker) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpPickerCpPicker(instance) })

val GenComponentsCpRangePickerCpRangePickerClass = CreateVueComponent(GenComponentsCpRangePickerCpRangePicker::class.java, fun(): VueComponentOptions {
    return options("component", GenComponentsCpRangePickerCpRangePicker.inheritAttrs, GenComponentsCpRangePickerCpRangePicker.inject, GenComponentsCpRangePickerCpRangePicker.props, GenComponentsCpRangePickerCpRangePicker.propsNeedCastKeys, GenComponentsCpRangePickerCpRangePicker.emits, GenComponentsCpRangePickerCpRangePicker.components, GenComponentsCpRangePickerCpRangePicker.styles, fun(vm: VueComponent): Any? { return GenComponentsCpRangePickerCpRangePicker.setup(vm as GenComponentsCpRangePickerCpRangePicker) })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenComponentsCpRangePickerCpRangePicker(instance) })

/**
 * Each call returns a new map, so every route gets its own style object with navigationStyle
 * "custom".
 */
private fun pageStyle(): Map<String, Any> = _uM("navigationStyle" to "custom")

/**
 * Each page is registered under its path. Only pages/index/index has isQuit set to true.
 */
fun definePageRoutes() {
    definePageRoute(UniPageRoute(path = "pages/index/index", component = GenPagesIndexIndexClass, meta = UniPageMeta(isQuit = true), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/device/index", component = GenPagesDeviceIndexClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/device/detailTable", component = GenPagesDeviceDetailTableClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/alarm/index", component = GenPagesAlarmIndexClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/alarm/detail", component = GenPagesAlarmDetailClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/alarm/handleForm", component = GenPagesAlarmHandleFormClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/log/index", component = GenPagesLogIndexClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/user/login", component = GenPagesUserLoginClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/user/register", component = GenPagesUserRegisterClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
    definePageRoute(UniPageRoute(path = "pages/user/userInfo", component = GenPagesUserUserInfoClass, meta = UniPageMeta(isQuit = false), style = pageStyle()))
}

/**
 * Reads i18n__1, so the stored language decides the tab labels at startup.
 * tools.tab.updateTabsText can rename the tabs afterwards.
 */
fun defineAppConfig() {
    // The entry page is also the first tab's path.
    __uniConfig.entryPagePath = "/pages/index/index"
    __uniConfig.globalStyle = _uM("navigationBarTextStyle" to "black", "navigationBarBackgroundColor" to "#eaf1fd", "backgroundColor" to "#eaf1fd")
    val labels = i18n__1.global.getTabBar(i18n__1.global.locale.value)
    val list = UTSArray<Any>()
    // Label i of the current locale is paired with path i. A locale with no tabBar entry gives an
    // empty label list here.
    tabPaths.forEach(fun(path: String, index: Number) { list.push(_uM("pagePath" to path, "text" to labels[index])) })
    __uniConfig.tabBar = _uM("color" to "#7A7E83", "selectedColor" to "#006de7", "borderStyle" to "black", "backgroundColor" to "#ffffff", "list" to list)
    // Reads __uniConfig.tabBar when called, so it returns whatever tabBar holds at that moment
    // rather than a copy taken here.
    __uniConfig.getTabBarConfig = fun(): Map<String, Any>? { return __uniConfig.tabBar }
    // The app styles come from GenApp.styles, the same map that GenAppClass passes as its styles.
    __uniConfig.getAppStyles = fun(): Map<String, Map<String, Map<String, Any>>> { return GenApp.styles }
}

/** Called by the host (AppHost): defines routes and config and returns the app under "app". */
fun createApp(): UTSJSONObject {
    // Routes and config are set before the VueApp is built, so the app starts with its pages and
    // tab bar already defined.
    definePageRoutes()
    // defineAppConfig needs i18n__1, and that property exists as soon as this file's top-level
    // code is initialised, so the config can be filled before the app is created.
    defineAppConfig()
    // Each call builds a new VueApp with a new VueAppContext, but the routes, the config and
    // i18n__1 are the file-wide ones.
    val app = VueApp(GenAppClass, VueAppContext())
    // Installs the same i18n__1 instance that $t and updateTabsText read, so every lookup in the
    // app uses one locale.
    app.use(i18n__1.install)
    return _uO("app" to app)
}
