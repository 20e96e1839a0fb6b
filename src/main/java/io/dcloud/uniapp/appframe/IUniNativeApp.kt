/*
 * Extends the runtime UniNativeApp with what the app frame needs: the Android Application context,
 * resources, DOM and page managers, configuration, fonts, and app and key event helpers. It also
 * declares lifecycle hooks and listener registration and removal.
 */
package io.dcloud.uniapp.appframe

import android.app.Application
import android.graphics.Typeface
import io.dcloud.apicompat.AppEventHelper
import io.dcloud.apicompat.KeyEventHelper
import io.dcloud.uniapp.interfaces.IDomManager
import io.dcloud.uniapp.runtime.UniAppEvent
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uts.UniCallbackWrapper

public interface IUniNativeApp: UniNativeApp {
    public companion object {
        /**
         * Compile-time constant, so its value is inlined into each place that reads it.
         */
        public const val APP_RUNNING_MODE: Int = 1;
    }
    public abstract val context: Application;
    public abstract val appResource: UniAppResource;
    public abstract val domManager: IDomManager;
    public abstract val appEventHelper: AppEventHelper;
    public abstract val appConfig: AppConfig;
    public abstract var osTheme: String;
    public abstract val pageManager: IUniNativePageManager;
    public abstract val fonts: Map<String, Typeface>;
    public abstract val appScheme: String;
    public abstract fun onShow(): Unit;
    public abstract fun onHide(): Unit;
    /**
     * The returned wrapper is the value removeEventListener takes, so callers must keep it to
     * detach the listener later.
     */
    public abstract fun addAppEventListener(event: String, function: (event: UniAppEvent) -> Unit): UniCallbackWrapper;
    public abstract fun onBackPressed(): Boolean;
    public abstract fun restartApp(): Unit;
    public abstract fun onClosed(): Unit;
    public abstract val keyEventHelper: KeyEventHelper;
    public abstract fun removeEventListener(callbackWrapper: UniCallbackWrapper): Unit;
    /**
     * Overloaded: one form takes only the wrapper, the other also takes the key event name.
     */
    public abstract fun removeKeyEventListener(keyEventCallbackWrapper: UniCallbackWrapper): Unit;
    public abstract fun removeKeyEventListener(keyEvent: String, keyEventCallbackWrapper: UniCallbackWrapper): Unit;
}
