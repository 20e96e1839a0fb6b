// Stands in for the vendor interface ICustomRecyclerAdapter of androidx.recyclerview.widget, held by
// no androidx release: an adapter over an element's children.
package androidx.recyclerview.widget

import io.dcloud.apicompat.NativeHostView
import io.dcloud.uniapp.runtime.UniElementImpl

interface ICustomRecyclerAdapter {
    fun getChildNodeByAdapterPosition(position: Int): UniElementImpl?

    fun getHostViewAt(index: Int): NativeHostView? = null

    /** The number of the element's children the adapter shows. */
    fun getDataCount(): Int = (this as RecyclerView.Adapter<*>).itemCount
}
