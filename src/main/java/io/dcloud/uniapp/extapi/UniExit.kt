package io.dcloud.uniapp.extapi

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class ExitOptions : UTSObject()

/**
 * Quits the app through the platform, which closes the app's activities; the app's onExit hook
 * runs on the way.
 */
val exit: (options: ExitOptions?) -> Unit = fun(_: ExitOptions?) {
    UTSAndroid.exit()
}
