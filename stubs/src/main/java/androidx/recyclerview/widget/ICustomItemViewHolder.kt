// Stands in for the vendor interface ICustomItemViewHolder of androidx.recyclerview.widget, held by
// no androidx release: an item holder and the element it shows.
package androidx.recyclerview.widget

import io.dcloud.uniapp.runtime.UniElementImpl

interface ICustomItemViewHolder {
    var node: UniElementImpl?

    fun isRenderDeleted(): Boolean
}
