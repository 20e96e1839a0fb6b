/*
 * Implements CSS-like overflow for Android ViewGroups. It decides whether a container clips its
 * children, clips the canvas or outline for overflow hidden, and routes touches to children drawn
 * outside their parent's bounds. Each container keeps a weak list of direct children that
 * currently need visible overflow. syncOverflowChain sets clipChildren and clipToPadding on the
 * view, registers or unregisters it with an OverflowContainer parent, and repeats upward while
 * anything changes. Touch dispatch first tries the tracked overflow children through
 * consumeTouchEvent, then descends into OverflowContainer children in reverse drawing order,
 * offsetting a cloned event at each level.
 */
package io.dcloud.uniapp.ui.view

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.ui.view.scroller.ScrollContainer
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.ViewUtils
import java.lang.ref.WeakReference

interface OverflowContainer {

    /**
     * View实现类
     */
    val implView: ViewGroup

    /**
     * 是否显式设置了 overflow hidden
     */
    var isExplicitOverflowHidden: Boolean

    /**
     * 存储 overflow 属性值
     */
    var overflow: String

    /**
     * 弱引用子节点列表，用于overflow可见性管理
     */
    var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>?

    /**
     * 缓存的overflow裁剪路径
     */
    var overflowPath: Path?

    /**
     * 缓存的overflow矩形区域
     */
    var overflowRect: RectF?

    /**
     * 缓存的overflow路径高度
     */
    var overflowPathCachedHeight: Float

    /**
     * 缓存的overflow路径宽度
     */
    var overflowPathCachedWidth: Float

    /**
     * View 是否可设置 overflow 显示
     */
    val canOverflowVisible: Boolean

    /**
     * 判断容器是否需要overflow可见，内部实现了子节点清理的功能
     */
    fun needsVisibleOverflow(): Boolean {
        // Views that cannot show overflow return false before cleanup runs, so their weak child
        // list is not pruned by this call.
        if (!canOverflowVisible) {
            return false
        }
        // Cleanup runs first so stale or detached children are not counted; it may also set
        // weakOverflowChildren to null.
        val hasOverflowChildren = cleanupOverflowChildren()
        // An overflow value of "visible" wins outright. Otherwise a container with a live tracked
        // child stops clipping unless "hidden" was set explicitly. Example: "hidden" applied with
        // updateExplicit false, plus one live tracked child, gives true.
        return overflow == "visible" || (!isExplicitOverflowHidden && hasOverflowChildren)
    }

    /**
     * 检查overflow值是否发生变化
     * @param newOverflow 新的overflow值
     * @return true表示值相同，无需更新；false表示值不同，需要更新
     */
    fun isOverflowUnchanged(newOverflow: String): Boolean {
        // Returns true only when the value matches and, for "hidden", the explicit flag is already
        // set. A "hidden" applied implicitly therefore still counts as changed, so an explicit set
        // can go on to record isExplicitOverflowHidden.
        return overflow == newOverflow && (newOverflow != "hidden" || isExplicitOverflowHidden)
    }

    /**
     * 更新overflow属性
     *
     * @param overflow overflow类型，如"visible"或"hidden"
     * @param updateExplicit 是否更新显式设置标志
     * @param parentView 用于更新overflow子节点的视图
     */
    fun updateOverflow(overflow: String, updateExplicit: Boolean = true, parentView: ViewGroup? = null) {
        // Only "visible" and "hidden" are handled; any other value is logged and leaves flags,
        // tracking and clipping untouched.
        when (overflow) {
            "visible" -> {
                // With updateExplicit false the explicit flag keeps its earlier value, so
                // needsVisibleOverflow still honours an earlier explicit setting.
                if (updateExplicit) {
                    isExplicitOverflowHidden = false
                }
                if (parentView != null) {
                    // parentView is tracked in this container's own list only if its parent is
                    // implView; otherwise the call just prunes the list.
                    updateOverflowChildren(parentView, true)
                }
                // syncOverflowChain reads the flag and tracking state set above, so it must run
                // after them.
                this.syncOverflowChain()
            }
            "hidden" -> {
                if (updateExplicit) {
                    isExplicitOverflowHidden = true
                }
                if (parentView != null) {
                    updateOverflowChildren(parentView, false)
                }
                this.syncOverflowChain()
            }
            else -> {
                LogUtils.e("UniView", "setOverflow: Unknown overflow type =$overflow")
            }
        }
    }

    /**
     * 检查容器是否处于overflow可见链条中（overflow可见或存在overflow可见子节点）
     */
    fun shouldSyncOverflowChain(): Boolean {
        // Unlike needsVisibleOverflow, this ignores canOverflowVisible and the explicit hidden
        // flag; it still prunes stale children as a side effect.
        return overflow == "visible" || cleanupOverflowChildren()
    }

    /**
     * 同步overflow链条：根据是否需要overflow可见更新clipChildren、clipToPadding，
     * 并向父容器注册或移除当前节点，必要时逐层向上同步
     */
    fun syncOverflowChain() {
        val implView = this.implView
        // 判断是否需要overflow可见
        val needsVisibleOverflow = needsVisibleOverflow()

        // 记录原始的clipChildren、clipToPadding值，用于比较是否发生改变
        val originalClipChildren = implView.clipChildren
        val originalClipToPadding = implView.clipToPadding

        // overflow不可见时设置true，反之设置false
        implView.clipChildren = !needsVisibleOverflow
        // UniView instances never clip to padding, even while their children are clipped.
        implView.clipToPadding = !needsVisibleOverflow && implView !is UniView

        // 检查属性是否发生改变
        val hasAttributeChanged =
            originalClipChildren != implView.clipChildren || originalClipToPadding != implView.clipToPadding

        val parent = implView.parent
        // A parent that is not a ViewGroup, such as the view root, is treated as absent.
        val parentView = if (parent is ViewGroup) parent else null

        if (parentView is OverflowContainer) {
            // 父节点支持overflow时，更新overflow子节点关系
            val result = parentView.updateOverflowChildren(
                implView,
                needsVisibleOverflow
            )

            // 如果属性发生改变或注册状态发生改变，则同步overflow链条
            if (hasAttributeChanged || result.registrationChanged) {
                // The recursion stops at the first ancestor whose clip flags and registration both
                // stay the same, or at a parent that is not an OverflowContainer.
                parentView.syncOverflowChain()
            }
        } else if (!needsVisibleOverflow) {
            // 父节点不支持overflow时，重置父容器裁剪属性
            parentView?.clipChildren = true
            // This branch only turns clipping back on. A plain ViewGroup parent is never set to
            // unclipped here, so visible overflow does not spread past it.
            parentView?.clipToPadding = true
        }

        // 通知视图重新绘制
        implView.invalidate()
    }

    /**
     * 清除overflow路径缓存
     *
     * 将缓存的overflow路径和相关状态重置为初始值
     */
    fun invalidateOverflowPath() {
        overflowPath = null
        overflowRect = null
        // A size of -1 never equals a real width or height, so the next computeAndClipOverflowPath
        // call rebuilds the path.
        overflowPathCachedWidth = -1f
        overflowPathCachedHeight = -1f
    }

    /**
     * 清理无效的overflow子节点弱引用
     *
     * 移除已被回收或不在当前视图树中的弱引用，确保overflow子节点列表的准确性
     *
     * @return true表示存在有效的overflow可见子节点，false表示不存在
     */
    fun cleanupOverflowChildren(): Boolean {
        // A null list means no child is tracked.
        val overflowChildren = weakOverflowChildren ?: return false
        val parentView = implView

        // 使用迭代器安全删除元素，避免ConcurrentModificationException
        val iterator = overflowChildren.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            val childView = weakRef.get()
            // 清理已被GC回收或不在当前视图树中的弱引用
            if (childView == null || childView.parent != parentView) {
                iterator.remove()
            }
        }

        // 当没有有效子节点时，清空列表以释放内存
        if (overflowChildren.isEmpty()) {
            // Dropping the empty list lets weakOverflowChildren != null serve as the quick "has
            // overflow children" test used by dispatchOverflowTouchEvent and hitTestGroup.
            weakOverflowChildren = null
            return false
        }

        return true
    }

    /**
     * 注册或移除overflow子节点弱引用
     *
     * @param targetChildView 子节点视图
     * @param shouldTrack 是否需要将子节点加入overflow跟踪列表
     */
    fun updateOverflowChildren(
        targetChildView: ViewGroup,
        shouldTrack: Boolean
    ): OverflowChildrenUpdateResult {
        // 先清理无效的弱引用
        cleanupOverflowChildren()

        val currentParent = implView
        // The list is created lazily when cleanup left it null; it is set back to null below if it
        // ends up empty.
        val overflowChildren = weakOverflowChildren
            ?: mutableListOf<WeakReference<ViewGroup>>().also { weakOverflowChildren = it }

        var registrationChanged = false
        var hasTrackedTargetChild = false

        // 遍历overflow子节点列表，处理更新和移除操作
        val iterator = overflowChildren.iterator()
        while (iterator.hasNext()) {
            val childRef = iterator.next()
            val childView = childRef.get()

            // 移除无效的弱引用
            if (childView == null) {
                iterator.remove()
                continue
            }

            // 移除不在当前视图树中的子节点
            if (childView.parent != currentParent) {
                iterator.remove()
                continue
            }

            // registrationChanged becomes true only when the target was present and removed, or is
            // newly added; dropping a duplicate does not count.
            if (childView == targetChildView && !shouldTrack) {
                // 需要将当前子节点从列表中移除
                iterator.remove()
                registrationChanged = true
                continue
            }

            // The first live reference to the target is kept and marked by the check below; any
            // later reference to the same view is dropped here.
            if (childView == targetChildView && shouldTrack && hasTrackedTargetChild) {
                // 重复的子节点，移除
                iterator.remove()
                continue
            }

            if (childView == targetChildView) {
                hasTrackedTargetChild = true
            }
        }

        // 将目标子节点添加到overflow列表
        if (shouldTrack && !hasTrackedTargetChild && targetChildView.parent == currentParent) {
            overflowChildren.add(WeakReference(targetChildView))
            registrationChanged = true
        }

        // 当没有有效子节点时，释放列表内存
        if (overflowChildren.isEmpty()) {
            weakOverflowChildren = null
            return OverflowChildrenUpdateResult(false, registrationChanged)
        }

        return OverflowChildrenUpdateResult(true, registrationChanged)
    }

    /**
     * getGlobalVisibleRect works in screen coordinates, so x and y must be raw screen positions,
     * as consumeTouchEvent passes. A view with no visible area reports no hit.
     */
    fun isTouchInView(view: View, x: Int, y: Int): Boolean {
        val globalVisibleRect = Rect()
        if (view.getGlobalVisibleRect(globalVisibleRect)) {
            return globalVisibleRect.contains(x, y)
        } else {
            return false
        }
    }

    /**
     * 检测指定坐标是否被绘制顺序高于group的兄弟节点（或其overflow子节点）遮挡
     *
     * @param group 待检测的节点
     * @param x 坐标x
     * @param y 坐标y
     * @return true表示已被遮挡
     */
    private fun hitTestOverflowChildren(group: ViewGroup, x: Int, y: Int): Boolean {
        // The visited list in VisitedGroupsRegistry is shared across the recursive calls and
        // cleared after each top-level test, so the next test starts empty.
        val bb = hitTestGroup(group, x, y)
        VisitedGroupsRegistry.getVisitedGroups().clear()
        return bb
    }

    private fun hitTestGroup(group: ViewGroup, x: Int, y: Int): Boolean {
        // group must have a ViewGroup parent; the cast throws otherwise.
        val parent = group.parent as ViewGroup
        // 获取父节点的所有子View，按绘制顺序排序
        val childList = parent.children.sortedBy {
            (parent as? UniView)?.drawingOrderManager?.mDrawingOrderMap?.get(it) ?: 0
        }.toMutableList()

        // 从后往前遍历，直到遇到group本身
        for (i in childList.size - 1 downTo 0) {
            val child = childList[i]

            if (child == group) {
                break
            }

            // 检查是否命中当前子view
            val bb = Rect()
            if (child.getGlobalVisibleRect(bb) && bb.contains(x, y)) {
                return true
            }

            // 递归检查overflow子节点
            if (child is ViewGroup && child is OverflowContainer && child.weakOverflowChildren != null) {
                val overflowChildren = child.weakOverflowChildren ?: continue
                for (weakRef in overflowChildren) {
                    val weakChild = weakRef.get() ?: continue
                    // 防止循环访问
                    if (VisitedGroupsRegistry.getVisitedGroups().contains(weakChild)) {
                        return false
                    }
                    VisitedGroupsRegistry.getVisitedGroups().add(weakChild)

                    for (index in 0 until weakChild.childCount) {
                        val childOfOverflowChild = weakChild.getChildAt(index)
                        val childRect = Rect()
                        if (childOfOverflowChild.getGlobalVisibleRect(childRect)
                            && childRect.contains(x, y)
                            && hitTestGroup(childOfOverflowChild.parent as ViewGroup, x, y)
                        ) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    object VisitedGroupsRegistry {
        /**
         * A single list shared by every container; it holds strong references until
         * hitTestOverflowChildren clears it.
         */
        private var visitedGroups = mutableListOf<ViewGroup>()

        @JvmStatic
        fun getVisitedGroups(): MutableList<ViewGroup> {
            return visitedGroups
        }
    }

    /**
     * Returned by updateOverflowChildren. syncOverflowChain uses registrationChanged to decide
     * whether the parent must sync again.
     */
    data class OverflowChildrenUpdateResult(
        val hasVisibleOverflowChildren: Boolean,
        val registrationChanged: Boolean
    )

    /**
     * 按绘制顺序计算并裁剪overflow路径，路径按宽高缓存
     */
    fun computeAndClipOverflowPath(canvas: Canvas, drawable: BorderDrawable, width: Float, height: Float) {
        /**
         * The path is rebuilt only on first use or after a size change; the Path and RectF objects
         * are reused. Example: two draws at 100x50 build once, and a resize to 120x50 rebuilds.
         */
        if (overflowPath == null || overflowPathCachedWidth != width || overflowPathCachedHeight != height) {
            if (overflowRect == null) {
                overflowRect = RectF()
            }
            overflowRect!!.set(0f, 0f, width, height)
            if (overflowPath == null) {
                overflowPath = Path()
            }
            // rewind clears the old contours so buildBorderPath starts from an empty path.
            overflowPath!!.rewind()
            drawable.buildBorderPath(overflowRect!!, overflowPath!!)
            overflowPathCachedWidth = width
            overflowPathCachedHeight = height
        }
        /**
         * The clip is applied on every call, cached or not, and stays on the canvas until the
         * caller restores it.
         */
        canvas.clipPath(overflowPath!!)
    }

    /**
     * 根据overflow属性对画布进行裁剪
     */
    fun applyOverflowClip(canvas: Canvas) {
        val implView: View = this.implView
        when (overflow) {
            "visible" -> {
                // The Path object is kept, but the cached size is reset so a later switch to
                // "hidden" rebuilds it.
                overflowPath?.rewind()
                overflowPathCachedWidth = -1f
                overflowPathCachedHeight = -1f
                // Scroll containers clip through the view outline, so switching to "visible" must
                // remove it.
                if (implView is ScrollContainer) {
                    implView.outlineProvider = null
                    implView.clipToOutline = false
                }
            }
            "hidden" -> {
                val isScrollContainer = implView is ScrollContainer
                val width: Float
                val height: Float
                // Scroll containers clip to their scrollable content size rather than the view
                // size.
                if (implView is ScrollContainer) {
                    width = implView.scrollWidth.toFloat()
                    height = implView.scrollHeight.toFloat()
                } else {
                    width = implView.width.toFloat()
                    height = implView.height.toFloat()
                }
                val borderDrawable = ViewUtils.getBorderDrawable(implView)
                if (borderDrawable != null && (borderDrawable.hasBorderRadius() || borderDrawable.hasBorderWidth())) {
                    // Plain views always use the canvas path. Scroll containers use it only below
                    // API 30 when the border shape cannot be an outline clip; otherwise they clip
                    // through an outline provider.
                    if (!isScrollContainer || Build.VERSION.SDK_INT < 30 && !borderDrawable.isOutlineClippable()) {
                        computeAndClipOverflowPath(canvas, borderDrawable, width, height)
                        return
                    }
                    implView.outlineProvider = borderDrawable.createOutlineProvider()
                    if (!implView.clipToOutline) {
                        implView.clipToOutline = true
                    }
                } else if (isExplicitOverflowHidden) {
                    canvas.clipRect(0f, 0f, width, height)
                }
            }
        }
    }

    /**
     * 克隆MotionEvent对象并应用坐标偏移
     *
     * @param targetView 目标视图
     * @return 克隆的MotionEvent对象，已应用坐标偏移
     */
    fun transformTouchEvent(ev: MotionEvent, targetView: View): MotionEvent {
        // Maps parent-local coordinates into targetView's content coordinates by subtracting its
        // position and adding its scroll. Example: a target at x=40 scrolled by 10 moves a touch
        // at x=50 to 20.
        val scrollOffsetX = targetView.scrollX - targetView.x
        val scrollOffsetY = targetView.scrollY - targetView.y
        // The clone must be recycled by the caller; dispatchSubViews does so after dispatching.
        val clonedEvent = MotionEvent.obtain(ev)
        clonedEvent.offsetLocation(scrollOffsetX, scrollOffsetY)
        return clonedEvent
    }

    /**
     * 分发MotionEvent事件给overflow子节点和子视图
     *
     * @return boolean true表示事件已被处理，false表示事件未被处理
     */
    fun dispatchOverflowTouchEvent(ev: MotionEvent): Boolean {
        // 根据是否存在弱引用overflow子节点列表选择不同的事件分发策略
        if (weakOverflowChildren != null) {
            // 1. 优先由overflow子节点消费事件
            if (consumeTouchEvent(ev)) {
                return true
            }
            // 2. 然后分发给子视图
            if (dispatchSubViews(ev)) {
                return true
            }
        } else if (dispatchSubViews(ev)) {
            return true
        }
        return false
    }

    /**
     * 按堆叠顺序从高到低将事件分发给实现了OverflowContainer的子节点
     * @return boolean true 表示事件已处理，false 表示未处理
     */
    fun dispatchSubViews(ev: MotionEvent): Boolean {
        val targetView = implView
        // Only UniView containers have a drawing-order list; for any other container this method
        // returns false at once.
        val overflowViews = (targetView as? UniView)?.drawingOrderManager?.getDrawingOrderList()

        if (overflowViews != null) {
            // Walking back from the end tests the topmost-drawn children first, so the first one
            // that handles the event wins.
            for (i in overflowViews.size - 1 downTo 0) {
                val view = overflowViews[i]
                // 只处理实现了OverflowContainer接口的子节点
                if (view is OverflowContainer) {
                    // 创建新的MotionEvent对象以避免修改原始事件
                    val childEvent = transformTouchEvent(ev, view)
                    // 递归分发事件
                    val handled = view.dispatchOverflowTouchEvent(childEvent)
                    // 回收事件对象，避免内存泄漏
                    childEvent.recycle()
                    if (handled) {
                        return true
                    }
                }
            }
        }

        // 返回false表示未处理
        return false
    }

    /**
     * 消费触摸事件，处理 overflow 子节点事件分发
     */
    fun consumeTouchEvent(ev: MotionEvent): Boolean {
        val overflowChildren = weakOverflowChildren ?: return false
        // 按绘制顺序从高到低排列overflow子节点
        val sortedGroups = overflowChildren.map { it.get() }.reversed().sortedByDescending { group ->
            if (group != null) {
                (implView as? UniView)?.drawingOrderManager?.mDrawingOrderMap?.get(group) ?: 0
            } else {
                null
            }
        }

        for (group in sortedGroups) {
            val hitChildren = ArrayList<View>()
            if (group != null) {
                for (i in 0 until group.childCount) {
                    val child = group.getChildAt(i)
                    val rect = Rect()
                    val globalVisibleRect = child.getGlobalVisibleRect(rect)
                    // Raw screen coordinates are needed because the hit tests use global visible
                    // rectangles.
                    val x = ev.rawX.toInt()
                    val y = ev.rawY.toInt()
                    // 只处理落在父节点范围之外、且未被其他节点遮挡的子节点
                    if (!isTouchInView(child.parent as View, x, y) && globalVisibleRect && rect.contains(x, y)) {
                        // This checks whether siblings of the child's parent that are drawn later
                        // cover the point.
                        if (!hitTestOverflowChildren(child.parent as ViewGroup, x, y)) {
                            hitChildren.add(child)
                        }
                    }
                }
            }

            if (hitChildren.size > 0) {
                // 取绘制顺序最高的子节点
                val view = hitChildren.sortedBy {
                    (group as? UniView)?.drawingOrderManager?.mDrawingOrderMap?.get(it) ?: 0
                }.last()

                val groupOffsetX: Float
                val groupOffsetY: Float
                if (group != null) {
                    groupOffsetX = group.scrollX - group.x
                    groupOffsetY = group.scrollY - group.y
                } else {
                    groupOffsetX = 0f
                    groupOffsetY = 0f
                }
                // The same mapping as transformTouchEvent, applied first for the group and then
                // for the child, takes the event from this container's coordinates into the
                // child's.
                val offsetX = groupOffsetX + view.scrollX - view.x
                val offsetY = groupOffsetY + view.scrollY - view.y
                val event = MotionEvent.obtain(ev)
                event.offsetLocation(offsetX, offsetY)

                if (view is GestureObservable) {
                    val gestureDispatcher = view.gestureDispatcher
                    // If the gesture dispatcher takes the pointer event, this method returns false
                    // after recycling the event.
                    if (gestureDispatcher != null && gestureDispatcher.dispatchPointerEvent(event)) {
                        event.recycle()
                        return false
                    }
                    val handled = view.dispatchTouchEvent(event)
                    view.gestureDispatcher?.dispatchHoverClass(event)
                    event.recycle()
                    return handled
                }
                // A hit child that is not GestureObservable gets no dispatch, but the touch is
                // still reported as handled.
                event.recycle()
                return true
            }
        }

        return false
    }

    /**
     * The container's own overflow behaviour, for containers that override the members above and
     * hand on to it: each call runs the interface's body on a view of the given container's state.
     */
    object OverflowHelper {
        private class Defaults(val c: OverflowContainer) : OverflowContainer {
            /**
             * Every member reads and writes through to c, so state changes made by the default
             * bodies land on the wrapped container.
             */
            override val implView: ViewGroup get() = c.implView
            override var isExplicitOverflowHidden: Boolean by c::isExplicitOverflowHidden
            override var overflow: String
                get() = c.overflow
                set(value) { c.overflow = value }
            override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? by c::weakOverflowChildren
            override var overflowPath: Path? by c::overflowPath
            override var overflowRect: RectF? by c::overflowRect
            override var overflowPathCachedHeight: Float by c::overflowPathCachedHeight
            override var overflowPathCachedWidth: Float by c::overflowPathCachedWidth
            override val canOverflowVisible: Boolean get() = c.canOverflowVisible
        }

        /**
         * Each helper wraps c in a fresh Defaults. Calls that reach other containers, such as
         * syncOverflowChain on a parent, dispatch normally to those containers' own
         * implementations.
         */
        fun applyOverflow(c: OverflowContainer, overflow: String, updateExplicit: Boolean = true, parentView: ViewGroup? = null) =
            Defaults(c).updateOverflow(overflow, updateExplicit, parentView)
        fun pruneOverflowChildren(c: OverflowContainer) = Defaults(c).cleanupOverflowChildren()
        fun registerOverflowChild(c: OverflowContainer, child: ViewGroup, track: Boolean) = Defaults(c).updateOverflowChildren(child, track)
        fun clipToOverflowPath(c: OverflowContainer, canvas: Canvas, drawable: BorderDrawable, width: Float, height: Float) =
            Defaults(c).computeAndClipOverflowPath(canvas, drawable, width, height)
        fun dispatchTouchToOverflowChildren(c: OverflowContainer, ev: MotionEvent) = Defaults(c).consumeTouchEvent(ev)
        fun dispatchTouchEvent(c: OverflowContainer, ev: MotionEvent) = Defaults(c).dispatchOverflowTouchEvent(ev)
        fun dispatchOverflowTouch(c: OverflowContainer, ev: MotionEvent) = Defaults(c).dispatchSubViews(ev)
        fun clearOverflowPath(c: OverflowContainer) = Defaults(c).invalidateOverflowPath()
        fun isPointInView(c: OverflowContainer, view: View, x: Int, y: Int) = Defaults(c).isTouchInView(view, x, y)
        fun isOverflowVisible(c: OverflowContainer) = Defaults(c).needsVisibleOverflow()
        fun offsetTouchEvent(c: OverflowContainer, ev: MotionEvent, target: View) = Defaults(c).transformTouchEvent(ev, target)
        fun hasVisibleOverflow(c: OverflowContainer) = Defaults(c).shouldSyncOverflowChain()
        fun updateParentClipping(c: OverflowContainer) = Defaults(c).syncOverflowChain()
        fun clipOverflow(c: OverflowContainer, canvas: Canvas) = Defaults(c).applyOverflowClip(canvas)
        fun isOverflowUnchanged(c: OverflowContainer, overflow: String) = Defaults(c).isOverflowUnchanged(overflow)
    }
}
