package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniNativeViewEvent
import io.dcloud.uniapp.ui.component.BasicComponentData

/**
 * Component data of a native-view element.
 */
open class NativeViewComponentData(id: String, node: IUniNativeElement) : BasicComponentData(id, node) {
    /**
     * Sends the element its "init" event; the page's listener answers with bindAndroidView, which
     * hands the view to the component. Nothing happens once the element is gone.
     */
    fun createNativeView() {
        val element = node ?: return
        element.dispatchEvent("init", UniNativeViewEvent("init") as UniEvent)
    }
}
