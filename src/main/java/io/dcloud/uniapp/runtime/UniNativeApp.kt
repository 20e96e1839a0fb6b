/*
 * Declares the application-level operations that a native host provides. These cover app identity,
 * page management, theme, event and key listeners, fonts, quitting, the Android Application,
 * startup duration and redirect info. This file contains no implementation.
 */
package io.dcloud.uniapp.runtime

import android.app.Application
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uts.UniCallbackWrapper

/**
 * UniApp Native 提供的应用级 Api
 */
public interface UniNativeApp {
    fun getAppid(): String;
    fun getPageManager(): UniPageManager;
    public fun getAppTheme(): String;
    public fun setAppTheme(theme: String)
    /**
     * The UniCallbackWrapper returned here is the handle type that removeEventListener accepts to
     * detach a callback.
     */
    public fun <T> addEventListener(event: String, callback: (args: T) -> Unit): UniCallbackWrapper
    public fun onEvent(event: String)
    public fun removeEventListener(event: String, callbackWrapper: UniCallbackWrapper?)
    /**
     * Unlike addEventListener, this returns no wrapper. The callback returns a nullable Boolean
     * for each key event.
     */
    public fun addKeyEventListener(event: String, callback: (evt: UniKeyEvent) -> Boolean?)
    public fun loadFontFace(options: NativeLoadFontFaceOptions)
    public fun quit()
    public fun getAndroidApplication(): Application;
    public fun getAppStartDuration(): Number;
    public fun getRedirectInfo(): Map<String, Any?>
}
