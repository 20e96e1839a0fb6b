// Stands in for the vendor interface ItemLayoutParams of androidx.recyclerview.widget, held by no
// androidx release: an adapter that sets the size and margins of the item at a position.
package androidx.recyclerview.widget

interface ItemLayoutParams {
    fun getItemLayoutParams(position: Int, lp: RecyclerView.LayoutParams)
}
