/*
 * Looks up registered activity callbacks for a page. filterCategory walks the shared
 * doActivityCallbackMap, whose keys are callback objects and whose values are their page routes.
 * Each getter narrows the result to one callback class. A new list is built on every call, in the
 * map's iteration order.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.IUniActivityCallback
import io.dcloud.uts.UTSAndroidV2Impl

import java.util.ArrayList

object UniActivityCallbackUtil {
    // Callbacks registered without a page route apply to every page
    fun <T : IUniActivityCallback> filterCategory(pageRoute: String?, clazz: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()
        UTSAndroidV2Impl.doActivityCallbackMap.entries.map { (key, value) ->
            if (value == null || value == pageRoute) {
                // isInstance also accepts subclasses, so each typed getter returns subclasses of
                // its base class.
                if (clazz.isInstance(key)) {
                    clazz.cast(key)?.let { result.add(it) }
                }
            }
        }
        return result
    }

    fun getComponentCBLs(pageRoute: String) : ArrayList<UniActivityComponentCallback> {
        return filterCategory(pageRoute, UniActivityComponentCallback::class.java)
    }

    fun getWindowCBLs(pageRoute: String) : ArrayList<UniActivityWindowCallback> {
        return filterCategory(pageRoute, UniActivityWindowCallback::class.java)
    }

    fun getKeyEventCBLs(pageRoute: String) : ArrayList<UniActivityKeyEventCallback> {
        return filterCategory(pageRoute, UniActivityKeyEventCallback::class.java)
    }

    fun getLifeCycleCbLs(pageRoute: String) : ArrayList<UniActivityLifeCycleCallback> {
        return filterCategory(pageRoute, UniActivityLifeCycleCallback::class.java)
    }

    fun getActivityCBLs(pageRoute: String) : ArrayList<UniActivityCallback> {
        return filterCategory(pageRoute, UniActivityCallback::class.java)
    }
}
