// Stands in for the vendor interface IViewAboundListener of androidx.recyclerview.widget, held by no
// androidx release: told of an item holder the list lets go for good.
package androidx.recyclerview.widget

interface IViewAboundListener {
    fun onViewAbound(viewHolder: ICustomItemViewHolder)
}
