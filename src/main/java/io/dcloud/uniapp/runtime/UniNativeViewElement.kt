package io.dcloud.uniapp.runtime

import android.content.Context
import android.view.View

/**
 * The element type of the <native-view> tag: it shows an Android view that the app binds to it.
 */
interface UniNativeViewElement : UniElement {
    fun bindAndroidView(view: View)

    fun getNativeContext(): Context?
}
