package io.dcloud.uniapp.runtime

import android.app.Activity
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.appframe.ViewToTempFilePathOptions
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "INAPPLICABLE_JVM_NAME", "UNUSED_ANONYMOUS_PARAMETER")
open class UniPageImpl: UniPage
{
    open override val __nativeValue: String
        get() = "page"
    // Null until bindNativePage runs. Members using !! then throw NullPointerException; members
    // using ?. return null, a default or do nothing.
    private var nativePage: UniNativePage? = null
    open override var _vm: Any? = null
    open override var _options: Any? = null
    open override var route: String = ""
    // Placeholder lambdas return null or empty arrays; being open vars, they can be reassigned.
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
    override val pageBody: UniPageBody
        get() {
            return nativePage!!.getPageBody()
        }
    override val height: Number
        get() {
            return nativePage!!.getHeight()
        }
    override val width: Number
        get() {
            return nativePage!!.getWidth()
        }
    override fun getPageStyle(): UTSJSONObject {
        return nativePage!!.getPageStyle()
    }
    // The $-prefixed forms delegate to the plain methods, so overriding getPageStyle or
    // setPageStyle changes both.
    override fun `$getPageStyle`(): UTSJSONObject {
        return getPageStyle()
    }
    override fun `$setPageStyle`(style: UTSJSONObject) {
        setPageStyle(style)
    }
    override val statusBarHeight: Number
        get() {
            return nativePage!!.getStatusBarHeight()
        }
    override val safeAreaInsets: UniSafeAreaInsets
        get() {
            return nativePage!!.getSafeAreaInsets()
        }
    override fun getIOSView(): Any? {
        return null
    }
    override fun <T> getAndroidView(): T? {
        return nativePage?.getAndroidView<T>()
    }
    override val androidActivity: Activity?
        get() {
            return nativePage?.getAndroidActivity()
        }
    // The link goes both ways only for UniNativePageImpl, which gets this page back; calling again
    // replaces the stored native page.
    fun bindNativePage(nativePage: UniNativePage) {
        this.nativePage = nativePage
        if (nativePage is UniNativePageImpl) {
            (nativePage as UniNativePageImpl).setPage(this)
        }
    }
    override fun createElement(tagName: String): UniElement {
        return nativePage!!.getDocument().createElement(tagName)
    }
    override fun takeSnapshot(options: TakeSnapshotOptions) {
        // The millisecond timestamp keeps repeated snapshot names distinct. With no bound native
        // page nothing runs and no callback fires.
        nativePage?.viewToTempFilePath(ViewToTempFilePathOptions(null, true, "uni-page-take-snapshot_" + System.currentTimeMillis(), true, fun(it){
            options.success?.invoke(TakeSnapshotSuccess(tempFilePath = it.tempFilePath))
        }, fun(e){
            options.fail?.invoke(TakeSnapshotFail(errMsg = e.errMsg))
        }, options.complete))
    }
    override val fullscreenElement: UniElement?
        get() {
            return tempFullscreenElement
        }
    // Does nothing when no element is fullscreen. The field is cleared even if the element is not
    // a UniElementImpl or has no fullscreen helper.
    override fun exitFullscreen(options: ExitFullscreenOptions?) {
        val fullscreenElement = this.tempFullscreenElement
        if (fullscreenElement != null) {
            if (fullscreenElement is UniElementImpl) {
                val fullscreen = (fullscreenElement as UniElementImpl).getFullscreen()
                fullscreen?.exitFullscreen(options, fullscreenElement)
            }
            this.tempFullscreenElement = null
        }
    }
    override val dom: UTSJSONObject
        get() {
            // Returns an empty object rather than null when no native page is bound.
            return nativePage?.getDomJsonObject() ?: UTSJSONObject()
        }
    open override fun setPageStyle(style: UTSJSONObject) {
        nativePage?.setPageStyle(style)
    }
}
