/*
 * Declares empty hooks for configuration changes, low memory and memory trimming, each in an onPre
 * form and a plain form. getComponentCBLs selects these by type for a page route.
 */
package io.dcloud.uniapp.runtime

import android.content.res.Configuration

import io.dcloud.uts.IUniActivityCallback

open class UniActivityComponentCallback : IUniActivityCallback {
    open fun onPreConfigurationChanged(params: UniActivityParams, newConfig: Configuration) {}
    open fun onConfigurationChanged(params: UniActivityParams, newConfig: Configuration) {}
    open fun onPreLowMemory(params: UniActivityParams) {}
    open fun onLowMemory(params: UniActivityParams) {}
    /**
     * Level is the trim level that Android passes to onTrimMemory.
     */
    open fun onPreTrimMemory(params: UniActivityParams, level: Int) {}
    open fun onTrimMemory(params: UniActivityParams, level: Int) {}
}
