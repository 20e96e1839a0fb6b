package io.dcloud.uniapp.ui.component

import android.view.View

/**
 * A component whose host view is supplied by the caller (native-view).
 */
interface INativeViewComponent {
    fun bindNativeView(view: View)
}
