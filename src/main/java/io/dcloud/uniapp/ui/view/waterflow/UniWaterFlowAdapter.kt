/*
 * Backs a waterfall RecyclerView with the children of a WaterFlowComponent, where each adapter
 * position maps to a UniFlowItemElementImpl node. Host views are created on demand through the
 * component's proxy and moved into UniFlowHolderView rows when a holder is bound, while pull
 * header and footer nodes get plain FrameLayouts. `getItemViewType` records the position that
 * `onCreateViewHolder` later reads, so creation depends on RecyclerView asking for the view type
 * right before it creates a holder. When a holder is rebound to a different node, the differences
 * between the nodes are applied through AdapterNodeUpdater in prepare, apply and finish order.
 */
package io.dcloud.uniapp.ui.view.waterflow

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ICustomRecyclerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import io.dcloud.apicompat.AdapterNodeUpdater
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniFlowItemElementImpl
import io.dcloud.uniapp.ui.component.BasicComponentData
import io.dcloud.uniapp.ui.component.waterflow.WaterFlowComponent

@SuppressLint("CheckResult")
class UniWaterFlowAdapter(
    private val component: WaterFlowComponent,
    private var layoutType: String,
) : RecyclerView.Adapter<UniFlowViewHolder>(), ICustomRecyclerAdapter {
    private val logTag = "UniGridViewAdapter"
    private val invalidViewType: Int = -1

    private var currentPosition: Int = 0;

    override fun getItemViewType(position: Int): Int {
        // This position is stored for `onCreateViewHolder`, which takes its node from here instead
        // of from the viewType it receives. Positions with no node report -1.
        currentPosition = position
        val child = getChildNodeByAdapterPosition(position) ?: return invalidViewType
        val viewType = child.getItemViewType()
        return viewType
    }

    override fun getItemCount(): Int {
        return component.getChildCount();
    }

    override fun onBindViewHolder(holder: UniFlowViewHolder, position: Int) {
        val oldItem = holder.getNode()
        val newItem = getChildNodeByAdapterPosition(position)
        // The node that is leaving the holder is marked lazy and the incoming node is not, which
        // keeps only bound nodes active.
        if (null != oldItem) {
            oldItem.setLazy(true)
        }
        if (null != newItem) {
            newItem.setLazy(false)
        }
        // A diff is made only when the holder already had a node and it is a different instance
        // from the new one. On first binds and on rebinds of the same node, this step is skipped.
        if (null != oldItem && null != newItem && oldItem !== newItem) {
            val diff = AdapterNodeUpdater.collectChanges(oldItem, newItem)
            AdapterNodeUpdater.prepareChanges(component.proxy, diff)
            AdapterNodeUpdater.applyChanges(
                component.proxy,
                component.id,
                newItem,
                diff
            )
            AdapterNodeUpdater.finishChanges(
                component.proxy,
                diff
            )
        }
        holder.setNode(newItem)
        val holderView = holder.itemView
        bindHolderView(holderView, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UniFlowViewHolder {
        // `createFlowItemView` runs before the header and footer checks, so host views are built
        // even for nodes that end up in an empty FrameLayout. A header is recognized only at
        // position 0.
        val item = getChildNodeByAdapterPosition(currentPosition)
        if (null != item) {
            /**
             *  注意createFlowItemView内部
             *  如果已经存在hostView,并且不想用lazy技术，就创建就行
             */
            val view = createFlowItemView(item)
            if (currentPosition == 0 && item.isPullHeader) {
                return UniFlowViewHolder(FrameLayout(parent.context), item)
            } else if (item.isPullFooter) {
                return UniFlowViewHolder(FrameLayout(parent.context), item)
            }
            if (null == view) {
                throw IllegalArgumentException(
                    "GridView onCreateViewHolder error!,isDestroy:" + item.isDestroy() + ",viewType:" + viewType + ",id:" + item.__id + ",view:" + component.innerView
                        .toString()
                )
            }
            return UniFlowViewHolder(UniFlowHolderView(parent.context, view), item)
        } else {
            return UniFlowViewHolder(FrameLayout(parent.context), null)
        }
    }

    fun createFlowItemView(item: UniFlowItemElementImpl): UniFlowItemView? {
        // An existing host view is torn down first when the node asks for it, unless the node is
        // sticky. In either case the host view tree is then built recursively under this
        // component's id.
        if (item.needDeleteExistHostView() && !item.shouldSticky()) {
            deleteHostView(item)
        }
        item.setLazy(false)
        component.proxy
            .createHostViewRecursive(this.component.id, item.__id, true)
        val hostView = item.getComponent()!!.hostView
        // Only a UniFlowItemView can be placed in a holder. Any other host view gives null, and
        // `onCreateViewHolder` turns that into an exception.
        return if (hostView is UniFlowItemView) {
            hostView
        } else {
            null
        }
    }

    fun deleteHostView(item: UniElementImpl) {
        item.setLazy(true)
        component.proxy.deleteHostViewRecursive(item.__id);
    }

    override fun getChildNodeByAdapterPosition(adapterPosition: Int): UniFlowItemElementImpl? {
        // Out-of-range positions, children without BasicComponentData, and nodes of another type
        // all give null.
        val field = if ((adapterPosition < (component.getChildCount()) && adapterPosition >= 0)) {
            component.getChildAt(adapterPosition)
        } else {
            null
        }
        if (null != field) {
            val componentData = field.componentData
            val node = if (componentData is BasicComponentData) {
                componentData.node
            } else {
                null
            }
            if (node is UniFlowItemElementImpl) {
                return node
            }
        }
        return null
    }

    private fun bindHolderView(holderView: View?, position: Int) {
        val node = getChildNodeByAdapterPosition(position) ?: return
        // Header, footer and empty holders are FrameLayouts and are skipped here. Only
        // UniFlowHolderView rows receive the node's host view.
        val holderView = holderView as? UniFlowHolderView ?: return
        val component = node.getComponent()!!
        val nodeView = component.hostView!!
        holderView.flowItemView = nodeView as UniFlowItemView
        holderView.layoutParams = createLayoutParams(holderView)
        (holderView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.apply {
            // Full-span applies only under the staggered layout, so a node that spans all columns
            // takes a whole row.
            this.isFullSpan = node.isFullSpan
        }
        val flowItemView = holderView.flowItemView
        // The item's size comes from the component's computed layout width and height. These
        // values also feed the column slack that SpacesItemDecoration derives.
        flowItemView.layoutParams!!.width = node.getComponent()!!.layoutWidth
        flowItemView.layoutParams!!.height = node.getComponent()!!.layoutHeight
    }

    private fun createLayoutParams(holderView: UniFlowHolderView): RecyclerView.LayoutParams {
        // Params already on the holder are kept, so a later `setLayoutType` affects only holders
        // that have no RecyclerView params yet.
        var layoutParams = holderView.layoutParams as? RecyclerView.LayoutParams
        if (null == layoutParams) {
            //WRAP_CONTENT 列表自适应高/宽
            layoutParams = when (layoutType) {
                "masonry" -> {
                    // 交错网格布局
                    StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }

                "aligned" -> {
                    // 两端对齐的网格布局
                    GridLayoutManager.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }

                else -> {
                    RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        return layoutParams!!
    }

    fun setLayoutType(newLayoutType: String) {
        if (this.layoutType != newLayoutType) {
            this.layoutType = newLayoutType
        }
    }
}
