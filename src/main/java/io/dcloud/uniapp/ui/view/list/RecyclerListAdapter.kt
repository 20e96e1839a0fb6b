/*
 * Adapts the children of a container component to a RecyclerView, so each adapter position is a
 * child component together with its list-item element from the component data. Item count, ids,
 * view types, sizes and sticky flags are read from those elements. getItemViewType records the
 * position in curPosition. onCreateViewHolder then builds host views for the element at that
 * position, giving pull header and footer items an empty FrameLayout and wrapping sticky items in
 * a proxy. onBindViewHolder applies layout params and, when a holder is reused for another
 * element, moves attribute differences through the container proxy. Lazy flags mark which elements
 * currently own a live view.
 */
package io.dcloud.uniapp.ui.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ICustomRecyclerAdapter
import androidx.recyclerview.widget.ItemLayoutParams
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.apicompat.AdapterNodeUpdater
import io.dcloud.apicompat.ListLayoutHelper
import io.dcloud.apicompat.NativeHostView
import io.dcloud.apicompat.StickyAdapter
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniListItemElementImpl
import io.dcloud.uniapp.ui.component.BasicComponentData
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.view.sticky.UniStickyProxyView
import kotlin.math.roundToInt

class RecyclerListAdapter<URV: UniRecyclerView>(private val recyclerView: UniRecyclerView, private val container: BasicContainerComponent<*>):
    RecyclerView.Adapter<UniRecyclerViewHolder>(), ItemLayoutParams, StickyAdapter, ICustomRecyclerAdapter {
    val tag = "RecyclerListAdapter"

    fun getChildCount(): Int {
        return container.childCount()
    }

    /**
     * 获取指定Component
     */
    fun getComponentAt(index: Int): IComponent? {
        val components = rootComponent
        // Out-of-range and negative indexes yield null instead of throwing.
        return if (index < components.getChildCount() && index >= 0) {
            components.getChildAt(index)
        } else null
    }

    val rootComponent: IComponent
        /**
         * 返回自身Component
         */
        get() = container

    /**
     * 根据适配器 pos 获取节点
     */
    override fun getChildNodeByAdapterPosition(position: Int): UniListItemElementImpl? {
        // Null when the position has no component or when the component's node is not a list-item
        // element.
        return getComponentAt(position)?.let { getListItemNode(it) }
    }


    /**
     * 创建hostView
     */
    fun createItemHostView(itemNode: UniListItemElementImpl): View? {
        // Any existing host view is deleted first unless the element is sticky. The `!!` throws if
        // the element has no component after creation.
        if (itemNode.needDeleteExistHostView() && !itemNode.shouldSticky()) {
            recycleItemHostView(itemNode)
        }
        itemNode.setLazy(false)
        container.proxy.createHostViewRecursive(recyclerView.recyclerId, itemNode.__id, true)
        return itemNode.getComponent()!!.hostView
    }


    override fun getHostViewAt(index: Int): NativeHostView? {
        val component = getComponentAt(index)
        return component?.hostView as? NativeHostView
    }

    /**
     * 计算 item 高度（含 margin 与 offset）
     */
    fun computeItemHeight(pos:Int): Int {
        val component = getComponentAt(pos)
        val listItemElement = component?.let { getListItemNode(it) }
        if (listItemElement != null) {
            // Sums the top and bottom margins, the offsets and the layout height, then rounds
            // once. Example: 4.4 + 0 + 4.4 + 0 + 100 = 108.8, which rounds to 109.
            val h = listItemElement.getMargin(FlexEdge.TOP) +  listItemElement.listItemOffsetTop +
                    listItemElement.getMargin(FlexEdge.BOTTOM) + listItemElement.listItemOffsetBottom+
                    listItemElement.layoutHeight
            val totalHeight = h.roundToInt()
            return totalHeight
        } else if (component != null) {
            return component.layoutHeight
        }
        return 0
    }

    fun computeItemWidth(pos:Int):Int {
        val component = getComponentAt(pos)
        val listItemElement = component?.let { getListItemNode(it) }
        if (listItemElement != null) {
            // Same sum along the horizontal axis, using the left and right margins and offsets
            // plus the layout width.
            val w = listItemElement.getMargin(FlexEdge.LEFT) +  listItemElement.listItemOffsetLeft +
                    listItemElement.getMargin(FlexEdge.RIGHT) + listItemElement.listItemOffsetRight+
                    listItemElement.layoutWidth
            val totalWidth = w.roundToInt()
            return totalWidth
        } else if (component != null) {
            return component.layoutWidth
        }
        return 0
    }

    fun getItemHeight(position: Int): Int {
        return computeItemHeight(position)
    }

    fun getItemWidth(position: Int): Int {
        return computeItemWidth(position)
    }

    override fun getItemCount(): Int {
        return getChildCount()
    }

    override fun getItemId(position: Int): Long {
        // Every position without a list-item element shares the id -1900; all others use the
        // element's __id.
        val node = getChildNodeByAdapterPosition(position) ?: return -1900
        return node.__id.toLong()
    }


    override fun getItemLayoutParams(position: Int, lp: RecyclerView.LayoutParams) {
        val component = getComponentAt(position)
        val listItemElement = component?.let { getListItemNode(it) }
        // Params stay untouched unless both the component and its list-item element exist. Each
        // margin is the flex margin plus the offset, rounded per side.
        if (component != null && listItemElement != null) {
            lp.height = component.layoutHeight
            lp.width = component.layoutWidth
            lp.leftMargin = (listItemElement.getMargin(FlexEdge.LEFT) + listItemElement.listItemOffsetLeft).roundToInt()
            lp.topMargin = (listItemElement.getMargin(FlexEdge.TOP) + listItemElement.listItemOffsetTop).roundToInt()
            lp.rightMargin = (listItemElement.getMargin(FlexEdge.RIGHT) + listItemElement.listItemOffsetRight).roundToInt()
            lp.bottomMargin = (listItemElement.getMargin(FlexEdge.BOTTOM) + listItemElement.listItemOffsetBottom).roundToInt()
        }
    }


    /**
     * 记录到onCreateViewHolder
     */
    var curPosition: Int = 0

    /**
     * Besides returning the type, this stores the position in curPosition, which
     * onCreateViewHolder reads because viewType alone does not identify the element. Positions
     * without an element get type -1.
     */
    override fun getItemViewType(position: Int): Int {
        curPosition = position
        val listItemElement = getChildNodeByAdapterPosition(position) ?: return -1
        return listItemElement.getItemViewType()
    }

    override fun onBindViewHolder(recyclerViewHolder: UniRecyclerViewHolder, position: Int) {
        val holderView = recyclerViewHolder.itemView
        applyLayoutParams(holderView, position)
        val oldNode = recyclerViewHolder.node
        val newNode = getChildNodeByAdapterPosition(position)
        // The element leaving the holder goes lazy and the incoming one becomes active before any
        // attribute transfer.
        if (oldNode != null) {
            oldNode.setLazy(true)
        }
        newNode?.setLazy(false)
        // Attributes are transferred only when the holder moves between two distinct elements. A
        // first bind or a rebind of the same element skips the update.
        if (oldNode != null && newNode != null && oldNode !== newNode) { //更新属性
            // diff 在 reset 之前进行，这里 reset 后 update 属性
            val changes = AdapterNodeUpdater.diffNodes(oldNode, newNode)
            AdapterNodeUpdater.resetNodes(container.proxy, changes)
            AdapterNodeUpdater.updateNodes(container.proxy, container.id, newNode, changes)
            AdapterNodeUpdater.commitNodes(container.proxy, changes)
        }
        if (newNode != null) {
            recyclerViewHolder.node = newNode
        } else {
            recyclerViewHolder.node = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UniRecyclerViewHolder {
        var newNode: UniListItemElementImpl? = null
        newNode = getChildNodeByAdapterPosition(curPosition)
        if (null != newNode) {
            // Host views are created even for pull header and footer items, although those holders
            // get an empty FrameLayout as their item view.
            val holderView = createItemHostView(newNode)
            // A pull header is only special at position 0; a pull footer is special at any
            // position.
            if (curPosition == 0 && newNode.isPullHeader) {
                return UniRecyclerViewHolder(FrameLayout(parent.context), newNode)
            }
            if (newNode.isPullFooter) {
                return UniRecyclerViewHolder(FrameLayout(parent.context), newNode)
            }
            return if (isStickyPosition(curPosition)) {
                // Sticky items are shown through a proxy view built around the host view.
                val stickyProxy = recyclerView.createStickyProxy(parent.context, holderView)
                UniRecyclerViewHolder(stickyProxy, newNode)
            } else {
                if (null != holderView) UniRecyclerViewHolder(holderView, newNode) else {
                    // A non-sticky element whose host view is missing fails with its destroy
                    // state, view type, id and recycler view in the message.
                    throw IllegalArgumentException("onCreateViewHolder error!,isDestroy:" + newNode.isDestroy() + ",viewType:" +
                            viewType + ",id:" + newNode.__id + ",view:" + recyclerView)
                }
            }
        }
        // A position with no list-item element gets an empty FrameLayout holder with a null node.
        return UniRecyclerViewHolder(FrameLayout(parent.context), newNode)
    }


    fun recycleItemHostView(itemNode: UniElementImpl) {
        // Marking the element lazy before deleting its host views matches the lazy state that
        // onBindViewHolder gives elements without a view.
        itemNode.setLazy(true)
        container.proxy.deleteHostViewRecursive(itemNode.__id)
    }



    override fun isStickyPosition(position: Int): Boolean {
        // Out-of-range positions are never sticky.
        if (position < 0 || position >= itemCount) {
            return false
        }
        return getChildNodeByAdapterPosition(position)?.shouldSticky() ?: false
    }

    override fun toString(): String {
        return "RecyclerListAdapter: itemCount:$itemCount"
    }

    fun applyLayoutParams(itemView: View, position: Int) {
        val layoutParams = resolveLayoutParams(itemView)
        val node = getChildNodeByAdapterPosition(position)
        // Missing elements and pull header or footer items keep their current params.
        if (node == null || node.isPullHeader || node.isPullFooter) {
            return
        }
        // Both layout modes take the size from the component's layout.
        if (ListLayoutHelper.isStaggeredGrid(recyclerView)) {
            layoutParams.height = node.getComponent()!!.layoutHeight
            layoutParams.width = node.getComponent()!!.layoutWidth
        } else {
            layoutParams.height = node.getComponent()!!.layoutHeight
            layoutParams.width = node.getComponent()!!.layoutWidth
        }
        // A sticky proxy fills the cross axis and uses only the list offsets as margins, leaving
        // out the flex margins that ordinary items add.
        if (itemView is UniStickyProxyView) {
            if (recyclerView.orientation == RecyclerView.VERTICAL) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            layoutParams.leftMargin = node.listItemOffsetLeft.roundToInt()
            layoutParams.topMargin = node.listItemOffsetTop.roundToInt()
            layoutParams.rightMargin = node.listItemOffsetRight.roundToInt()
            layoutParams.bottomMargin = node.listItemOffsetBottom.roundToInt()
        } else {
            layoutParams.leftMargin = (node.getMargin(FlexEdge.LEFT) + node.listItemOffsetLeft).roundToInt()
            layoutParams.topMargin = (node.getMargin(FlexEdge.TOP) + node.listItemOffsetTop).roundToInt()
            layoutParams.rightMargin = (node.getMargin(FlexEdge.RIGHT) + node.listItemOffsetRight).roundToInt()
            layoutParams.bottomMargin = (node.getMargin(FlexEdge.BOTTOM) + node.listItemOffsetBottom).roundToInt()
        }
        itemView.layoutParams = layoutParams
    }

    fun resolveLayoutParams(itemView: View): RecyclerView.LayoutParams {
        val oldParams = itemView.layoutParams
        val params = oldParams as? RecyclerView.LayoutParams
        // Existing RecyclerView params are reused as they are. Otherwise new params start at
        // MATCH_PARENT width and zero height until applyLayoutParams overwrites them.
        return params ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    /**
     * 获取组件上的ListItemNode
     * @param component
     * @return
     */
    fun getListItemNode(component: IComponent): UniListItemElementImpl? {
        // Null when the component data is not BasicComponentData or its node is not a list-item
        // element.
        val componentData = component.componentData as? BasicComponentData
        return componentData?.node as? UniListItemElementImpl
    }
}
