/*
 * Lays out a masonry-style water-flow list by hand after the base list layout has run. Attribute
 * setters record gaps, padding and column count in px, set gridUpdate and mark the element
 * updated. layoutBefore then picks the load-more footer and pushes the grid settings. layoutAfter
 * places each flow item in whichever column is currently shortest and caches its start, end,
 * column and offset. The tallest column plus bottom padding becomes the scroll range that is sent
 * to the WaterFlowComponent.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.waterflow.WaterFlowComponent
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UTSArray
import kotlin.math.roundToInt

class UniWaterFlowElementImpl : UniListViewElementImpl, UniWaterFlowElement {
    constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode)

    val TAG = "UniWaterFlowElement"
    var crossAxisGap = 0F
    var crossAxisGapPx = 0F
    var footerItem: io.dcloud.uniapp.runtime.UniFlowItemElementImpl? = null
    var mainAxisGap = 0F
    var mainAxisGapPx = 0F
    var padding: FloatArray = floatArrayOf(0F, 0F, 0F, 0F)
    var crossAxisCount = 2
    var gridViewType = "masonry"
    var waterFlowVerticalScrollRange = 0
    /**
     * Starts true so the first layoutBefore sends the grid settings; every gap, padding or
     * column-count change sets it again.
     */
    private var gridUpdate = true

    /**
     * One column; endLine is the px position where its last placed item ends, top padding
     * included.
     */
    class Span(var index: Int) {
        var endLine = 0
    }

    /**
     * After reSetSpans this holds exactly crossAxisCount spans; getNextSpan and getMaxHeightSpan
     * index it directly, so it must not be empty when they run.
     */
    private val spans: MutableList<Span> = mutableListOf()
    override fun checkChildrenTag(name: String): Boolean {
        return name == "flow-item" || name == "list-item" || name == "comment"
    }

    /**
     * A child in the refresher slot is taken out of the grid: it is positioned absolutely, the
     * position is locked in its style, and it is loaded lazily.
     */
    override fun checkChildrenSlot(aChild: UniElement) {
        // refresher 单独布局
        if (aChild.getAttribute("slot") == "refresher" && aChild is io.dcloud.uniapp.runtime.UniElementImpl) {
            (aChild as io.dcloud.uniapp.runtime.UniElementImpl).setPosition("absolute")
            aChild.isGridItemLayout = false
            aChild.lockStyle["position"] = "absolute"
            aChild.setLazy(true)
        }
    }

    override fun layoutAfter() {
        super.layoutAfter()
        layoutSpanAssignments()
    }

    private fun layoutSpanAssignments() {
        if (!hasUpdates()) {
            // 已经布局过了 不用重新计算
            return
        }
        // For any other gridViewType, item positions and the scroll range are left untouched.
        if (gridViewType == "masonry") {
            reSetSpans(crossAxisCount)
            var index = 0
            val gap = mainAxisGapPx.toInt()
            for (i in 0 until childCount) {

                val gridItem = getChildAt(i) as? io.dcloud.uniapp.runtime.UniFlowItemElementImpl
                if (gridItem != null) {
                    val span = getNextSpan()
                    // Items in the first crossAxisCount slots start below the top padding, and
                    // later ones start one main-axis gap below the end of their column. Example
                    // with 2 columns, top padding 10, gap 8 and heights 100, 50, 40: item 0 goes
                    // to column 0 at 10..110, item 1 to column 1 at 10..60, and item 2 to the
                    // shorter column 1 at 68..108.
                    gridItem.cachedStart = (if (index >= crossAxisCount) span.endLine + gap else span.endLine + padding[0].toInt())
                    // An item with no measured height (NaN) takes no space, so its column's end
                    // stays at the item's start.
                    if (!gridItem.layoutHeight.isNaN()) {
                        span.endLine = (gridItem.cachedStart + gridItem.layoutHeight.roundToInt())
                    } else {
                        span.endLine = (gridItem.cachedStart)
                    }
                    gridItem.cachedEnd = (span.endLine)
                    gridItem.position = (index)
                    gridItem.spanIndex = (span.index)
                    // offset records the space added above the item, using the same choice that
                    // was made for cachedStart.
                    gridItem.offset = (if (index >= crossAxisCount) gap else padding[0].toInt())
                    index += 1
                }
            }
            // In the example above the range is 110 plus padding[2]; the component is then told to
            // refresh its scroll range.
            waterFlowVerticalScrollRange = getMaxHeightSpan().endLine + padding[2].toInt()
            (component as? WaterFlowComponent)?.updateWaterFlowVerticalScrollRange()
        }
    }

    private fun reSetSpans(crossAxisCount: Int) {
        spans.clear()
        for (i in 0 until crossAxisCount) {
            spans.add(Span(i))
        }
    }

    // 找到最短的 Span 进行布局
    private fun getNextSpan(): Span {
        // Strict less-than keeps the lowest column index on ties, so equal columns fill from left
        // to right; with ends of 300 and 200, column 1 is chosen.
        var span = spans[0]
        for (i in 0 until crossAxisCount) {
            if (spans[i].endLine < span.endLine) {
                span = spans[i]
            }
        }
        return span
    }

    private fun getMaxHeightSpan(): Span {
        var span = spans[0]
        // Because this starts at 0, the first column is returned when every column ends at 0.
        var maxEndLine = 0
        for (i in 0 until crossAxisCount) {
            if (spans[i].endLine > maxEndLine) {
                maxEndLine = spans[i].endLine
                span = spans[i]
            }
        }
        return span
    }

    /**
     * Walks the children from the end and looks only at the last flow item. If that item is in the
     * load-more slot, it becomes the footer: it is marked full-span and taken out of grid item
     * layout, after any different earlier footer has been turned back into a normal grid item.
     */
    private fun checkLoadMore() {
        // 遍历找 fullSpan
        for (i in getChildNodes().lastIndex downTo 0) {
            val child = getChildNodes()[i]
            if (child is io.dcloud.uniapp.runtime.UniFlowItemElementImpl) {
                val fullSpan = child.getAttribute("slot") == "load-more"
                if (footerItem != child) {
                    footerItem?.let {
                        it.isFullSpan = false
                        if (!it.isGridItemLayout) {
                            it.isGridItemLayout = true
                        }
                    }
                    if (fullSpan) {
                        footerItem = child
                        footerItem?.let {
                            it.isFullSpan = fullSpan
                            if (it.isGridItemLayout) {
                                child.isGridItemLayout = false
                            }
                        }
                        break
                    }
                }
                // This break is reached for any flow item, so children before the last flow item
                // are never inspected.
                break
            }
        }
    }

    override fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        when (key) {
            "mainAxisGap" -> {
                val newValue = UniUtil.getFloat(value, mainAxisGap)
                // A change is detected on the raw float, but the px value is what gets stored and
                // forwarded in componentProps; an unchanged value still returns true, which
                // consumes the key.
                if (newValue != mainAxisGap) {
                    mainAxisGap = newValue
                    gridUpdate = true
                    mainAxisGapPx = UniUtil.value2px(value)
                    componentProps?.set(key, mainAxisGapPx)
                    markUpdated()
                }
                return true
            }

            "crossAxisGap" -> {
                val newValue = UniUtil.getFloat(value, crossAxisGap)
                if (newValue != crossAxisGap) {
                    crossAxisGap = newValue
                    gridUpdate = true
                    crossAxisGapPx = UniUtil.value2px(value)
                    componentProps?.set(key, crossAxisGapPx)
                    markUpdated()
                }
                return true
            }

            "padding" -> {
                (value as? UTSArray<Number>)?.let { item ->
                    padding[0] = UniUtil.value2px(item[0])
                    padding[1] = UniUtil.value2px(item[1])
                    padding[2] = UniUtil.value2px(item[2])
                    padding[3] = UniUtil.value2px(item[3])
                    // Unlike the gaps, padding is always treated as changed. Index 0 serves as top
                    // spacing and index 2 as bottom spacing in the masonry pass, and a value that
                    // is not an array is ignored.
                    gridUpdate = true
                    componentProps?.set(key, padding)
                    markUpdated()
                }
                return true
            }

            "direction" -> {
                // direction and type are accepted and ignored, so they never reach the base class.
                return true
            }
            "type" -> {
                return true
            }
            "crossAxisCount" -> {
                val newValue = UniUtil.getInt(value, crossAxisCount)
                // Counts below 1 are ignored, which keeps spans non-empty; the raw value, not a
                // converted one, goes into componentProps.
                if (newValue > 0 && newValue != crossAxisCount) {
                    crossAxisCount = newValue
                    gridUpdate = true
                    componentProps?.set(key, value)
                    markUpdated()
                }
                return true
            }
        }
        return super.setAttrProp(key, value, componentProps)
    }

    /**
     * checkLoadMore runs before the base layout so that the footer's full-span and grid flags are
     * in place when it lays out; setGridLayout is sent only once after a batch of changes.
     */
    override fun layoutBefore() {
        checkLoadMore()
        if (gridUpdate) {
            gridUpdate = false  //防止相同的值不停的更新
            setGridLayout(padding, crossAxisCount, mainAxisGapPx, crossAxisGapPx)
        }
        super.layoutBefore()
    }

    /**
     * The footer reference and the spans are cleared before the base teardown, so nothing here
     * still points at child elements.
     */
    override fun destroy() {
        footerItem = null
        spans.clear()
        super.destroy()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

}
