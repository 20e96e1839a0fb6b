/*
 * Backs a scroll view element by recording its scroll axes, direction and type from attributes and
 * driving the BasicScrollContainerComponent it owns. Scroll queries and commands are converted
 * between dip and px, and nested-scroll hooks are passed to listeners as events. Each child is
 * inspected as it is added, for the refresher slot, sticky elements and a nested body. Around
 * every layout pass, the nested type hides plain flex children beforehand and totals header
 * heights afterwards. setAttrProp only stores the axis flags, and layoutBefore turns them into a
 * direction when no explicit direction attribute exists.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.BasicScrollContainerComponent
import io.dcloud.uniapp.ui.view.list.RecyclerListContract
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer
import io.dcloud.uniapp.util.UniUtil

import kotlin.math.roundToInt

open class UniScrollViewElementImpl(data: INodeData, pageNode: PageNode) :
    UniElementImpl(data, pageNode), UniScrollViewElement {

    /**
     * scrollTop and scrollLeft start as "0", so both attributes exist before anything sets them.
     */
    init {
        attributes["scrollTop"] = "0"
        attributes["scrollLeft"] = "0"
        originIgnorePaddingAndBorder = true
    }

    /**
     * Set by setAttrProp; layoutBefore reads this flag only when the "scrollX" attribute key is
     * present.
     */
    var scrollX = false

    var scrollY = false

    /**
     * Set eagerly in addChildAt, so it is true before the first layout, and rebuilt in layoutAfter
     * for the nested type.
     */
    var hasNestedScrollBody = false

    /**
     * Sum of nested header heights, each rounded on its own, rebuilt in layoutAfter; headers of
     * 40.4 and 59.6 give 40 + 60 = 100.
     */
    var nestedHeadersHeight = 0

    /**
     * Only "nested" changes layout here, and unlike direction and the axis flags this value is not
     * forwarded to componentProps.
     */
    var scrollType: String? = null

    var scrollDirection: String? = null

    /**
     * Latches true once a sticky header or sticky section child is added; nothing in this class
     * resets it.
     */
    var shouldSticky = false

    /**
     * Listeners call consumed with dip amounts, which are stored as px integers for
     * nestedPreScroll to read back.
     */
    class NodeNestedPreScrollEvent(deltaX: Number, deltaY: Number, isTouch: Boolean) :
        UniNestedPreScrollEvent("nestedprescroll", deltaX, deltaY, isTouch) {
        var consumedX = 0
        var consumedY = 0
        override fun consumed(x: Number, y: Number) {
            consumedX = UniUtil.value2px(x).toInt()
            consumedY = UniUtil.value2px(y).toInt()
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Converts the px deltas to dip, dispatches the event, then copies the listener-reported px
     * consumption into consumed[0] and consumed[1]. If no listener calls consumed, both are 0. The
     * consumed array needs at least two slots.
     */
    fun nestedPreScroll(deltaX: Int, deltaY: Int, consumed: IntArray, isTouch: Boolean) {
        val event = NodeNestedPreScrollEvent(
            UniUtil.value2dip(deltaX),
            UniUtil.value2dip(
                deltaY
            ),
            isTouch
        )
        this.dispatchEvent(event.type, event)
        consumed[0] = event.consumedX
        consumed[1] = event.consumedY
    }

    /**
     * Returns false when the id matches no element or no startnestedscroll callback is registered.
     * Otherwise it returns the callback's result read as a boolean, with false as the fallback.
     */
    fun startNestedScroll(id: String, isTouch: Boolean): Boolean {
        val target = pageNode.document.getNativeElementById(id)
        val callback = getUniCallbackWrapper("startnestedscroll")
        if (target != null && callback != null) {
            val event = UniStartNestedScrollEvent("startnestedscroll", target, isTouch)
            val re = callback.invoke(event)
            return UniUtil.getBoolean(re, false)
        }
        return false

    }

    fun stopNestedScroll(isTouch: Boolean) {
        val event = UniStopNestedScrollEvent("stopnestedscroll", isTouch)
        this.dispatchEvent(event.type, event)
    }


    /**
     * Prefers the inner view's own scroll width. A plain container view uses this element's width,
     * with NaN treated as 0. When the component is not a scroll container or has no inner view,
     * the element's width is returned directly in dip.
     */
    override fun getScrollWidth(): Float? {
        // * 这里尝试获取一下内部view的宽度
        val component = this.component
        if (component != null && component is BasicScrollContainerComponent<*>) {
            val innerView = component.innerView
            if (innerView != null) {
                val len: Number
                if (innerView is ScrollContainer) {
                    len = innerView.getScrollWidth()
                } else if (innerView is RecyclerListContract) {
                    // 适配recyclerview 的情况
                    len = innerView.getScrollWidth()
                } else {
                    // 对于containerview 来讲，内部的scrollview 就是自己本身的宽度，
                    val width = this.getWidth()
                    len = if (width.isNaN()) 0f else width
                }
                return UniUtil.value2dip(len)
            }
        }

        return UniUtil.value2dip(this.getWidth())

    }

    /**
     * Same lookup order as getScrollWidth, on the vertical axis.
     */
    override fun getScrollHeight(): Float? {


        // * 这里尝试获取一下内部view的高度
        val component = this.component
        if (component != null && component is BasicScrollContainerComponent<*>) {
            val innerView = component.innerView
            if (innerView != null) {
                val len: Number
                if (innerView is ScrollContainer) {
                    len = innerView.getScrollHeight()
                } else if (innerView is RecyclerListContract) {
                    // 适配recyclerview 的情况
                    len = innerView.getScrollHeight()
                } else {
                    // 对于containerview 来讲，内部的scrollview 就是自己本身的高度，
                    val height = this.getHeight()
                    len = if (height.isNaN()) 0f else height
                }
                return UniUtil.value2dip(len)
            }
        }

        return UniUtil.value2dip(this.getHeight())

    }


    /**
     * A refresher-slot child is locked to absolute position and made lazy. It gets width 100%
     * unless its style already sets a width, so it spans the scroll view. Other children are left
     * untouched, and subclasses may override this.
     */
    open fun checkChildrenSlot(aChild: UniElement) {
        val slot = UniUtil.getString(aChild.getAttribute("slot"))
        if (slot == "refresher" && aChild is UniElementImpl) {
            aChild.lockStyle["position"] = "absolute"
            aChild.setLazy(true)
            aChild.setPosition("absolute")

            if (!aChild.getStyleMap().containsKey("width")) {
                aChild.updateProps("width", "100%", null);
            }

        }

    }


    /**
     * Reads componentAttrs rather than attributes, parsed as a float with 0 when absent or
     * unreadable.
     */
    override fun getScrollLeft(): Number {
        return UniUtil.getFloat(componentAttrs["scrollLeft"], 0f)
    }

    override fun getScrollTop(): Number {
        return UniUtil.getFloat(componentAttrs["scrollTop"], 0f)
    }

    override fun setScrollLeft(value: Number) {
        setAnyAttribute("scrollLeft", value)
    }

    override fun setScrollTop(value: Number) {
        setAnyAttribute("scrollTop", value)
    }


    /**
     * Converts dip to px integers; does nothing when there is no component or it is not a scroll
     * container.
     */
    override fun scrollTo(x: Number, y: Number) {
        val component = this.component
        if (component == null || component !is BasicScrollContainerComponent<*>) {
            return
        }
        component.scrollTo(UniUtil.value2px(x).toInt(), UniUtil.value2px(y).toInt())

    }

    /**
     * Unlike scrollTo, this acts only on the UI thread, and calls from any other thread are
     * dropped without effect.
     */
    override fun scrollBy(x: Number, y: Number) {
        val component = this.component
        if (component == null || component !is BasicScrollContainerComponent<*>) {
            return
        }
        var queue = UniSDKEngine.queueManager
        if (queue.isOnUIThread()) {
            component.scrollBy(UniUtil.value2px(x).toInt(), UniUtil.value2px(y).toInt())
        }

    }

    /**
     * Returns true for the keys handled here. direction, scrollX and scrollY are also forwarded to
     * componentProps and mark the element updated, while type is kept only locally. An unreadable
     * boolean keeps the current flag value.
     */
    override fun setAttrProp(
        key: String,
        value: Any?,
        componentProps: MutableMap<String, Any?>?
    ): Boolean {

        when (key) {

            "type" -> {
                scrollType = UniUtil.getString(value)
                return true
            }

            "direction" -> {
                scrollDirection = UniUtil.getString(value)
                componentProps?.put(key, value)
                markUpdated()
                return true
            }


            "scrollY" -> {
                scrollY = UniUtil.getBoolean(value, scrollY)
                componentProps?.put(key, value)
                markUpdated()
                return true
            }

            "scrollX" -> {
                scrollX = UniUtil.getBoolean(value, scrollX)
                componentProps?.put(key, value)
                markUpdated()
                return true;
            }


            else -> {
                return super.setAttrProp(key, value, componentProps)
            }
        }

    }

    private fun checkChildrenSticky(aChild: UniElement) {
        if (aChild is UniStickyHeaderElement || aChild is UniStickySectionElement) {
            shouldSticky = true
        }

    }

    /**
     * Only UniElement children are inspected, before insertion is delegated to the base class.
     */
    override fun addChildAt(child: FlexNode, i: Int) {
        if (child is UniElement) {

            checkChildrenSlot(child)
            checkChildrenSticky(child)

            if (child is UniNestedScrollBodyElement) {
                hasNestedScrollBody = true
            }
        }
        super.addChildAt(child, i)
    }

    override fun layoutBefore() {

        // With no explicit direction, the default is vertical. If both axis keys exist, it becomes
        // horizontal when scrollX is set, else none when scrollY is false. If only scrollY exists
        // and is false, it becomes none; if only scrollX exists and is true, it becomes
        // horizontal. Example: scrollX=true and scrollY=true gives horizontal.
        if (!attributes.containsKey("direction")) {
            val scrollYAttr = attributes.containsKey("scrollY")
            val scrollXAttr = attributes.containsKey("scrollX")
            this.scrollDirection = "vertical"
            if (scrollYAttr && scrollXAttr) {
                if (scrollX) {
                    this.scrollDirection = "horizontal"
                } else if (!scrollY) {
                    this.scrollDirection = "none"
                }
            } else if (scrollYAttr) {
                if (!scrollY) {
                    this.scrollDirection = "none"
                }
            } else if (scrollXAttr && scrollX) {
                this.scrollDirection = "horizontal"
            }
        }



        // For the nested type, every child except the nested body, nested headers and the
        // refresher-slot child is hidden. Only children whose display is FLEX are switched to
        // NONE; other display values stay as they are.
        if (this.scrollType == "nested") {
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                if (child is UniNestedScrollBodyElement) {
                    continue
                }

                if (child is UniNestedScrollHeaderElement) {
                    continue
                }

                if (child is IUniNativeElement && child.getAnyAttribute("slot") == "refresher"){
                    continue
                }

                if (child.display == FlexDisplay.FLEX) {
                    child.display = FlexDisplay.NONE
                }
            }
        }
        super.layoutBefore()
    }

    override fun layoutAfter() {
        // Both values are rebuilt from the current children after every layout, so the count
        // follows the children present at that pass.
        if (this.scrollType == "nested") {
            hasNestedScrollBody = false
            nestedHeadersHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is UniNestedScrollBodyElement) {
                    hasNestedScrollBody = true
                    continue
                }
                if (child is UniNestedScrollHeaderElement) {
                    nestedHeadersHeight += child.layoutHeight.roundToInt()
                }
            }
        }

        super.layoutAfter()
    }
}
