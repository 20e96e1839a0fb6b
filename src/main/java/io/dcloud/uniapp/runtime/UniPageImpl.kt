/*
 * Script-facing page object that wraps a native page. Route, view-model and options are stored on
 * this object, while size, style, safe-area, document and snapshot calls are forwarded to the
 * native page. bindNativePage must run before any method that forwards with !!, or that method
 * throws NullPointerException; methods that use ?. instead return null or an empty object, or do
 * nothing. Element queries and parent and dialog page lookups are open function-typed properties
 * that return null or empty arrays by default. Fullscreen state is kept in the public
 * tempFullscreenElement field, which exitFullscreen clears.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.ViewToTempFilePathOptions
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class UniPageImpl: UniPage
{
    override fun get__nativeValue(): String = "page"
    private var nativePage: UniNativePage? = null
    private var _vm: Any? = null
    private var _options: Any? = null
    private var route: String = ""
    override fun get_vm(): Any? = _vm
    override fun set_vm(_vm: Any?) { this._vm = _vm }
    override fun get_options(): Any? = _options
    override fun set_options(_options: Any?) { this._options = _options }
    override fun getRoute(): String = route
    override fun setRoute(route: String) { this.route = route }
    // Declared as an open var holding a function, so a subclass can override it and callers can
    // reassign it at runtime.
    open override var getParentPage: () -> UniPage? = fun(): UniPage? {
        return null
    }
    open override var getDialogPages: () -> UTSArray<UniDialogPage> = fun(): UTSArray<UniDialogPage> {
        return UTSArray()
    }
    open override var `$getSystemDialogPages`: () -> UTSArray<UniDialogPage> = fun(): UTSArray<UniDialogPage> {
        return UTSArray()
    }
    open override var getElementById: (id: String) -> UniElement? = fun(_: String): UniElement? {
        return null
    }
    open override var querySelector: (selector: String) -> UniElement? = fun(_: String): UniElement? {
        return null
    }
    open override var querySelectorAll: (selector: String) -> UTSArray<UniElement> = fun(_: String): UTSArray<UniElement> {
        return UTSArray()
    }
    override fun getHTMLElement(): Any? {
        return null
    }
    var tempFullscreenElement: UniElement? = null
    // Throws NullPointerException if no native page has been bound yet; the other !! forwards
    // below behave the same way.
    override fun getPageBody(): UniPageBody {
            return nativePage!!.getPageBody()
        }
    override fun getHeight(): Number {
            return nativePage!!.getHeight()
        }
    override fun getWidth(): Number {
            return nativePage!!.getWidth()
        }
    override fun getPageStyle(): UTSJSONObject {
        return nativePage!!.getPageStyle()
    }
    // Both $-prefixed aliases delegate to the plain methods, so overriding setPageStyle also
    // changes what $setPageStyle does.
    override fun `$getPageStyle`(): UTSJSONObject {
        return getPageStyle()
    }
    override fun `$setPageStyle`(style: UTSJSONObject) {
        setPageStyle(style)
    }
    override fun getStatusBarHeight(): Number {
            return nativePage!!.getStatusBarHeight()
        }
    override fun getSafeAreaInsets(): UniSafeAreaInsets {
            return nativePage!!.getSafeAreaInsets()
        }
    override fun getIOSView(): Any? {
        return null
    }
    override fun <T> getAndroidView(): T? {
        // The view is fetched as android.view.View and then given an unchecked cast to T, so a
        // wrong T only fails where the caller uses the result.
        return nativePage?.getAndroidView<android.view.View>() as T?
    }
    override fun getAndroidActivity(): Activity? {
            return nativePage?.getAndroidActivity()
        }
    // Links the two objects both ways only when the native page is a UniNativePageImpl; other
    // types get just the link from this page to the native page.
    fun bindNativePage(nativePage: UniNativePage) {
        this.nativePage = nativePage
        if (nativePage is UniNativePageImpl) {
            (nativePage as UniNativePageImpl).page = this
        }
    }
    override fun createElement(tagName: String): UniElement {
        return nativePage!!.getDocument().createElement(tagName)
    }
    override fun takeSnapshot(options: TakeSnapshotOptions) {
        // If no native page is bound, nothing runs, not even the complete callback. The
        // millisecond timestamp keeps file names apart for calls made in different milliseconds.
        nativePage?.viewToTempFilePath(ViewToTempFilePathOptions(null, true, "uni-page-take-snapshot_" + System.currentTimeMillis(), true, fun(it){
            // The native result is re-wrapped so that only the temp file path, or the error
            // message, reaches the caller.
            options.success?.invoke(TakeSnapshotSuccess(tempFilePath = it.tempFilePath))
        }, fun(e){
            options.fail?.invoke(TakeSnapshotFail(errMsg = e.errMsg))
        }, options.complete))
    }
    override fun getFullscreenElement(): UniElement? {
            return tempFullscreenElement
        }
    override fun exitFullscreen(options: ExitFullscreenOptions?) {
        // Copied to a local so that the null check and the calls after it see the same element.
        val fullscreenElement = this.tempFullscreenElement
        if (fullscreenElement != null) {
            // Only a UniElementImpl whose fullscreen helper is non-null is asked to exit; in every
            // non-null case the field is cleared afterwards.
            if (fullscreenElement is UniElementImpl) {
                val fullscreen = (fullscreenElement as UniElementImpl).fullscreen
                fullscreen?.exitFullscreen(options, fullscreenElement)
            }
            this.tempFullscreenElement = null
        }
    }
    override fun getDom(): UTSJSONObject {
            // Falls back to an empty UTSJSONObject when no page is bound or the native page
            // returns null.
            return nativePage?.getDomJsonObject() ?: UTSJSONObject()
        }
    open override fun setPageStyle(style: UTSJSONObject) {
        // Has no effect when no native page has been bound.
        nativePage?.setPageStyle(style)
    }
}
