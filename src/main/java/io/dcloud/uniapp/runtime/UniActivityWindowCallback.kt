/*
 * Provides do-nothing defaults for activity window events, so a subclass overrides only the hooks
 * it needs; every hook takes a UniActivityParams first, then the matching Android window-callback
 * arguments. Most events appear twice, once with a Pre prefix and once without, with identical
 * parameters. This class calls none of them, so the order within each pair is set by whoever
 * invokes them.
 */
package io.dcloud.uniapp.runtime

import android.view.ActionMode
import io.dcloud.uts.IUniActivityCallback

open class UniActivityWindowCallback : IUniActivityCallback {
	/**
	 * Every hook returns Unit, so unlike Android's Window.Callback an override cannot hand back an
	 * ActionMode or report a key event as consumed.
	 */
	open fun onPreWindowStartingActionMode(params: UniActivityParams, callback: android.view.ActionMode.Callback?) {}
	
	open fun onWindowStartingActionMode(params: UniActivityParams, callback: android.view.ActionMode.Callback?) {}
	
	/**
	 * This overload also carries the action-mode type, as in the Window.Callback variant that
	 * takes a type such as ActionMode.TYPE_PRIMARY or ActionMode.TYPE_FLOATING.
	 */
	open fun onPreWindowStartingActionMode(params: UniActivityParams, callback: android.view.ActionMode.Callback?, type: Int) {}
	
	open fun onWindowStartingActionMode(params: UniActivityParams, callback: android.view.ActionMode.Callback?, type: Int) {}
	
	open fun dispatchKeyEvent(params: UniActivityParams, event: android.view.KeyEvent?) {}
	
	open fun dispatchPreKeyEvent(params: UniActivityParams, event: android.view.KeyEvent?) {}

	open fun onActionModeFinished(params: UniActivityParams, mode: ActionMode?) {}

	open fun onActionModeStarted(params: UniActivityParams, mode: ActionMode?) {}

	open fun onAttachedToWindow(params: UniActivityParams) {}

	open fun onContentChanged(params: UniActivityParams) {}

	open fun onDetachedFromWindow(params: UniActivityParams) {}

	/**
	 * The menu is non-null here, while the keyboard-shortcut hooks accept both a null menu and a
	 * null shortcut list.
	 */
	open fun onPanelClosed(params: UniActivityParams, featureId: Int, menu: android.view.Menu) {}

	open fun onPointerCaptureChanged(params: UniActivityParams, hasCapture: Boolean) {}

	open fun onPreActionModeFinished(params: UniActivityParams, mode: android.view.ActionMode?) {}

	open fun onPreActionModeStarted(params: UniActivityParams, mode: android.view.ActionMode?) {}

	open fun onPreAttachedToWindow(params: UniActivityParams) {}

	open fun onPreContentChanged(params: UniActivityParams) {}

	open fun onPreDetachedFromWindow(params: UniActivityParams) {}

	open fun onPrePanelClosed(params: UniActivityParams, featureId: Int, menu: android.view.Menu) {}

	open fun onPrePointerCaptureChanged(params: UniActivityParams, hasCapture: Boolean) {}

	open fun onPreProvideKeyboardShortcuts(params: UniActivityParams, data: List<android.view.KeyboardShortcutGroup>?, menu: android.view.Menu?, deviceId: Int) {}

	open fun onPreSearchRequested(params: UniActivityParams) {}

	open fun onPreWindowAttributesChanged(params: UniActivityParams, attrs: android.view.WindowManager.LayoutParams) {}

	open fun onPreWindowFocusChanged(params: UniActivityParams, hasFocus: Boolean) {}

	open fun onProvideKeyboardShortcuts(params: UniActivityParams, data: List<android.view.KeyboardShortcutGroup>?, menu: android.view.Menu?, deviceId: Int) {}

	open fun onSearchRequested(params: UniActivityParams) {}

	open fun onWindowAttributesChanged(params: UniActivityParams, attrs: android.view.WindowManager.LayoutParams) {}

	open fun onWindowFocusChanged(params: UniActivityParams, hasFocus: Boolean) {}
}
