/*
 * Forwards Activity callbacks of an AppCompatActivity to listeners that UniActivityCallbackUtil
 * returns for this page's route, in two phases around the framework call. Each override fetches a
 * list from one of five registries (window, activity, component, lifecycle or key event), calls
 * every listener's Pre method, calls super, then calls every listener's plain method. The
 * overrides that return Boolean let a listener claim the event by setting returnResult to true on
 * a shared UniActivityParams, which ends the chain at once. The other overrides never read
 * returnResult and call super regardless of what listeners do.
 */
package io.dcloud.uniapp.appframe.activity

import android.app.Activity
import android.app.TaskStackBuilder
import android.app.assist.AssistContent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.AttributeSet
import android.view.ActionMode
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import io.dcloud.uniapp.runtime.UniActivityCallbackUtil
import io.dcloud.uniapp.runtime.UniActivityParams

/**
 * Subclasses supply only pageRoute, and every override uses it as the key for the listener lookup,
 * so which listeners run depends entirely on the route this activity reports.
 */
abstract class UniBasePageActivity : AppCompatActivity() {
    /**
     * Read on every callback, several times per callback in the void overrides, including
     * onApplyThemeResource and the pre phase of onCreate, which run before super.onCreate. It must
     * therefore be readable as soon as the activity is attached, and it should keep one value so
     * the list lookup and the params in a single callback agree.
     */
    abstract val pageRoute: String

    /**
     * Has three outcomes. A pre listener claims the event and true is returned before super runs,
     * or super consumes it and the post listeners are skipped, or the post listeners get a chance.
     * Because super is what passes the event to the views and then on to onKeyDown and onKeyUp, a
     * pre listener that claims it here also keeps the key-event listeners below from seeing it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Reading pageRoute once keeps the lookup and both params objects on the same route value.
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(route)
        // Shared by every pre listener and checked after each call. For listeners A and B, if A
        // sets returnResult true the method returns true and neither B nor super runs, while false
        // or null lets the loop continue.
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            it.dispatchPreKeyEvent(params, event)
            if (params.returnResult == true) return true
        }
        if (super.dispatchKeyEvent(event)) return true
        // A new object, so the post phase does not reuse the one the pre listeners wrote to.
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.dispatchKeyEvent(postParams, event)
            if (postParams.returnResult == true) return true
        }
        // Reached only if no pre listener, no post listener and not super claimed the event.
        return false
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        // As in every void override here, each listener call builds its own params object, so
        // nothing one listener sets on it is seen by the next.
        cbLs.forEach { it.onPreActionModeFinished(UniActivityParams(this, pageRoute), mode) }
        super.onActionModeFinished(mode)
        cbLs.forEach { it.onActionModeFinished(UniActivityParams(this, pageRoute), mode) }
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreActionModeStarted(UniActivityParams(this, pageRoute), mode) }
        super.onActionModeStarted(mode)
        cbLs.forEach { it.onActionModeStarted(UniActivityParams(this, pageRoute), mode) }
    }

    /**
     * The suppression covers the deprecated framework method. Both phases receive the same data
     * Intent instance, so extras a pre listener changes are what super and the post listeners
     * read.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreActivityResult(
                UniActivityParams(this, pageRoute), requestCode, resultCode, data
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
        cbLs.forEach {
            it.onActivityResult(
                UniActivityParams(this, pageRoute), requestCode, resultCode, data
            )
        }
    }

    override fun onApplyThemeResource(theme: Resources.Theme, resid: Int, first: Boolean) {
        // The framework can invoke this while first setting up the theme, before onCreate, so the
        // activity registry is queried that early. Pre listeners act on the theme before super
        // applies resid to it.
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreApplyThemeResource(UniActivityParams(this, pageRoute), theme, resid, first)
        }
        super.onApplyThemeResource(theme, resid, first)
        cbLs.forEach {
            it.onApplyThemeResource(UniActivityParams(this, pageRoute), theme, resid, first)
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreAttachFragment(UniActivityParams(this, pageRoute), fragment) }
        super.onAttachFragment(fragment)
        cbLs.forEach { it.onAttachFragment(UniActivityParams(this, pageRoute), fragment) }
    }

    override fun onAttachedToWindow() {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreAttachedToWindow(UniActivityParams(this, pageRoute)) }
        super.onAttachedToWindow()
        cbLs.forEach { it.onAttachedToWindow(UniActivityParams(this, pageRoute)) }
    }

    override fun onBackPressed() {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreBackPressed(UniActivityParams(this, pageRoute)) }
        // super may finish the activity or pop a back stack, and the post loop still runs
        // afterwards, so post listeners can be called on an activity that is already finishing.
        super.onBackPressed()
        cbLs.forEach { it.onBackPressed(UniActivityParams(this, pageRoute)) }
    }

    override fun onChildTitleChanged(childActivity: Activity, title: CharSequence) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreChildTitleChanged(
                UniActivityParams(this, pageRoute), childActivity, title
            )
        }
        super.onChildTitleChanged(childActivity, title)
        cbLs.forEach {
            it.onChildTitleChanged(
                UniActivityParams(this, pageRoute), childActivity, title
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Configuration, low-memory and trim-memory callbacks use the component registry rather
        // than the activity one, so listeners for them have to be registered there.
        val cbLs = UniActivityCallbackUtil.getComponentCBLs(pageRoute)
        cbLs.forEach { it.onPreConfigurationChanged(UniActivityParams(this, pageRoute), newConfig) }
        super.onConfigurationChanged(newConfig)
        cbLs.forEach { it.onConfigurationChanged(UniActivityParams(this, pageRoute), newConfig) }
    }

    override fun onContentChanged() {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreContentChanged(UniActivityParams(this, pageRoute)) }
        super.onContentChanged()
        cbLs.forEach { it.onContentChanged(UniActivityParams(this, pageRoute)) }
    }

    override fun onContextMenuClosed(menu: Menu) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreContextMenuClosed(UniActivityParams(this, pageRoute), menu) }
        super.onContextMenuClosed(menu)
        cbLs.forEach { it.onContextMenuClosed(UniActivityParams(this, pageRoute), menu) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        // Pre listeners run before super.onCreate, so the AppCompat delegate and any restored
        // fragments are not set up yet. savedInstanceState is null on a first launch, and the same
        // Bundle instance goes to both phases.
        cbLs.forEach { it.onPreCreate(UniActivityParams(this, pageRoute), savedInstanceState) }
        super.onCreate(savedInstanceState)
        cbLs.forEach { it.onCreate(UniActivityParams(this, pageRoute), savedInstanceState) }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreCreateContextMenu(
                UniActivityParams(this, pageRoute), menu, v, menuInfo
            )
        }
        super.onCreateContextMenu(menu, v, menuInfo)
        cbLs.forEach {
            it.onCreateContextMenu(
                UniActivityParams(this, pageRoute), menu, v, menuInfo
            )
        }
    }

    /**
     * This is the inflater's factory hook, so it can run once per inflated tag. Pre listeners run
     * before any view exists. Only the post phase gets the created view in its params, and since
     * the local is returned as is, no listener can substitute another view.
     */
    override fun onCreateView(
        parent: View?, name: String, context: Context, attrs: AttributeSet,
    ): View? {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreCreateView(
                UniActivityParams(this, pageRoute), parent, name, context, attrs
            )
        }
        // super may return null for names it does not create itself, and that null flows into the
        // post params and back to the inflater unchanged.
        val view = super.onCreateView(parent, name, context, attrs)
        cbLs.forEach {
            it.onCreateView(
                UniActivityParams(this, pageRoute, view), parent, name, context, attrs
            )
        }
        return view
    }

    override fun onDestroy() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPreDestroy(UniActivityParams(this, pageRoute)) }
        // Post listeners run after super.onDestroy, so they see the activity already in its
        // destroyed state.
        super.onDestroy()
        cbLs.forEach { it.onDestroy(UniActivityParams(this, pageRoute)) }
    }

    override fun onDetachedFromWindow() {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreDetachedFromWindow(UniActivityParams(this, pageRoute)) }
        super.onDetachedFromWindow()
        cbLs.forEach { it.onDetachedFromWindow(UniActivityParams(this, pageRoute)) }
    }

    /**
     * Follows the same pre, super and post flow as dispatchKeyEvent, but over the key-event
     * registry. It is reached only when super.dispatchKeyEvent passes the event on.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getKeyEventCBLs(route)
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            it.onPreKeyDown(params, keyCode, event)
            if (params.returnResult == true) return true
        }
        // A key-down that super consumes returns true here, and the post listeners never see it.
        if (super.onKeyDown(keyCode, event)) return true
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.onKeyDown(postParams, keyCode, event)
            if (postParams.returnResult == true) return true
        }
        return false
    }

    /**
     * Uses the same claim-and-stop flow as onKeyDown, applied to long presses.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getKeyEventCBLs(route)
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            it.onPreKeyLongPress(params, keyCode, event)
            if (params.returnResult == true) return true
        }
        if (super.onKeyLongPress(keyCode, event)) return true
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.onKeyLongPress(postParams, keyCode, event)
            if (postParams.returnResult == true) return true
        }
        return false
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getKeyEventCBLs(route)
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            // repeatCount is passed unchanged to the listeners and to super.
            it.onPreKeyMultiple(params, keyCode, repeatCount, event)
            if (params.returnResult == true) return true
        }
        if (super.onKeyMultiple(keyCode, repeatCount, event)) return true
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.onKeyMultiple(postParams, keyCode, repeatCount, event)
            if (postParams.returnResult == true) return true
        }
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getKeyEventCBLs(route)
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            it.onPreKeyUp(params, keyCode, event)
            if (params.returnResult == true) return true
        }
        // A key-up that super consumes never reaches the post listeners, so they only see keys
        // that nothing earlier claimed.
        if (super.onKeyUp(keyCode, event)) return true
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.onKeyUp(postParams, keyCode, event)
            if (postParams.returnResult == true) return true
        }
        return false
    }

    override fun onLowMemory() {
        val cbLs = UniActivityCallbackUtil.getComponentCBLs(pageRoute)
        cbLs.forEach { it.onPreLowMemory(UniActivityParams(this, pageRoute)) }
        super.onLowMemory()
        cbLs.forEach { it.onLowMemory(UniActivityParams(this, pageRoute)) }
    }

    override fun onNewIntent(intent: Intent) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreNewIntent(UniActivityParams(this, pageRoute), intent) }
        super.onNewIntent(intent)
        cbLs.forEach { it.onNewIntent(UniActivityParams(this, pageRoute), intent) }
    }

    override fun onOptionsMenuClosed(menu: Menu) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreOptionsMenuClosed(UniActivityParams(this, pageRoute), menu) }
        super.onOptionsMenuClosed(menu)
        cbLs.forEach { it.onOptionsMenuClosed(UniActivityParams(this, pageRoute), menu) }
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPrePanelClosed(UniActivityParams(this, pageRoute), featureId, menu) }
        super.onPanelClosed(featureId, menu)
        cbLs.forEach { it.onPanelClosed(UniActivityParams(this, pageRoute), featureId, menu) }
    }

    override fun onPause() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPrePause(UniActivityParams(this, pageRoute)) }
        super.onPause()
        cbLs.forEach { it.onPause(UniActivityParams(this, pageRoute)) }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean, newConfig: Configuration,
    ) {
        // Both phases get params built on this same map instance.
        val data = mapOf(
            "isInPictureInPictureMode" to isInPictureInPictureMode, "newConfig" to newConfig
        )
        // Unlike the other overrides, the flag and the configuration reach listeners only through
        // params, under the two keys above, because these listener methods take no further
        // arguments.
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPrePictureInPictureModeChanged(UniActivityParams(this, pageRoute, data)) }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        cbLs.forEach { it.onPictureInPictureModeChanged(UniActivityParams(this, pageRoute, data)) }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPrePointerCaptureChanged(UniActivityParams(this, pageRoute), hasCapture) }
        super.onPointerCaptureChanged(hasCapture)
        cbLs.forEach { it.onPointerCaptureChanged(UniActivityParams(this, pageRoute), hasCapture) }
    }

    override fun onPrepareNavigateUpTaskStack(builder: TaskStackBuilder) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPrePrepareNavigateUpTaskStack(UniActivityParams(this, pageRoute), builder) }
        super.onPrepareNavigateUpTaskStack(builder)
        cbLs.forEach { it.onPrepareNavigateUpTaskStack(UniActivityParams(this, pageRoute), builder) }
    }

    override fun onProvideAssistContent(outContent: AssistContent) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        // outContent is filled in place, so whatever a pre listener writes is visible to super,
        // and the post listeners see or overwrite what super added.
        cbLs.forEach { it.onPreProvideAssistContent(UniActivityParams(this, pageRoute), outContent) }
        super.onProvideAssistContent(outContent)
        cbLs.forEach { it.onProvideAssistContent(UniActivityParams(this, pageRoute), outContent) }
    }

    override fun onProvideAssistData(data: Bundle) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        // data follows the same in-place order as outContent above: pre listeners, then super,
        // then post listeners.
        cbLs.forEach { it.onPreProvideAssistData(UniActivityParams(this, pageRoute), data) }
        super.onProvideAssistData(data)
        cbLs.forEach { it.onProvideAssistData(UniActivityParams(this, pageRoute), data) }
    }

    override fun onProvideKeyboardShortcuts(
        data: List<KeyboardShortcutGroup>?, menu: Menu?, deviceId: Int,
    ) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach {
            it.onPreProvideKeyboardShortcuts(
                UniActivityParams(this, pageRoute), data, menu, deviceId
            )
        }
        super.onProvideKeyboardShortcuts(data, menu, deviceId)
        cbLs.forEach {
            it.onProvideKeyboardShortcuts(
                UniActivityParams(this, pageRoute), data, menu, deviceId
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        // Each listener call gets its own MutableList copy of permissions, so edits to it reach
        // neither the array super receives nor other listeners. grantResults is the same IntArray
        // everywhere, so a pre listener's changes to it are what super and later listeners read.
        // An empty array gives an empty list.
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach {
            it.onPreRequestPermissionsResult(
                UniActivityParams(this, pageRoute), requestCode, permissions.toMutableList(), grantResults
            )
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cbLs.forEach {
            it.onRequestPermissionsResult(
                UniActivityParams(this, pageRoute),
                requestCode,
                permissions.toMutableList(),
                grantResults
            )
        }
    }

    override fun onRestart() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPreRestart(UniActivityParams(this, pageRoute)) }
        super.onRestart()
        cbLs.forEach { it.onRestart(UniActivityParams(this, pageRoute)) }
    }

    override fun onResume() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPreResume(UniActivityParams(this, pageRoute)) }
        super.onResume()
        cbLs.forEach { it.onResume(UniActivityParams(this, pageRoute)) }
    }

    override fun onSearchRequested(): Boolean {
        val route = pageRoute
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(route)
        val params = UniActivityParams(this, route)
        cbLs.forEach {
            it.onPreSearchRequested(params)
            if (params.returnResult == true) return true
        }
        // When super returns true the request counts as handled and the post listeners are
        // skipped. When a pre listener claims it, super never runs.
        if (super.onSearchRequested()) return true
        val postParams = UniActivityParams(this, route)
        cbLs.forEach {
            it.onSearchRequested(postParams)
            if (postParams.returnResult == true) return true
        }
        return false
    }

    override fun onStart() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPreStart(UniActivityParams(this, pageRoute)) }
        super.onStart()
        cbLs.forEach { it.onStart(UniActivityParams(this, pageRoute)) }
    }

    override fun onStop() {
        val cbLs = UniActivityCallbackUtil.getLifeCycleCbLs(pageRoute)
        cbLs.forEach { it.onPreStop(UniActivityParams(this, pageRoute)) }
        super.onStop()
        cbLs.forEach { it.onStop(UniActivityParams(this, pageRoute)) }
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreTitleChanged(UniActivityParams(this, pageRoute), title, color) }
        super.onTitleChanged(title, color)
        cbLs.forEach { it.onTitleChanged(UniActivityParams(this, pageRoute), title, color) }
    }

    override fun onTrimMemory(level: Int) {
        val cbLs = UniActivityCallbackUtil.getComponentCBLs(pageRoute)
        cbLs.forEach { it.onPreTrimMemory(UniActivityParams(this, pageRoute), level) }
        super.onTrimMemory(level)
        cbLs.forEach { it.onTrimMemory(UniActivityParams(this, pageRoute), level) }
    }

    override fun onUserInteraction() {
        // Each firing creates one params object per listener in each phase.
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreUserInteraction(UniActivityParams(this, pageRoute)) }
        super.onUserInteraction()
        cbLs.forEach { it.onUserInteraction(UniActivityParams(this, pageRoute)) }
    }

    override fun onUserLeaveHint() {
        val cbLs = UniActivityCallbackUtil.getActivityCBLs(pageRoute)
        cbLs.forEach { it.onPreUserLeaveHint(UniActivityParams(this, pageRoute)) }
        super.onUserLeaveHint()
        cbLs.forEach { it.onUserLeaveHint(UniActivityParams(this, pageRoute)) }
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        // Here params is the window's LayoutParams, passed unchanged as a separate argument. It is
        // not a UniActivityParams.
        cbLs.forEach { it.onPreWindowAttributesChanged(UniActivityParams(this, pageRoute), params) }
        super.onWindowAttributesChanged(params)
        cbLs.forEach { it.onWindowAttributesChanged(UniActivityParams(this, pageRoute), params) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreWindowFocusChanged(UniActivityParams(this, pageRoute), hasFocus) }
        super.onWindowFocusChanged(hasFocus)
        cbLs.forEach { it.onWindowFocusChanged(UniActivityParams(this, pageRoute), hasFocus) }
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        cbLs.forEach { it.onPreWindowStartingActionMode(UniActivityParams(this, pageRoute), callback) }
        // Whatever super creates, possibly null, is what this method returns. Post listeners see
        // it in their params, but returnResult is not read, so they cannot replace or veto it.
        val actionMode = super.onWindowStartingActionMode(callback)
        cbLs.forEach {
            it.onWindowStartingActionMode(
                UniActivityParams(this, pageRoute, actionMode), callback
            )
        }
        return actionMode
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        val cbLs = UniActivityCallbackUtil.getWindowCBLs(pageRoute)
        // Listeners receive the type-carrying Pre and plain methods here, which are distinct from
        // those of the one-argument overload above. The flow is otherwise the same.
        cbLs.forEach {
            it.onPreWindowStartingActionMode(
                UniActivityParams(this, pageRoute), callback, type
            )
        }
        val actionMode = super.onWindowStartingActionMode(callback, type)
        cbLs.forEach {
            it.onWindowStartingActionMode(
                UniActivityParams(this, pageRoute, actionMode), callback, type
            )
        }
        return actionMode
    }
}
