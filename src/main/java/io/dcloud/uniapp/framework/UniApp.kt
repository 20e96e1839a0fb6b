/*
 * Exposes the Android Application object, which implementations may return as null.
 */
package io.dcloud.uniapp.framework

import android.app.Application

interface UniApp {
    val androidApplication: Application?
}
