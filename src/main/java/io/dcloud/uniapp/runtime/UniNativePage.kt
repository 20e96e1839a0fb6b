/*
 * Declares the contract of a native page. It covers page geometry and identity, layout, render and
 * element-creation counters and timings, access to the Android activity and view, and document
 * creation. It also covers show and close, rendering, pull-down refresh, page listeners, DOM
 * export and page style. Most actions come in two forms: one plain and one that takes a
 * no-argument completion callback.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.view.View
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.appframe.ViewToTempFilePathOptions
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper

/**
 * 原生页面接口
 */
public interface UniNativePage {
    fun getType(): String;
    fun getWidth(): Number;
    fun getHeight(): Number;
    fun getSafeAreaInsets(): UniSafeAreaInsets;
    fun getStatusBarHeight(): Number;
    fun getPageUrl(): String;
    fun getPageId(): String;
    fun getPageLayoutCount(): Number;
    fun getPageRenderCount(): Number;
    fun getCreatedElementCount(): Number;
    fun getFirstLayoutStartTime(): Number;
    fun getPageLayoutDuration(): Number;
    fun getFirstPageLayoutDuration(): Number;
    fun getPageRenderDuration(): Number;
    fun getCreatedElementDuration(): Number;
    fun getFirstRenderStartTime(): Number;
    fun getFirstPageRenderDuration(): Number;
    fun getAndroidActivity(): Activity?;
    fun getPageBody(): UniPageBody;
    fun getDocument(): UniDocument;
    /**
     * The caller chooses the View subtype. The result is nullable, so callers must handle null.
     */
    fun <T : View> getAndroidView(): T?
    fun createDocument(documentData: INodeData): UniDocument;
    /**
     * Map here is io.dcloud.uts.Map, imported above, not Kotlin's Map.
     */
    fun show(options: Map<String, Any?>)
    /**
     * This overload adds a no-argument callback. close and startRender follow the same pattern.
     */
    fun show(options: Map<String, Any?>, callback: () -> Unit)
    fun close(options: Map<String, Any?>)
    fun close(options: Map<String, Any?>, callback: () -> Unit)
    fun startRender();
    fun startRender(callback: () -> Unit)
    /**
     * Enabling pull-down refresh is separate from starting or stopping it. startPullDownRefresh
     * and stopPullDownRefresh drive it directly.
     */
    fun setEnablePullDownRefresh(enable: Boolean)
    fun startPullDownRefresh()
    fun stopPullDownRefresh()
    /**
     * Both page listener methods return a UniCallbackWrapper for the registered callback.
     */
    fun addPageEventListener(type: String, callback: (args: UniPageEvent) -> Unit): UniCallbackWrapper
    fun addPageScrollEventListener(callback: (args: UniPageScrollEvent) -> Unit): UniCallbackWrapper

    /**
     * The string form is nullable, but getDomJsonObject always returns a UTSJSONObject.
     */
    fun getDomJson(): String?
    fun getDomJsonObject(): UTSJSONObject
    fun getPageStyle(): UTSJSONObject;
    fun setPageStyle(style: UTSJSONObject);
    fun viewToTempFilePath(options: ViewToTempFilePathOptions);
    fun loadFontFace(options: NativeLoadFontFaceOptions)
    fun updateStyle(style: Map<String, Any>)
}
