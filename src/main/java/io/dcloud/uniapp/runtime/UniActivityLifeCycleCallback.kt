/*
 * Declares empty hooks for the activity lifecycle from create through destroy, plus restart and
 * picture-in-picture changes. Each comes in an onPre form and a plain form that a subclass
 * overrides as needed. getLifeCycleCbLs selects them by type.
 */
package io.dcloud.uniapp.runtime

import android.os.Bundle

import io.dcloud.uts.IUniActivityCallback

open class UniActivityLifeCycleCallback : IUniActivityCallback {
    /**
     * savedInstanceState is null on a fresh start and holds the saved state when the activity is
     * recreated.
     */
    open fun onPreCreate(params: UniActivityParams, savedInstanceState: Bundle?) {}
    open fun onCreate(params: UniActivityParams, savedInstanceState: Bundle?) {}
    open fun onPreStart(params: UniActivityParams) {}
    open fun onStart(params: UniActivityParams) {}
    open fun onPreResume(params: UniActivityParams) {}
    open fun onResume(params: UniActivityParams) {}
    open fun onPrePause(params: UniActivityParams) {}
    open fun onPause(params: UniActivityParams) {}
    open fun onPreStop(params: UniActivityParams) {}
    open fun onStop(params: UniActivityParams) {}
    open fun onPreDestroy(params: UniActivityParams) {}
    open fun onDestroy(params: UniActivityParams) {}
    open fun onPreRestart(params: UniActivityParams) {}
    open fun onRestart(params: UniActivityParams) {}
    /**
     * Unlike the platform callback, these hooks receive no flag for the new mode, only params.
     */
    open fun onPrePictureInPictureModeChanged(params: UniActivityParams) {}
    open fun onPictureInPictureModeChanged(params: UniActivityParams) {}
}
