package io.dcloud.uniapp.runtime

/**
 * An uncaught error of the app, delivered to the app's onError listeners.
 */
open class UniAppErrorEvent(type: String, val error: Throwable) : UniAppEvent(type)
