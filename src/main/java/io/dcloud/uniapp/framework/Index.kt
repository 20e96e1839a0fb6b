package io.dcloud.uniapp.framework

import io.dcloud.uniapp.dom.node.NodeData
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniapp.extapi.invokeOnCallback
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.extapi.LoadFontFaceOptionDesc
import io.dcloud.uniapp.framework.extapi.LoadFontFaceOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OnLaunchOptions
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.framework.extapi.getLoadFontFaceOptions
import io.dcloud.uniapp.framework.extapi.removeUrlWrap
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.REDIRECT_TO
import io.dcloud.uniapp.framework.runtime.SWITCH_TAB
import io.dcloud.uniapp.framework.runtime.appLoadFontFace
import io.dcloud.uniapp.framework.runtime.clearRouteHooks
import io.dcloud.uniapp.framework.runtime.findPageRoute
import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.framework.runtime.getRealPath
import io.dcloud.uniapp.framework.runtime.handleBeforeEntryPageRoutes
import io.dcloud.uniapp.framework.runtime.invokeAfterRouteHooks
import io.dcloud.uniapp.framework.runtime.invokeBeforeRouteHooks
import io.dcloud.uniapp.framework.runtime.invokePageOnBackPress
import io.dcloud.uniapp.framework.runtime.isSystemDialogPage
import io.dcloud.uniapp.framework.runtime.pageLoadFontFace
import io.dcloud.uniapp.framework.runtime.setNavigatorLockUrl
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.runtime.UniNormalPage
import io.dcloud.uniapp.runtime.UniNormalPageImpl
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.runtime.UniTabTapEvent
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.LIFECYCLE_HOOKS_BEFORE_MOUNT
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.createVNode
import io.dcloud.uniapp.vue.currentInstance
import io.dcloud.uniapp.vue.getComponentName
import io.dcloud.uniapp.vue.injectHook
import io.dcloud.uniapp.vue.injectHookWithArg
import io.dcloud.uniapp.vue.nextUid
import io.dcloud.uniapp.vue.onBeforeUnmount
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.setCurrentInstance
import io.dcloud.uniapp.vue.toTypedArray
import io.dcloud.uniapp.vue.unsetCurrentInstance
import io.dcloud.uniapp.vue.shared.ON_BACK_PRESS
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LAST_PAGE_BACK_PRESS
import io.dcloud.uniapp.vue.shared.ON_LAUNCH
import io.dcloud.uniapp.vue.shared.ON_LOAD
import io.dcloud.uniapp.vue.shared.ON_PAGE_SCROLL
import io.dcloud.uniapp.vue.shared.ON_PULL_DOWN_REFRESH
import io.dcloud.uniapp.vue.shared.ON_REACH_BOTTOM
import io.dcloud.uniapp.vue.shared.ON_READY
import io.dcloud.uniapp.vue.shared.ON_RESIZE
import io.dcloud.uniapp.vue.shared.ON_RESTART
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.ON_UNLOAD
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uniapp.vue.shared.initDocumentExtraData
import io.dcloud.uniapp.vue.shared.invokeArrayFns
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uniapp.vue.shared.isArray
import io.dcloud.uniapp.vue.shared.isMap
import io.dcloud.uniapp.vue.shared.isString
import io.dcloud.uniapp.vue.vapor.insert
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.minus
import io.dcloud.uts.slice

import kotlin.Function

val APP_THEME_AUTO = "auto";
val KEY_NAVIGATION_BAR_AUTO_BACK_BUTTON = "navigationBarAutoBackButton";
val ON_BACK_BUTTON = "onBackButton";
val __uniConfig = UniConfig();
val __uniRoutes: UTSArray<UniPageRoute> = UTSArray<UniPageRoute>();
internal val systemRoutes: UTSArray<String> = UTSArray<String>();
internal fun clearRoutes() {
    __uniRoutes.clear();
    systemRoutes.clear();
    clearRouteHooks();
}
fun definePageRoute(pageRoute: UniPageRoute) {
    __uniRoutes.push(pageRoute);
}
val pageContainerManager = PageContainerManager();
fun `$dispatch`(context: VueComponent, componentName: String, eventName: String, vararg do_not_transform_spread: Any?) {
    var parent = context.`$`.parent;
    var name = parent?.options?.name;
    while(parent != null && componentName != name){
        val next = parent?.parent;
        parent = if (next === parent) null else next;
        name = parent?.options?.name;
    }

    if(parent != null){
        val proxy = parent!!.proxy!!;
        proxy.`$callMethod`(eventName, *do_not_transform_spread);
    }
}
internal fun <T : UniEvent>initUniCustomEvent(element: UniElement, e: T): T {
    val event = e;
        event.target = element;
        event.currentTarget = element;
    return event;
}
var `$pageManager`: UniPageManager? = null;
fun `clear$pageManager`() {
    `$pageManager` = null;
}
fun getPageManager(): UniPageManager {
    return `$pageManager`!!;
}
var `$app`: UniNativeApp? = null;
fun `clear$app`() {
    `$app` = null;
}
fun getCurrentApp(): UniNativeApp {
    return `$app`!!;
}
fun clearApp() {
    `clear$pageManager`();
    `clear$app`();
    `clear$uniApp`();
    `clear$baseApp`();
}
var `$uniApp`: UniApp? = null;
fun `clear$uniApp`() {
    `$uniApp` = null;
}
fun getUniApp(): UniApp {
    return `$uniApp`!!;
}
var `$baseApp`: BaseApp? = null;
fun `clear$baseApp`() {
    `$baseApp` = null;
}
fun getBaseApp(): BaseApp {
    return `$baseApp`!!;
}
fun getAppVm(): BaseApp? {
    return `$baseApp`;
}
fun isUniApp(target: GenericComponentInstance?): Boolean {
    val __returned: Boolean = (target?.options?.type == "app");
    return __returned;
}
fun onShow(hook: (OnShowOptions) -> Unit) {
    onShow(hook as Any, currentInstance);
}
fun onShow(hook: (OnShowOptions) -> Unit, target: GenericComponentInstance?) {
    onShow(hook as Any, target);
}
fun onShow(hook: () -> Unit) {
    onShow(hook as Any, currentInstance);
}
fun onShow(hook: () -> Unit, target: GenericComponentInstance?) {
    onShow(hook as Any, target);
}
fun onShow(hook: Any, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_SHOW, hook, target);
}
fun onHide(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_HIDE, hook, target);
}
fun onLaunch(hook: (OnLaunchOptions) -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHookWithArg(ON_LAUNCH, hook, target);
}
fun <T>removeHook(type: String, hook: T, wrappedHook: T, target: GenericComponentInstance) {
    target.hookCache.delete(hook as Any);
    val lifeCycles = target.lifecycles.get(type) as UTSArray<Any?>?;
    if (lifeCycles != null) {
        val findIndex = lifeCycles.findIndex(fun(_it): Boolean {
            return _it === wrappedHook;
        }
        );
        if (findIndex != -1) {
            lifeCycles.splice(findIndex, 1);
        }
    }
}
fun onAppShow(hook: (OnShowOptions) -> Unit, target: GenericComponentInstance? = currentInstance) {
    val isUni = isUniApp(target);
    val wrappedHook = injectHookWithArg(ON_SHOW, hook, if (isUni) {
                target;
            } else {
                getBaseApp().`$`;
            }
            );
    if (!isUni && wrappedHook != null) {
        onBeforeUnmount(fun (){
            removeHook(ON_SHOW, hook, wrappedHook, getBaseApp().`$`);
        }
        , target);
    }
}
fun onAppHide(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    val isUni = isUniApp(target);
    val wrappedHook = injectHook(ON_HIDE, hook, if (isUni) {
                target;
            } else {
                getBaseApp().`$`;
            }
            );
    if (!isUni && wrappedHook != null) {
        onBeforeUnmount(fun (){
            removeHook(ON_HIDE, hook, wrappedHook, getBaseApp().`$`);
        }
        , target);
    }
}
fun onLastPageBackPress(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_LAST_PAGE_BACK_PRESS, hook, target);
}
fun onExit(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_EXIT, hook, target);
}
fun onError(hook: (Any) -> Unit, target: GenericComponentInstance? = currentInstance) {
    val isUni = isUniApp(target);
    val wrappedHook = injectHookWithArg(ON_ERROR, hook, if (isUni) {
                target;
            } else {
                getBaseApp().`$`;
            }
            );
    if (!isUni && wrappedHook != null) {
        onBeforeUnmount(fun (){
            removeHook(ON_ERROR, hook, wrappedHook, getBaseApp().`$`);
        }
        , target);
    }
}
fun onLoad(hook: (OnLoadOptions) -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHookWithArg(ON_LOAD, hook, target);
}
fun onPageShow(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    if (isUniApp(target)) {
        return;
    }
    onShow(hook, target);
}
fun onPageHide(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    if (isUniApp(target)) {
        return;
    }
    onHide(hook, target);
}
fun onReady(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_READY, hook, target);
}
fun onUnload(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_UNLOAD, hook, target);
}
fun onPullDownRefresh(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_PULL_DOWN_REFRESH, hook, target);
}
fun onPageScroll(hook: (OnPageScrollOptions) -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHookWithArg(ON_PAGE_SCROLL, hook, target);
}
fun onReachBottom(hook: () -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHook(ON_REACH_BOTTOM, hook, target);
}
fun onBackPress(hook: (OnBackPressOptions) -> Boolean?, target: GenericComponentInstance? = currentInstance) {
    injectHookWithArg(ON_BACK_PRESS, hook, target);
}
internal val UniCheckboxComponentClass = CreateVueComponent(UniCheckboxComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniCheckboxComponent.name,
    UniCheckboxComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniCheckboxComponent.inject,
    UniCheckboxComponent.props,
    UniCheckboxComponent.propsNeedCastKeys,
    UniCheckboxComponent.emits,
        UniCheckboxComponent.components,
        UniCheckboxComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniCheckboxComponent(instance);
}
)
internal val UniCheckboxGroupComponentClass = CreateVueComponent(UniCheckboxGroupComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniCheckboxGroupComponent.name,
    UniCheckboxGroupComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniCheckboxGroupComponent.inject,
    UniCheckboxGroupComponent.props,
    UniCheckboxGroupComponent.propsNeedCastKeys,
    UniCheckboxGroupComponent.emits,
        UniCheckboxGroupComponent.components,
        UniCheckboxGroupComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniCheckboxGroupComponent(instance);
}
)
internal val UniFormComponentClass = CreateVueComponent(UniFormComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniFormComponent.name,
    UniFormComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniFormComponent.inject,
    UniFormComponent.props,
    UniFormComponent.propsNeedCastKeys,
    UniFormComponent.emits,
        UniFormComponent.components,
        UniFormComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniFormComponent(instance);
}
)
internal val UniNavigatorComponentClass = CreateVueComponent(UniNavigatorComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniNavigatorComponent.name,
    UniNavigatorComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniNavigatorComponent.inject,
    UniNavigatorComponent.props,
    UniNavigatorComponent.propsNeedCastKeys,
    UniNavigatorComponent.emits,
        UniNavigatorComponent.components,
        UniNavigatorComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniNavigatorComponent(instance);
}
)
internal val UniPickerViewComponentClass = CreateVueComponent(UniPickerViewComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniPickerViewComponent.name,
    UniPickerViewComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniPickerViewComponent.inject,
    UniPickerViewComponent.props,
    UniPickerViewComponent.propsNeedCastKeys,
    UniPickerViewComponent.emits,
        UniPickerViewComponent.components,
        UniPickerViewComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniPickerViewComponent(instance);
}
)
internal val UniPickerViewColumnComponentClass = CreateVueComponent(UniPickerViewColumnComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniPickerViewColumnComponent.name,
    UniPickerViewColumnComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniPickerViewColumnComponent.inject,
    UniPickerViewColumnComponent.props,
    UniPickerViewColumnComponent.propsNeedCastKeys,
    UniPickerViewColumnComponent.emits,
        UniPickerViewColumnComponent.components,
        UniPickerViewColumnComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniPickerViewColumnComponent(instance);
}
)
internal val BACKGROUND_COLOR = "#EBEBEB";
internal val PRIMARY_COLOR = "#007AFF";
internal val ANIMATE_INTERVAL_DEFAULT: Number = 30;
internal val FONT_SIZE: Number = 16;
internal val STROKE_WIDTH: Number = 6;
internal val UniProgressComponentClass = CreateVueComponent(UniProgressComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniProgressComponent.name,
    UniProgressComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniProgressComponent.inject,
    UniProgressComponent.props,
    UniProgressComponent.propsNeedCastKeys,
    UniProgressComponent.emits,
        UniProgressComponent.components,
        UniProgressComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniProgressComponent(instance);
}
)
internal val UniRadioComponentClass = CreateVueComponent(UniRadioComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniRadioComponent.name,
    UniRadioComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniRadioComponent.inject,
    UniRadioComponent.props,
    UniRadioComponent.propsNeedCastKeys,
    UniRadioComponent.emits,
        UniRadioComponent.components,
        UniRadioComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniRadioComponent(instance);
}
)
internal val UniRadioGroupComponentClass = CreateVueComponent(UniRadioGroupComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniRadioGroupComponent.name,
    UniRadioGroupComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniRadioGroupComponent.inject,
    UniRadioGroupComponent.props,
    UniRadioGroupComponent.propsNeedCastKeys,
    UniRadioGroupComponent.emits,
        UniRadioGroupComponent.components,
        UniRadioGroupComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniRadioGroupComponent(instance);
}
)
internal val SLIDER_TRACK_HEIGHT: Number = 2;
internal val SLIDER_THUMB_SHADOW: Number = 4;
internal val SLIDER_VALUE_LEFT: Number = 3;
internal val SLIDER_VALUE_WIDTH: Number = 34;
internal val SLIDER_VALUE_FONT_SIZE: Number = 14;
internal val SLIDER_BLOCK_SIZE_MIN_VALUE: Number = 12;
internal val SLIDER_BLOCK_SIZE_MAX_VALUE: Number = 28;
internal val SCALED_TOUCH_SLOP: Number = 4;
internal val UniSliderComponentClass = CreateVueComponent(UniSliderComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniSliderComponent.name,
    UniSliderComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniSliderComponent.inject,
    UniSliderComponent.props,
    UniSliderComponent.propsNeedCastKeys,
    UniSliderComponent.emits,
        UniSliderComponent.components,
        UniSliderComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniSliderComponent(instance);
}
)
internal val UniSwitchComponentClass = CreateVueComponent(UniSwitchComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniSwitchComponent.name,
    UniSwitchComponent.inheritAttrs,
    null,
    null,
    null,
    true,
    "component",
    UniSwitchComponent.inject,
    UniSwitchComponent.props,
    UniSwitchComponent.propsNeedCastKeys,
    UniSwitchComponent.emits,
        UniSwitchComponent.components,
        UniSwitchComponent.styles
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniSwitchComponent(instance);
}
)
internal val extApiComponents = Map<String, CreateVueComponent>();
fun registerExtApiComponent(name: String, component: CreateVueComponent) {
    extApiComponents.set(name, component);
}
fun initExtApiComponents(vueApp: VueApp) {
    extApiComponents.forEach(fun(component: CreateVueComponent, name: String){
        vueApp.component(name, component);
    }
    );
}
internal var currentPageRoute: UniPageRoute? = null;
internal var selected0 = -1;
internal val BORDER_COLORS = Map<String, String>(_uA(_uA("white", "rgba(255, 255, 255, 0.33)"), _uA("black", "rgba(0, 0, 0, 0.33)")));
fun getBorderStyle(borderStyle: String): String {
    var borderColor = BORDER_COLORS.get(borderStyle);
    if (borderColor == null) {
        console.warn("4.23 \u7248\u672c\u8d77\uff0c\u5728 pages.json \u8bbe\u7f6e tabbar borderStyle\u3001\u5728 uni.setTabBarStyle \u8bbe\u7f6e borderStyle \u65f6\u4ec5\u652f\u6301 white/black\uff0c\u63a8\u8350\u4f7f\u7528 borderColor \u81ea\u5b9a\u4e49\u989c\u8272\u3002");
    }
    if (borderColor == null) {
        borderColor = BORDER_COLORS.get("black") as String;
    }
    return borderColor;
}
fun fixBorderStyle(tabBarConfig: Map<String, Any>) {
    val borderColor = tabBarConfig.get("borderColor");
    if (isString(borderColor)) {
        tabBarConfig.set("borderStyle", borderColor as String);
        return;
    }
    var borderStyle = tabBarConfig.get("borderStyle");
    if (!isString(borderStyle)) {
        borderStyle = "black";
    }
    tabBarConfig.set("borderStyle", getBorderStyle(borderStyle as String));
}
internal fun getTabList(): UTSArray<Any?>? {
    val tabBar = __uniConfig.tabBar;
    return if ((tabBar == null)) {
        null;
    } else {
        tabBar.get("list") as UTSArray<Any?>?;
    }
}
internal fun clearTabBarStatus() {
    clearTabBar0();
    clearSelected0();
    clearTabs();
    clearCurrentPageRoute();
}
internal fun loadFontFaceByStyles(styles: Map<String, Map<String, Map<String, Any?>>>, page: Page? = null) {
    val fontFaces = styles.get("@FONT-FACE");
    if (fontFaces != null) {
        fontFaces.forEach(fun(fontFace: Map<String, Any?>, key: String){
            val fontFamily = fontFace.get("fontFamily") as String?;
            val fontWeight = fontFace.get("fontWeight") as String?;
            val fontStyle = fontFace.get("fontStyle") as String?;
            val fontVariant = fontFace.get("fontVariant") as String?;
            val source = fontFace.get("src") as String?;
            if (fontFamily == null || source == null) {
                console.warn("loadFontFace: fail, font-family or src is null");
                return;
            }
            val loadFontFaceOption = getLoadFontFaceOptions(LoadFontFaceOptions(family = fontFamily, source = removeUrlWrap(source), desc = LoadFontFaceOptionDesc(style = fontStyle, weight = fontWeight, variant = fontVariant)), null);
            if (page == null) {
                appLoadFontFace(loadFontFaceOption);
            } else {
                pageLoadFontFace(page, loadFontFaceOption);
            }
        }
        );
    }
}
fun reStartPage(isTabBar: Boolean, url: String, callback: Function<*>) {
    clearVueRuntimeCore();
    if (isTabBar) {
        clearTabBarStatus();
        switchTab(SwitchTabOptions(url = url, success = fun(result: AsyncApiSuccessResult){
            callFunction(callback, UTSArray<Any?>());
        }
        ));
        return;
    }
    navigateTo(NavigateToOptions(url = url, success = fun(result: AsyncApiSuccessResult){
        callFunction(callback, UTSArray<Any?>());
    }
    ));
}
val THEME_KEY_PREFIX = "@";
// Replaces "@key" style values with the matching theme value, recursing into arrays and maps
fun normalizeStyles(style: Map<String, Any>, themeMap: Map<String, Any>) {
    style.forEach(fun(value: Any?, key: String){
        if (isString(value)) {
            val styleValue = value as String;
            if (styleValue.startsWith(THEME_KEY_PREFIX)) {
                val themeValue = themeMap.get(styleValue.slice(1));
                if (themeValue != null) {
                    style.set(key, themeValue);
                }
            }
        } else if (isArray(value)) {
            (value as UTSArray<Map<String, Any>>).forEach(fun(item: Map<String, Any>, index: Number){
                normalizeStyles(item, themeMap);
            }
            );
        } else if (isMap(value)) {
            normalizeStyles(value as Map<String, Any>, themeMap);
        }
    }
    );
}
fun initTabBar(): Boolean {
    val tabList = getTabList();
    if (tabList != null && tabList.length != 0) {
        val config = __uniConfig;
        val entryPagePath = config.entryPagePath;
        val tabIndex = getTabIndex(config.entryPagePath, tabList);
        selected0 = tabIndex;
        if (tabIndex == -1) {
            return false;
        }
        switchSelect(tabIndex, entryPagePath);
        handleBeforeEntryPageRoutes();
        return true;
    }
    return false;
}
fun clearTabBar0() {
    tabBar0 = null;
}
fun clearSelected0() {
    selected0 = -1;
}
fun clearTabs() {
    tabs.clear();
}
fun clearCurrentPageRoute() {
    currentPageRoute = null;
}
fun removeTabBarPage(page: Page) {
    val path = page.`$route`?.path ?: "";
    val realPath = getRealPath(path, true);
    if (tabs.get(realPath) === page) {
        tabs.delete(realPath);
        if (getTabIndex(realPath) == selected0) {
            selected0 = -1;
        }
    }
}
fun getTabBar(): UniTabsElement? {
    return tabBar0;
}
internal fun updateTabBarStyle(themeMap: Map<String, Any>) {
    val tabBar = getTabBar();
    if (tabBar == null) {
        return;
    }
    val tabBarConfig = __uniConfig.getTabBarConfig()!! as Map<String, Any>;
    normalizeStyles(tabBarConfig, themeMap);
    fixBorderStyle(tabBarConfig);
    val tabBarStyle = Map<String, Any?>();
    tabBarConfig.forEach(fun(value: Any?, key: String){
        if (isString(value)) {
            tabBarStyle.set(key, value);
        } else if (isArray(value) && key == "list") {
            val list = value as UTSArray<Map<String, Any?>>;
            var index: Number = 0;
            list.forEach(fun(item: Map<String, Any?>, itemIndex: Number){
                item.set("index", index);
                tabBar.setTabBarItem(item as Map<String, Any>);
                index++;
            }
            );
        }
    }
    );
    tabBar.setTabBarStyle(tabBarStyle as Map<String, Any>);
}
internal fun getAllPages(): UTSArray<Page> {
    return pages;
}
fun getThemeTabBarConfig(): Map<String, Any> {
    val tabBarConfig = __uniConfig.getTabBarConfig()!! as Map<String, Any>;
    normalizeThemeStyles(tabBarConfig);
    return tabBarConfig;
}
// Creates the native page that hosts the tab bar and wires its tap events
fun init() {
    val tabList = getTabList();
    val style = Map<String, Any?>();
    style.set("navigationStyle", "custom");
    style.set("pageOrientation", __uniConfig.globalStyle.get("pageOrientation") ?: "portrait");
    val page = getPageManager().createPage("tabBar", "tabBar_" + Date.now(), style as Map<String, Any>);
    page.addPageEventListener(ON_RESTART, fun(event: UniPageEvent){
        val currentPage = getCurrentPage()!!;
        reStartPage(true, currentPage.route, fun(){
            page.close(Map<String, Any?>(), fun(){
                val document = page.document;
                render(document, null, document as UniElement);
            }
            );
        }
        );
    }
    );
    val document = page.createDocument(NodeData("root", "view", Map<String, Any?>(), Map<String, Any?>(_uA(_uA("flex", "1")))));
    document.appendChild(document.createElement(NodeData("tabs", "tabs", Map<String, Any?>(), Map<String, Any?>(_uA(_uA("overflow", "hidden"), _uA("flex", "1"))))));
    tabBar0 = document.getRealDomNodeById("tabs") as UniTabsElement?;
    val themeTabBarConfig = getThemeTabBarConfig();
    fixBorderStyle(themeTabBarConfig);
    tabBar0!!.initTabBar(themeTabBarConfig as Map<String, Any?>);
    tabBar0!!.addEventListener("tabBarItemTap", fun(event: UniEvent){
        val index = (event as UniTabTapEvent).index.toInt();
        if (index != selected0) {
            val pagePath = (tabList!!.get(index) as Map<String, Any>).get("pagePath") as String;
            if (isString(pagePath) && findPageRoute(pagePath) != null) {
                switchTab(SwitchTabOptions(url = pagePath));
            } else {
                console.error("switchTab: pagePath not found");
            }
        }
    }
    );
    tabBar0!!.addEventListener("tabBarMidButtonTap", fun(event: UniEvent){
        invokeOnCallback("onTabBarMidButtonTap", UTSArray<Any?>());
    }
    );
    page.startRender();
    page.show(Map<String, Any?>());
}
fun getTabIndex(path: String, list: UTSArray<Any?>? = getTabList()): Int {
    if (list != null && list.length != 0) {
        for (i in 0 until list.length.toInt()) {
            val item = list.get(i);
            val pagePath = if (isMap(item)) {
                (item as Map<String, Any>).get("pagePath");
            } else {
                null;
            }
            if (isString(pagePath) && getRealPath(pagePath as String, true) == getRealPath(path, true)) {
                return i;
            }
        }
    }
    return -1;
}
fun getAppThemeFallbackOS(): String {
    val appTheme = UTSAndroid.getAppTheme();
    return if (appTheme == APP_THEME_AUTO) {
        UTSAndroid.getOsTheme();
    } else {
        appTheme;
    }
}
fun normalizeThemeStyles(style: Map<String, Any>): Boolean {
    val appTheme = getAppThemeFallbackOS();
    val themeMap = __uniConfig.themeConfig.get(appTheme) as Map<String, Any>?;
    if (themeMap != null) {
        normalizeStyles(style, themeMap);
        return true;
    }
    return false;
}
fun isTabPage(page: Page): Boolean {
    if (page.`$route` === currentPageRoute) {
        return true;
    }
    var isTab = false;
    tabs.forEach(fun(tabPage: Page, key: String){
        if (tabPage === page) {
            isTab = true;
        }
    }
    );
    return isTab;
}
internal fun getCurrentPages(): UTSArray<UniPage> {
    return getCurrentBasePages().map(fun(page): UniPage {
        return page.`$page` as UniPage;
    }
    );
}
val pages: UTSArray<Page> = UTSArray<Page>();
internal val homeDialogPages: UTSArray<UniDialogPage> = UTSArray<UniDialogPage>();
internal val homeSystemDialogPages: UTSArray<UniDialogPage> = UTSArray<UniDialogPage>();
internal fun getCurrentBasePages(): UTSArray<Page> {
    var result: UTSArray<Page> = UTSArray<Page>();
    for(page in getAllPages()){
        if (isTabPage(page)) {
            result = _uA(
                page
            );
        } else {
            result.push(page);
        }
    }
    return result;
}
internal fun removePage(page: Page) {
    val index = getAllPages().indexOf(page);
    if (index != -1) {
        getAllPages().splice(index, 1);
        page.`$page`.vm = null;
    }
}
internal fun clearPages() {
    var index = 0;
    while(index < getAllPages().length){
        getAllPages().get(index).`$page`.vm = null;
        index++;
    }
    getAllPages().splice(0, getAllPages().length);
}
internal fun handleDialogPageBack(dialogPage: UniDialogPage) {
    val page = dialogPage as UniPage;
    val backbuttonHandled = invokePageOnBackPress(page.`$vm` as Page, "backbutton");
    if (backbuttonHandled !== (true)) {
        (page.`$vm` as Page).`$close`(Map<String, Any?>(_uA(_uA("animationType", "auto"), _uA("animationDuration", 300))));
    }
}
internal fun associateHomeDialogPagesToPage(page: UniPage) {
    homeDialogPages.forEach(fun(dialogPage: UniDialogPage){
        dialogPage.getParentPage = fun(): UniPage {
            return page;
        }
        ;
    }
    );
    page.vm!!.`$dialogPages`.push(*homeDialogPages.splice(0, homeDialogPages.length).toTypedArray());
    homeSystemDialogPages.forEach(fun(dialogPage: UniDialogPage){
        dialogPage.getParentPage = fun(): UniPage {
            return page;
        }
        ;
    }
    );
    page.vm!!.`$systemDialogPages`.push(*homeSystemDialogPages.splice(0, homeSystemDialogPages.length).toTypedArray());
}
internal fun clearHomeDialogPages() {
    homeDialogPages.splice(0, homeDialogPages.length);
}
internal fun clearHomeSystemDialogPages() {
    homeSystemDialogPages.splice(0, homeSystemDialogPages.length);
}
internal fun createPage(url: String, route: UniPageRoute, query: OnLoadOptions = OnLoadOptions(), type: String = "", showOptions: Map<String, Any?>, callback: (() -> Unit)? = null, navigationStartTime: Number = 0, `$dialogOptions`: Map<String, Any?>? = null, uniPage: UniDialogPage? = null): Page {
    val pageIdStr = "${pageId++}";
    val componentName = getComponentName(route.component);
    val pageStyle = parsePageStyle(route, type) as Map<String, Any>;
    normalizeThemeStyles(pageStyle);
    if (`$dialogOptions` != null) {
        if (route.style.has("navigationStyle") === false) {
            pageStyle.set("navigationStyle", "custom");
        }
        if (route.style.has("backgroundColorContent") === false) {
            pageStyle.set("backgroundColorContent", "transparent");
        }
        if (route.style.has("androidThreeButtonNavigationTranslucent") === false) {
            pageStyle.set("androidThreeButtonNavigationTranslucent", true);
        }
    }
    val pageConfig = Map<String, Any>();
    pageConfig.set("navigationStartTime", navigationStartTime);
    val nativePage = if (`$dialogOptions` == null) {
        getPageManager().createPage(url, pageIdStr, pageStyle, pageConfig);
    } else {
        getPageManager().createDialogPage(url, pageIdStr, pageStyle, if (`$dialogOptions`.get("parentPage") == null) {
                    null;
                } else {
                    (`$dialogOptions`.get("parentPage") as UniPage).vm!!.`$nativePage`;
                }
                , `$dialogOptions` as Map<String, Any>, pageConfig);
    }
;
    val document = nativePage.document;
    initDocumentExtraData(document, nativePage, route, route.path, query, showOptions, `$dialogOptions`, uniPage as UniPage?);
    var page: Page;
    if (route.component.options.vapor == true) {
        val instance = ComponentInternalInstance();
        instance.uid = nextUid();
        instance.type = route.component;
        instance.parent = instance;
        instance.root = instance;
        instance.appContext = getBaseApp().`$`.appContext;
        instance.document = document;
        instance.styles = Map<String, Map<String, Map<String, Any?>>>();
        setCurrentInstance(instance);
        page = instance.type.createInstance(instance, "page") as Page;
        val setupResult = callFunction(instance.type.options.setup!!, _uA(
            document
        ));
        insert(setupResult as Any, document as UniElement);
        val hooks = instance.lifecycles.get(LIFECYCLE_HOOKS_BEFORE_MOUNT) as UTSArray<Any?>?;
        if (hooks != null) {
            invokeArrayFns(hooks);
        }
        unsetCurrentInstance();
    } else {
        val vnode = createVNode(route.component, query);
        vnode.renderer = "page";
        vnode.appContext = getBaseApp().`$`.appContext;
        render(document, vnode, document as UniElement);
        page = vnode.component!!.proxy as Page;
    }
    page.openType = type;
    nativePage.startRender(fun (){
        callback?.invoke();
    }
    );
    return page;
}
internal var tabBar0: UniTabsElement? = null;
internal fun createTab(path: String, query: OnLoadOptions = OnLoadOptions(), callback: (() -> Unit)? = null, navigationStart: Number = 0): Page {
    val route = findPageRoute(path);
    currentPageRoute = route;
    val page = createPage(path, route!!, query, SWITCH_TAB, Map<String, Any?>(), callback, navigationStart);
    currentPageRoute = null;
    tabBar0!!.appendItem(page.`$nativePage`!!.pageId);
    return page;
}
internal var tabs = Map<String, Page>();
internal fun findTabPage(path: String): Page? {
    var page = tabs.get(path);
    if (page == null) {
        page = null;
    }
    if (page != null) {
        val pages = getAllPages();
        val index = pages.indexOf(page);
        if (index !== pages.length - 1) {
            pages.splice(index, 1);
            pages.push(page);
        }
    }
    return page;
}
internal fun parsePageStyle(route: UniPageRoute, type: String = ""): Map<String, Any?> {
    val pageStyle = Map<String, Any?>();
    val config = __uniConfig;
    config.globalStyle.forEach(fun(value, key){
        pageStyle.set(key, value);
    }
    );
    route.style.forEach(fun(value, key){
        pageStyle.set(key, value);
    }
    );
    val realEntryPagePath = config.realEntryPagePath;
    if (type == APP_LAUNCH && realEntryPagePath.length == 0 || type == SWITCH_TAB) {
        pageStyle.set(KEY_NAVIGATION_BAR_AUTO_BACK_BUTTON, false);
    } else if (type == REDIRECT_TO) {
        val allPages = getAllPages();
        if (allPages.length == 1 || isTabPage(allPages.get(allPages.length - 1))) {
            pageStyle.set(KEY_NAVIGATION_BAR_AUTO_BACK_BUTTON, false);
        }
    }
    return pageStyle;
}
internal fun updatePageStyle(themeMap: Map<String, Any>) {
    getAllPages().forEach(fun(page){
        val pageRoute = page.`$route`!!;
        val pageStyle = parsePageStyle(pageRoute, "") as Map<String, Any>;
        normalizeStyles(pageStyle, themeMap);
        page.`$setPageStyle`(UTSJSONObject(pageStyle));
    }
    );
}
internal var pageId: Number = 1;
internal fun clearPageId() {
    pageId = 1;
}
internal var appThemeChangeCallbackId: Number = -1;
internal fun clearAppThemeChangeCallbackId() {
    appThemeChangeCallbackId = -1;
}
internal fun useTheme() {
    if (appThemeChangeCallbackId != -1) {
        UTSAndroid.offAppThemeChanged(appThemeChangeCallbackId);
        clearAppThemeChangeCallbackId();
    }
    appThemeChangeCallbackId = UTSAndroid.onAppThemeChanged(fun(res){
        val appTheme = res.get("appTheme") as String;
        val themeConfig = __uniConfig.themeConfig.get(appTheme) as Map<String, Any>?;
        if (themeConfig != null) {
            updatePageStyle(themeConfig);
            updateTabBarStyle(themeConfig);
        }
    }
    );
}
internal fun initEntryPagePath(app: UniNativeApp) {
    val redirectInfo = app.redirectInfo;
    if (redirectInfo != null) {
        val redirectUrl = (redirectInfo.get("debug") as kotlin.collections.Map<String, Any?>?)?.get("url") as String?;
        if (redirectUrl != null && redirectUrl != __uniConfig.entryPagePath) {
            __uniConfig.realEntryPagePath = __uniConfig.entryPagePath;
            __uniConfig.entryPagePath = redirectUrl;
            return;
        }
    }
    if (__uniConfig.conditionUrl.length > 0) {
        __uniConfig.realEntryPagePath = __uniConfig.entryPagePath;
        __uniConfig.entryPagePath = __uniConfig.conditionUrl;
    }
}
fun onResize(hook: (OnResizeOptions) -> Unit, target: GenericComponentInstance? = currentInstance) {
    injectHookWithArg(ON_RESIZE, hook, target);
}
internal fun getTabPage(path: String, query: OnLoadOptions = OnLoadOptions(), rebuild: Boolean = false, callback: (() -> Unit)? = null, navigationStartTime: Number = 0): TabPageInfo {
    var needAttach = false;
    var tabPage = findTabPage(path);
    if (tabPage == null || rebuild == true) {
        needAttach = true;
        tabPage = createTab(path, query, callback, navigationStartTime);
        tabs.set(path, tabPage);
    }
    return TabPageInfo(tabPage, needAttach);
}
internal fun switchSelect(selected: Number, path: String, query: OnLoadOptions = OnLoadOptions(), rebuild: Boolean = false, callback: (() -> Unit)? = null) {
    val navigationStartTime = Date.now();
    if (tabBar0 == null) {
        init();
    }
    val currentPage = getCurrentPage();
    val openType = if (currentPage == null) {
            APP_LAUNCH;
        } else {
            SWITCH_TAB;
        }
;
    invokeBeforeRouteHooks(openType);
    val tabPageInfo = getTabPage(getRealPath(path, true), query, rebuild, callback, navigationStartTime);
    val needToShow = currentPage !== tabPageInfo.page;
    if (needToShow) {
        if (currentPage != null && isTabPage(currentPage)) {
            invokeHook(currentPage.`$`, ON_HIDE);
        }
    }
    tabBar0!!.switchSelect(tabPageInfo.page!!.`$nativePage`!!.pageId, selected.toInt());
    if (needToShow) {
        setNavigatorLockUrl();
        invokeHook(tabPageInfo.page!!.`$`, ON_SHOW);
    }
    selected0 = selected.toInt();
    invokeAfterRouteHooks(openType);
}
internal fun createNormalPage(vm: Page): UniNormalPage {
    val impl = UniNormalPageImpl();
    impl.route = vm.route;
    val page: UniPage = impl;
    val options = vm.options as OnLoadOptions;
    page.setOptions(options);
    page.vm = vm;
    page.`$vm` = vm;
    impl.getParentPage = fun(): UniPage? {
        return null;
    }
    ;
    impl.getDialogPages = fun(): UTSArray<UniDialogPage> {
        return vm.`$dialogPages`;
    }
    ;
    impl.`$getSystemDialogPages` = fun(): UTSArray<UniDialogPage> {
        return vm.`$systemDialogPages`;
    }
    ;
    impl.getElementById = fun(id: String): UniElement? {
        val bodyNode = vm.`$el`?.parentNode;
        if (bodyNode == null) {
            console.warn("bodyNode is null");
            return null;
        }
        return bodyNode.querySelector("#" + id);
    }
    ;
    impl.querySelector = fun(selectors: String): UniElement? {
        val bodyNode = vm.`$el`?.parentNode;
        if (bodyNode == null) {
            console.warn("bodyNode is null");
            return null;
        }
        return bodyNode.querySelector(selectors);
    }
;
    impl.querySelectorAll = fun(selectors: String): UTSArray<UniElement> {
        val bodyNode = vm.`$el`?.parentNode;
        if (bodyNode == null) {
            console.warn("bodyNode is null");
            return UTSArray<UniElement>();
        }
        return bodyNode.querySelectorAll(selectors)!!;
    }
;
    return impl;
}
internal fun dialogPageTriggerParentHide(dialogOptions: Map<String, Any?>?) {
    dialogPageTriggerParentLifeCycle(dialogOptions, ON_HIDE);
}
internal fun dialogPageTriggerParentShow(dialogOptions: Map<String, Any?>?) {
    dialogPageTriggerParentLifeCycle(dialogOptions, ON_SHOW);
}
// Invokes the lifecycle hook on the parent page only while at most one dialog page requests it
internal fun dialogPageTriggerParentLifeCycle(dialogOptions: Map<String, Any?>?, lifeCycle: String) {
    if (dialogOptions != null && dialogOptions.get("triggerParentHide") == true) {
        val currentPages = getCurrentPages();
        val page = currentPages.get(currentPages.length - 1);
        if (page == null) {
            return;
        }
        val calcParentPage = dialogOptions.get("parentPage");
        if (calcParentPage != null && calcParentPage !== page) {
            return;
        }
        var dialogPageCount = 0;
        for (dialogPage in page.getDialogPages()) {
            if ((dialogPage as UniPage).vm?.`$dialogOptions`?.get("triggerParentHide") == true) {
                dialogPageCount++;
                if (dialogPageCount > 1) {
                    return;
                }
            }
        }
        if (dialogPageCount <= 1) {
            val systemDialogPages = page.vm?.`$systemDialogPages`;
            if (systemDialogPages != null) {
                for (dialogPage in systemDialogPages) {
                    if ((dialogPage as UniPage).vm?.`$dialogOptions`?.get("triggerParentHide") == true) {
                        dialogPageCount++;
                        if (dialogPageCount > 1) {
                            return;
                        }
                    }
                }
            }
        }
        invokeHook(page.vm!!.`$`, lifeCycle);
    }
}
internal fun invokeNewDialogPageHook(dialogPage: UniDialogPage, type: String) {
    val currentPage = getCurrentPage();
    if (currentPage != null) {
        val page = currentPage.`$page`;
        val include = if (isSystemDialogPage(dialogPage as UniPage)) {
                page.`$getSystemDialogPages`().includes(dialogPage);
            } else {
                page.getDialogPages().includes(dialogPage);
            }
;
        if (include) {
            invokeHook((dialogPage as UniPage).vm!!.`$`, type);
        }
    }
}
fun registerSystemRoute(route: String, component: CreateVueComponent) {
    io.dcloud.uniapp.framework.runtime.registerSystemRoute(route, component);
}
fun shouldSetAsProp(_el: Any, _key: String, _value: Any, _isSVG: Boolean): Boolean {
    return false;
}
val UniPageContainerComponentClass = CreateVueComponent(UniPageContainerComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
    UniPageContainerComponent.name,
    UniPageContainerComponent.inheritAttrs,
    null,
    null,
    null,
    false,
    "component",
    UniPageContainerComponent.inject,
    UniPageContainerComponent.props,
    UniPageContainerComponent.propsNeedCastKeys,
    UniPageContainerComponent.emits,
        UniPageContainerComponent.components,
        UniPageContainerComponent.styles
    , fun(vm: VueComponent): Any? {
        return UniPageContainerComponent.setup(vm as UniPageContainerComponent);
    }
    );
}
, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniPageContainerComponent(instance);
}
)
val FRAMEWORK_COMPONENTS = _uA(
    "checkbox",
    "checkbox-group",
    "form",
    "navigator",
    "page-container",
    "picker-view",
    "picker-view-column",
    "progress",
    "radio",
    "radio-group",
    "slider",
    "switch"
);
fun initComponents(app: VueApp) {
    app.component("checkbox", UniCheckboxComponentClass);
    app.component("checkbox-group", UniCheckboxGroupComponentClass);
    app.component("form", UniFormComponentClass);
    app.component("navigator", UniNavigatorComponentClass);
    app.component("page-container", UniPageContainerComponentClass);
    app.component("picker-view", UniPickerViewComponentClass);
    app.component("picker-view-column", UniPickerViewColumnComponentClass);
    app.component("progress", UniProgressComponentClass);
    app.component("radio", UniRadioComponentClass);
    app.component("radio-group", UniRadioGroupComponentClass);
    app.component("slider", UniSliderComponentClass);
    app.component("switch", UniSwitchComponentClass);
}
