package io.dcloud.apicompat

import androidx.recyclerview.widget.RecyclerView
import io.dcloud.uniapp.runtime.IUniNativeElement
import io.dcloud.uniapp.runtime.UniScrollViewElementImpl
import io.dcloud.uniapp.runtime.UniStickyHeaderElementImpl
import io.dcloud.uniapp.runtime.UniStickySectionElementImpl
import io.dcloud.uniapp.ui.component.BasicComponentData
import io.dcloud.uniapp.util.UniUtil

/**
 * Component data of a scrolling list: its scroll direction, the list orientation for it, and
 * whether it holds sticky headers.
 */
open class ScrollerComponentData(id: String, node: IUniNativeElement) : BasicComponentData(id, node) {
    fun getScrollDirection(): String? =
        (node as? UniScrollViewElementImpl)?.scrollDirection ?: UniUtil.getString(attrsMap["direction"])

    /** "horizontal" lays the list out across, anything else down. */
    fun getOrientation(direction: String?): Int =
        if (direction == "horizontal") RecyclerView.HORIZONTAL else RecyclerView.VERTICAL

    /** Whether the list holds sticky headers (the isSticky property is the list's own position). */
    @JvmName("hasStickyHeaders")
    fun isSticky(): Boolean {
        val element = node as? UniScrollViewElementImpl ?: return false
        return element.getChildNodes().any { it is UniStickyHeaderElementImpl || it is UniStickySectionElementImpl }
    }
}
