package io.dcloud.uniapp.common.network

import android.content.Context

/**
 * Holds the application context for the network stack, set once by the Application.
 */
object CronetHelper {
    @Volatile
    private var appContext: Context? = null

    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun getContext(): Context? = appContext
}
