/*
 * Declares what an app object exposes to its host: resources, configuration, page and activity
 * managers, theme state and fonts. It also declares entry points for lifecycle, key and back
 * events, error dispatch and lookups of pages and nodes by id.
 */
package io.dcloud.uniapp.appframe

import android.content.Context
import android.graphics.Typeface
import io.dcloud.uniapp.appframe.activity.UniActivityManager
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uts.UniCallbackWrapper

public interface IAppDelegate {
    public abstract val appResource: UniAppResource;
    public abstract val appConfig: AppConfig;
    public abstract val isActivate: Boolean;
    public abstract var appScheme: String;
    public abstract val activityManager: UniActivityManager?;
    public abstract val pageManager: IUniNativePageManager;
    public abstract val appid: String;
    public abstract val appName: String;
    public abstract val appContext: Context;
    public abstract var appTheme: String;
    public abstract val osTheme: String;
    public abstract var navigationBarColor: Int;
    public abstract val fonts: Map<String, Typeface>;
    public abstract fun dispatchAppErrorEvent(e: Throwable): Unit;
    /**
     * Generic in the payload type T, so the caller's callback type decides what argument it
     * expects; nothing ties T to the event name string at compile time.
     */
    public abstract fun <T> addEventListener(event: String, callback: (arg: T) -> Unit): UniCallbackWrapper;
    /**
     * Both lookups have nullable results, so callers must handle a missing node or page; the node
     * lookup needs both the page id and the node id.
     */
    public abstract fun findNodeAllById(pageId: String, nodeId: String): IUniNativeElement?;
    public abstract fun findPageAllById(pageId: String): IUniNativePage?;
    public abstract fun onBackPressed(): Boolean;
    public abstract fun onKeyDown(keyCode: Int): Boolean;
    public abstract fun onKeyUp(keyCode: Int): Boolean;
    public abstract fun onKeyLongPress(keyCode: Int): Boolean;
    public abstract fun onShow(): Unit;
    public abstract fun onHide(): Unit;
    public abstract fun quit(): Unit;
    public abstract fun clear(): Unit;
}
