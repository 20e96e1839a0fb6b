/*
 * Binds a page component's swiper attributes to a Swiper2View and turns the view's change,
 * transition and animation-finish callbacks into page events. Attribute keys pass through
 * setAttrProperty to the view. The change listener clamps the reported index, records currentIndex
 * and currentItemId, sends a change event when one is registered, and 200 ms later writes both
 * back into the component data without rendering. A 'current' attribute present at creation is
 * held in initIndex and applied from addSubView once enough children exist. Removing children
 * pulls currentIndex back to the last remaining child.
 */
package io.dcloud.uniapp.ui.component.swiper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.apicompat.SwiperChangeListener
import io.dcloud.apicompat.SwiperTransitionListener
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEvent
import io.dcloud.uniapp.runtime.UniSwiperAnimationFinishEventDetail
import io.dcloud.uniapp.runtime.UniSwiperChangeEvent
import io.dcloud.uniapp.runtime.UniSwiperChangeEventDetail
import io.dcloud.uniapp.runtime.UniSwiperTransitionEvent
import io.dcloud.uniapp.runtime.UniSwiperTransitionEventDetail
import io.dcloud.uniapp.ui.component.BasicContainerComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.view.swiper2.Swiper2View
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf

class SwiperComponent2(proxy: PageProxy, componentData: IComponentData) :
    BasicContainerComponent<Swiper2View>(proxy, componentData) {

    /**
     * Pending task that applies initIndex after children are added. It is created only when absent
     * and cleared once it runs, so repeated addSubView calls reschedule the same task.
     */
    private var initRunnable: Runnable? = null
    /**
     * Start index taken from the 'current' attribute in initComponentView; -1 means nothing is
     * pending, and it is reset to -1 once the index is applied.
     */
    private var initIndex = -1

    /**
     * 当前显示item的下标
     */
    private var currentIndex = -1

    /**
     * 当前显示item的id
     */
    private var currentItemId = ""

    private val swiperChangeListener = object : SwiperChangeListener {
        override fun onSwiperChange(index: Int, source: String) {
            // Clamps the view's index into the child range: with 3 children, 5 becomes 2 and -1
            // becomes 0. With no children, a non-negative index passes through unchanged.
            currentIndex = when {
                index >= childCount() && childCount() > 0 -> {
                    childCount() - 1
                }
                index < 0 -> {
                    0
                }
                else -> {
                    index
                }
            }
            // An empty string results when the index is out of range or the child is not a swiper
            // item.
            currentItemId = getSwiperItemId(currentIndex)
            if (containsEvent(SwiperConstants.EVENT_CHANGE)) {
                val event = UniSwiperChangeEvent(
                    SwiperConstants.EVENT_CHANGE, UniSwiperChangeEventDetail(
                        currentIndex, source

                    )
                )
                sendEvent(SwiperConstants.EVENT_CHANGE, event)
            }
            // Writes the position back into component data after 200 ms on the DOM queue without a
            // render. The task reads currentIndex and currentItemId when it runs, so a later
            // change within those 200 ms is the value stored.
            UniSDKEngine.queueManager.runOnDomQueueDelay(
                {
                    componentData.updateAttrsWithoutRender(
                        utsMapOf(
                            "current" to currentIndex,
                            "currentItemId" to currentItemId
                        )
                    )
                },200L
            )
        }
    }
    /**
     * Both callbacks produce an event only when a listener for that event type is registered.
     */
    private val swiperTransitionListener = object : SwiperTransitionListener {
        override fun onTransition(
            dx: Float,
            dy: Float
        ) {
            if (containsEvent(SwiperConstants.EVENT_TRANSITION)) {
                // Offsets are converted with UniUtil.value2dip before they are sent.
                val event = UniSwiperTransitionEvent(
                    SwiperConstants.EVENT_TRANSITION,
                    UniSwiperTransitionEventDetail(
                        UniUtil.value2dip(dx),
                        UniUtil.value2dip(dy)
                    )
                )
                sendEvent(SwiperConstants.EVENT_TRANSITION, event)
            }
        }

        override fun onAnimationFinish(index: Int, source: String) {
            if (containsEvent(SwiperConstants.EVENT_ANIMATIONFINISH)) {
                val event = UniSwiperAnimationFinishEvent(
                    SwiperConstants.EVENT_ANIMATIONFINISH,
                    UniSwiperAnimationFinishEventDetail(
                        index,
                        source
                    )
                )
                sendEvent(SwiperConstants.EVENT_ANIMATIONFINISH, event)
            }
        }
    }

    /**
     * 根据itemId获取到swiper-item所在的下标
     */
    private fun getChildIndexById(id: String): Int {
        // Linear scan in child order. With duplicate item ids the lowest index wins, and -1 means
        // no match.
        for (i in 0 until childCount()) {
            val child = getChildAt(i)
            if (child is SwiperItemComponent && child.getSwiperItemId() == id) {
                return i
            }
        }
        return -1
    }

    /**
     * 获取给定位置的子组件的id
     */
    private fun getSwiperItemId(index: Int): String {
        // Only the upper bound is checked; both callers pass an index that is already
        // non-negative.
        if (index < childCount()) {
            val child = getChildAt(index)
            if (child is SwiperItemComponent) {
                return child.getSwiperItemId() ?: ""
            }
        }
        return ""
    }

    override fun addEvent(type: String) {
        super.addEvent(type)
        // animationfinish wires both listeners, while change and transition wire one each. If
        // hostView is still null, nothing is wired.
        when (type) {
            SwiperConstants.EVENT_CHANGE -> {
                hostView?.setSwiperChangeListener(swiperChangeListener)
            }
            SwiperConstants.EVENT_ANIMATIONFINISH -> {
                hostView?.setSwiperChangeListener(swiperChangeListener)
                hostView?.setSwiperTransitionListener(swiperTransitionListener)
            }
            SwiperConstants.EVENT_TRANSITION -> {
                hostView?.setSwiperTransitionListener(swiperTransitionListener)
            }
        }
    }

    /**
     * After each child view is inserted, a pending start index is scheduled 50 ms later once the
     * adapter's real count exceeds it. Each new child cancels and re-posts the task, so the jump
     * happens only after children stop arriving. Example: initIndex 2 waits until a third item is
     * added.
     */
    override fun addSubView(child: View, index: Int) {
        hostView?.addChildViewAt(child, index)
        if (initIndex != -1) {
            hostView?.let {
                if (it.mainAdapter.getRealCount() > initIndex) {
                    if (initRunnable == null) {
                        initRunnable = Runnable {
                            hostView?.setCurrent(initIndex)
                            initIndex = -1
                            initRunnable = null
                        }
                    }
                    hostView?.removeCallbacks(initRunnable)
                    hostView?.postDelayed(initRunnable, 50)
                }
            }
        }
    }

    override fun destroy() {
        // Autoplay is paused before the base teardown runs.
        hostView?.pauseAutoplay()
        super.destroy()
    }

    override fun getChildLayoutParams(
        child: IComponent,
        childView: View,
        x: Int, y: Int,
        layoutWidth: Int,
        layoutHeight: Int
    ): ViewGroup.LayoutParams {
        // Each child is sized to the given layout size, reusing its existing params when it has
        // them; x and y are not used.
        val layoutParams = childView.layoutParams
            ?: return FrameLayout.LayoutParams(layoutWidth, layoutHeight)
        layoutParams.width = layoutWidth
        layoutParams.height = layoutHeight
        return layoutParams
    }

    /**
     * 获取当前显示的swiper-item。swiper-item有可能不存在或者列表为空，需要判断
     */
    fun getCurrentSwiperItem(): SwiperItemComponent? {
        // currentIndex is -1 until the change listener or a removal sets it, and -1 maps to the
        // first child here. Both casts require every child to be a SwiperItemComponent.
        if (childCount() == 0) {
            return null
        }
        if (currentIndex >= childCount()) {
            return null
        }
        if (currentIndex < 0) {
            return getChildAt(0) as SwiperItemComponent
        }
        return getChildAt(currentIndex) as SwiperItemComponent
    }

    override fun removeChildComponent(child: IComponent) {
        super.removeChildComponent(child)
        if (child.hasHostView()) {
            hostView?.let {
                it.removeChildView(child.hostView!!)
            }
        }
        // If the current position now lies past the last child, it moves to the last one and the
        // view is told. For example, with 3 children at index 2, removing one gives index 1. When
        // no children remain, currentIndex is left as it was.
        if (currentIndex >= childCount() && childCount() > 0) {
            currentIndex = childCount() - 1
            currentItemId = getSwiperItemId(currentIndex)
            hostView?.setCurrent(currentIndex)
        }
    }

    override fun removeSubView(child: View) {
        hostView?.removeChildView(child)
        // Same clamp as in removeChildComponent, applied when a child is removed by its view.
        if (currentIndex >= childCount() && childCount() > 0) {
            currentIndex = childCount() - 1
            currentItemId = getSwiperItemId(currentIndex)
            hostView?.setCurrent(currentIndex)
        }
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        when (key) {
            SwiperConstants.KEY_CURRENT -> {
                // A non-integer value falls back to 0. currentIndex itself changes only through
                // the change listener.
                val curValue = UniUtil.getInt(value, 0)
                hostView?.setCurrent(curValue)
                return true
            }
            SwiperConstants.KEY_AUTOPLAY -> {
                val boolValue = UniUtil.getBoolean(value, false)
                if (boolValue) {
                    // Autoplay is stopped before it is started, so setting true again restarts it.
                    hostView?.stopAutoplay()
                    hostView?.startAutoplay()
                } else {
                    hostView?.stopAutoplay()
                }
                return true
            }
            SwiperConstants.KEY_INTERVAL -> {
                var intervalValue = UniUtil.getLong(value,0)
                // The interval is floored at 100: a value of 50, or a value that falls back to 0,
                // becomes 100, while 3000 is kept.
                if (intervalValue > 100) {
                    hostView?.intervalTime = intervalValue
                } else {
                    hostView?.intervalTime = 100
                }
                return true
            }
            SwiperConstants.KEY_REBOUND -> {
                // The deprecated rebound key applies only when bounces is absent from the
                // attributes, so bounces takes precedence in either order.
                if (!componentData.attrsMap.containsKey(SwiperConstants.KEY_BOUNCES)) {
                    hostView?.setRebound(UniUtil.getBoolean(value, false))
                }
                return true
            }
            SwiperConstants.KEY_BOUNCES -> {
                hostView?.setRebound(UniUtil.getBoolean(value, false))
                return true
            }
            SwiperConstants.KEY_CIRCULAR -> {
                hostView?.setCircle(UniUtil.getBoolean(value,  false))
                return true
            }
            SwiperConstants.KEY_DISABLE_TOUCH -> {
                hostView?.setUserInputBlocked(UniUtil.getBoolean(value, false))
                return true
            }
            SwiperConstants.KEY_DURATION_ANIM -> {
                // Falls back to 250 when no integer can be read.
                val realValue = UniUtil.getInt(value, 250)
                hostView?.setDuration(realValue)
                return true
            }
            SwiperConstants.KEY_INDICATOR_ACTIVE_COLOR,
            SwiperConstants.KEY_INDICATOR_COLOR -> {
                // The second argument is the fallback color: black for the active dot and
                // translucent black for the other dots.
                val color = ResourceUtils.getColor(value as String?, if (key == SwiperConstants.KEY_INDICATOR_ACTIVE_COLOR
                    ) {
                        ResourceUtils.getColor("#000000")
                    } else {
                        ResourceUtils.getColor("rgba(0, 0, 0, 0.3)")
                    }
                )
                if (key == SwiperConstants.KEY_INDICATOR_ACTIVE_COLOR) {
                    hostView?.setIndicatorActiveColor(color)
                } else {
                    hostView?.setIndicatorColor(color)
                }
                return true
            }
            SwiperConstants.KEY_INDICATOR_DOTS -> {
                val showIndicator = UniUtil.getBoolean(value, false)
                if (showIndicator) {
                    hostView?.layoutIndicator()
                } else {
                    hostView?.hideIndicator()
                }
                return true
            }
            SwiperConstants.KEY_VERTICAL -> {
                hostView?.setVertical(UniUtil.getBoolean(value, false))
                // The indicator is refreshed after the orientation changes.
                hostView?.refreshIndicator()
                return true
            }
            SwiperConstants.KEY_CURRENT_ITEM_ID -> {
                val id = UniUtil.getString(value)
                // Unknown ids and an empty child list are ignored, and the jump is skipped when
                // that item is already current.
                if (id != null && childCount() > 0) {
                    val index = getChildIndexById(id)
                    if (index >= 0) {
                        if (currentIndex != index) {
                            hostView?.setCurrent(index)
                        }
                    }
                }
                return true
            }
        }
        return super.setAttrProperty(key, value)
    }

    override fun initComponentView(context: Context): Swiper2View {
        // Circular mode is read here because it is a constructor argument of the view; setCircle
        // in setAttrProperty can change it later.
        val circle = UniUtil.getBoolean(componentData.attrsMap[SwiperConstants.KEY_CIRCULAR], false)
        // The start index is stored for addSubView because the new view has no children yet.
        if (attrs.containsKey(SwiperConstants.KEY_CURRENT)) {
            initIndex = UniUtil.getInt(componentData.attrsMap[SwiperConstants.KEY_CURRENT], 0)
        }
        return Swiper2View(context, circle)
    }
}
