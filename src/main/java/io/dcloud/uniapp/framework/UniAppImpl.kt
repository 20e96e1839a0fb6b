/*
 * Fetches the Application from baseApp's native app on each read, and throws if that native app is
 * null.
 */
package io.dcloud.uniapp.framework

import android.app.Application

open class UniAppImpl: UniApp {

    override val androidApplication: Application?
      get() {
        return baseApp.`$nativeApp`!!.getAndroidApplication()
      }

}
