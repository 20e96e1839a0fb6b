package io.dcloud.uniapp.util

/**
 * A view group that draws its children in z-index order through a [ViewGroupDrawingOrderManager].
 */
interface IViewGroupDrawingOrder {
    val drawingOrderManager: ViewGroupDrawingOrderManager

    /**
     * Called with the number of children that carry a non-zero order after each change.
     */
    fun enableChildrenDrawingOrder(zIndexChildCount: Int)
}
