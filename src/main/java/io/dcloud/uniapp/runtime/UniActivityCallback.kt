/*
 * Defines a base class of activity hooks for the shared callback map, where
 * UniActivityCallbackUtil.getActivityCBLs selects instances by type. Every hook has an empty body,
 * so a subclass overrides only the events it needs. Nearly every event appears twice, as onPreX
 * and onX, with the same parameters. Each hook returns Unit and receives a UniActivityParams
 * first, so a hook can only pass a value back through that object or the arguments it is given.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import android.app.TaskStackBuilder
import android.app.assist.AssistContent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.Menu
import android.view.View

import androidx.fragment.app.Fragment

import io.dcloud.uts.IUniActivityCallback

/**
 * The registry keys on the callback instance, so one instance carries a single page route; a
 * subclass needing several routes needs one instance per route.
 */
open class UniActivityCallback : IUniActivityCallback {
    open fun onPrePrepareNavigateUpTaskStack(params: UniActivityParams, builder: TaskStackBuilder) {}
    open fun onPrepareNavigateUpTaskStack(params: UniActivityParams, builder: TaskStackBuilder) {}
    /**
     * Permissions arrive as a List rather than an array; as in the Android API, grantResults[i] is
     * the outcome for permissions[i].
     */
    open fun onPreRequestPermissionsResult(params: UniActivityParams, requestCode: Int, permissions: List<String>, grantResults: IntArray) {}
    open fun onRequestPermissionsResult(params: UniActivityParams, requestCode: Int, permissions: List<String>, grantResults: IntArray) {}
    open fun onPreAttachFragment(params: UniActivityParams, fragment: Fragment) {}
    open fun onAttachFragment(params: UniActivityParams, fragment: Fragment) {}
    /**
     * Data is nullable because a finished activity may return no Intent.
     */
    open fun onPreActivityResult(params: UniActivityParams, requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onActivityResult(params: UniActivityParams, requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onPreCreateContextMenu(params: UniActivityParams, menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {}
    open fun onCreateContextMenu(params: UniActivityParams, menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {}
    open fun onPreContextMenuClosed(params: UniActivityParams, menu: Menu) {}
    open fun onContextMenuClosed(params: UniActivityParams, menu: Menu) {}
    open fun onPreBackPressed(params: UniActivityParams) {}
    open fun onBackPressed(params: UniActivityParams) {}
    open fun onPreUserLeaveHint(params: UniActivityParams) {}
    open fun onUserLeaveHint(params: UniActivityParams) {}
    open fun onPreProvideAssistContent(params: UniActivityParams, outContent: AssistContent) {}
    open fun onProvideAssistContent(params: UniActivityParams, outContent: AssistContent) {}
    open fun onPreProvideAssistData(params: UniActivityParams, data: Bundle) {}
    open fun onProvideAssistData(params: UniActivityParams, data: Bundle) {}
    /**
     * Parent is null when the view being inflated has no parent; since the hook returns Unit, it
     * cannot supply a replacement view.
     */
    open fun onPreCreateView(params: UniActivityParams, parent: View?, name: String, context: Context, attrs: AttributeSet) {}
    open fun onCreateView(params: UniActivityParams, parent: View?, name: String, context: Context, attrs: AttributeSet) {}
    /**
     * As in Activity.onApplyThemeResource, first is true when the theme is applied for the first
     * time; this pair lists the plain hook before its onPre form, and declaration order changes
     * nothing.
     */
    open fun onApplyThemeResource(params: UniActivityParams, theme: Resources.Theme, resid: Int, first: Boolean) {}
    open fun onPreApplyThemeResource(params: UniActivityParams, theme: Resources.Theme, resid: Int, first: Boolean) {}
    open fun onPreChildTitleChanged(params: UniActivityParams, childActivity: Activity, title: CharSequence) {}
    open fun onChildTitleChanged(params: UniActivityParams, childActivity: Activity, title: CharSequence) {}
    open fun onPreTitleChanged(params: UniActivityParams, title: CharSequence, color: Int) {}
    open fun onTitleChanged(params: UniActivityParams, title: CharSequence, color: Int) {}
    open fun onNewIntent(params: UniActivityParams, intent: Intent?) {}
    open fun onPreNewIntent(params: UniActivityParams, intent: Intent?) {}
    open fun onPreUserInteraction(params: UniActivityParams) {}
    open fun onUserInteraction(params: UniActivityParams) {}
    open fun onPreOptionsMenuClosed(params: UniActivityParams, menu: Menu) {}
    open fun onOptionsMenuClosed(params: UniActivityParams, menu: Menu) {}
}
