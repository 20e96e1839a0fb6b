/*
 * Extends the runtime UniNativePage with what a native page needs in an Android activity: a
 * container view, start and shared-element animation settings, system bar and navigation options,
 * theme, fonts and a queue of dialog routes. It also declares lifecycle hooks, document creation,
 * page event dispatch and listener registration.
 */
package io.dcloud.uniapp.appframe

import android.graphics.Typeface
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import io.dcloud.apicompat.PageEventHelper
import io.dcloud.uniapp.appframe.activity.UniPageActivity
import io.dcloud.uniapp.dom.IUniNativeDocument
import io.dcloud.uniapp.runtime.INavigationBar
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniNavigationBarButtonTapEvent
import io.dcloud.uniapp.runtime.UniNavigationBarSearchInputEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniResizeEvent
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uts.Map
import io.dcloud.uts.UniCallbackWrapper
import kotlin.collections.ArrayDeque

public interface IUniNativePage: UniNativePage {
    public abstract val containerView: View?;
    public abstract var startAnimationOption: Map<String, Any>?;
    public abstract var isShareElementAnimation: Boolean;
    public abstract var animDuration: Long;
    /**
     * Shared-element state: the entering map goes from key to view, with a reference to the parent
     * page, while shareElementsView pairs each view with its key, alongside the plain key list.
     */
    public abstract var enterSharedElementViewMap: MutableMap<String, View>?;
    public abstract var enterSharedElementParentPage: IUniNativePage?;
    public abstract val shareElementsView: List<Pair<View, String>>;
    public abstract val shareElementKeys: List<String>;
    public abstract var shareElementAnimationType: String;
    public abstract var tabsNode: UniTabsElement?;
    /**
     * Three-button navigation bar settings; the colour here is a nullable String, unlike the app's
     * Int navigationBarColor.
     */
    public abstract var androidThreeButtonNavigationTranslucent: Boolean;
    public abstract var androidThreeButtonNavigationBackgroundColor: String?;
    public abstract var isDestroy: Boolean;
    public abstract var isChild: Boolean;
    public abstract var pageTheme: String;
    public abstract val navigationBar: INavigationBar?;
    public abstract var navigationMode: String;
    public abstract var hideBottomNavigationIndicator: Boolean;
    public abstract var hideStatusBar: Boolean;
    public abstract var pageOrientation: String;
    public abstract var androidThreeButtonNavigationStyle: String?;
    public abstract var pageActivity: UniPageActivity?;
    public abstract val pageAndroidActivityName: String?;
    public abstract val pageEventHelper: PageEventHelper;
    public abstract val fonts: MutableMap<String, Typeface?>;
    /**
     * The queue holds the page manager's PageRoute entries in an ArrayDeque, which allows adding
     * and removing at both ends.
     */
    public abstract val dialogPageRouteQueue: ArrayDeque<UniPageManagerImpl.PageRoute>;
    public abstract fun exeDialogRouteQueue(): Unit;
    public abstract fun onReady(): Unit;
    public abstract fun onShow(): Unit;
    public abstract fun onRenderAfter(): Unit;
    public abstract fun destroy(): Unit;
    /**
     * Nullable result, so callers must handle the case where no document comes back for the tag
     * name and data map.
     */
    public abstract fun createDocument(tagName: String, data: Map<String, Any?>): IUniNativeDocument?;
    public abstract fun dispatchPageEvent(event: String, data: UniPageEvent): Unit;
    /**
     * Each add method returns a UniCallbackWrapper, the value both removeEventListener overloads
     * take; keep it to detach the listener.
     */
    public abstract fun addEventListener(event: String, function: (event: UniPageEvent) -> Unit): UniCallbackWrapper;
    public abstract fun removeEventListener(callbackWrapper: UniCallbackWrapper): Unit;
    public abstract fun addResizeEventListener(function: (event: UniResizeEvent) -> Unit): UniCallbackWrapper;
    public abstract fun addNavigationBarButtonTapListener(function: (event: UniNavigationBarButtonTapEvent) -> Unit): UniCallbackWrapper;
    public abstract fun addNavigationBarSearchInputChangedListener(function: (event: UniNavigationBarSearchInputEvent) -> Unit): UniCallbackWrapper;
    public abstract fun addNavigationBarSearchInputClickedListener(function: (event: UniPageEvent) -> Unit): UniCallbackWrapper;
    public abstract fun addNavigationBarSearchInputConfirmedListener(function: (event: UniNavigationBarSearchInputEvent) -> Unit): UniCallbackWrapper;
    /**
     * Shared-element lookups by key: one key gives a nullable view, a key list gives view-key
     * pairs or a read-only Kotlin map, not the uts Map.
     */
    public abstract fun findShareElementViewByKey(key: String): View?;
    public abstract fun findShareElementViewsByKeys(keys: List<String>): List<Pair<View, String>>;
    public abstract fun findShareElementMapByKeys(keys: List<String>): kotlin.collections.Map<String, View>;
    public abstract fun updateMultiWindowMode(isMultiWindow: Boolean): Unit;
    /**
     * The activity is typed Any and the motion event is nullable, so implementations must cast and
     * null-check.
     */
    public abstract fun dispatchTouchEvent(androidActivity: Any, event: MotionEvent?): Unit;
    public abstract fun hide(options: Map<String, Any?>): Unit;
    /**
     * Takes an Int key and any number of untyped, nullable parameters, so the meaning and count of
     * the arguments for each key live with the implementation.
     */
    public abstract fun dispatchActivityState(key: Int, vararg params: Any?): Unit;
    public abstract fun removeEventListener(event: String, callbackWrapper: UniCallbackWrapper): Unit;
}
