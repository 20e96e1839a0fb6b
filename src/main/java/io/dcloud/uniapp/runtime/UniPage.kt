/*
 * Declares the page prototype. It covers geometry and safe area, platform views, DOM access,
 * element creation and lookup, fullscreen, page style, dialog pages, route, options, the vm value
 * and snapshots. Several lookups are mutable function-typed properties rather than methods.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * 页面原型
 */
public interface UniPage {
    fun getHeight(): Number;
    fun getWidth(): Number;
    fun getSafeAreaInsets(): UniSafeAreaInsets
    fun getStatusBarHeight(): Number;
    fun getAndroidActivity(): Activity?;
    /**
     * Unlike UniNativePage, T has no View bound here, and the result is nullable.
     */
    fun <T> getAndroidView(): T?
    fun getIOSView(): Any?;
    fun getHTMLElement(): Any?;
    fun getDom(): UTSJSONObject;
    fun getPageBody(): UniPageBody;
    fun getFullscreenElement(): UniElement?;
    fun createElement(tagName: String): UniElement
    /**
     * Options default to null, so callers may omit them.
     */
    fun exitFullscreen(options: ExitFullscreenOptions? = null)
    // ⚠️注意：这里要设置为变量，否则无法赋值为自定义的函数
    var getElementById: (elementId: String) -> UniElement?
    // ⚠️注意：这里要设置为变量，否则无法赋值为自定义的函数
    var querySelector: (selector: String) -> UniElement?
    // ⚠️注意：这里要设置为变量，否则无法赋值为自定义的函数
    var querySelectorAll: (selector: String) -> UTSArray<UniElement>
    /**
     * This $-prefixed style pair sits next to the plain getPageStyle and setPageStyle declared
     * below.
     */
    fun `$getPageStyle`(): UTSJSONObject;
    fun `$setPageStyle`(style: UTSJSONObject)
    // ⚠️注意：这里要设置为变量，否则无法赋值为自定义的函数
    var getParentPage: () -> UniPage?
    var `$getSystemDialogPages`: () -> UTSArray<UniDialogPage>
    // ⚠️注意：这里要设置为变量，否则无法赋值为自定义的函数
    var getDialogPages: () -> UTSArray<UniDialogPage>
    /**
     * The route, options and vm values are exposed as explicit getter and setter pairs. Options
     * and vm are untyped and nullable.
     */
    fun get__nativeValue(): String;
    fun getRoute(): String;
    fun setRoute(route: String);
    fun get_options(): Any?;
    fun set_options(_options: Any?)
    fun get_vm(): Any?;
    fun set_vm(_vm: Any?)
    fun getPageStyle(): UTSJSONObject;
    fun setPageStyle(style: UTSJSONObject);

    /**
     * Takes a single options object and returns nothing.
     */
    fun takeSnapshot(options: TakeSnapshotOptions)
}
