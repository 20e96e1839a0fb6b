/*
 * Carries the activity and page route passed to every hook, along with an optional incoming result
 * and a returnResult that starts as null.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity

class UniActivityParams(currentActivity: Activity, pageRoute: String, result: Any? = null) {
    var pageRoute: String
    var result: Any?
    var returnResult: Any? = null
    /**
     * Nullable, although the constructor always sets a non-null activity.
     */
    var activity: Activity?

    init {
        activity = currentActivity
        this.pageRoute = pageRoute
        this.result = result
    }
}
