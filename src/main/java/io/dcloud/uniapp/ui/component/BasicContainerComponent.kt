/*
 * Keeps a container's ordered list of child components in step with the Android views under its
 * host view. addChildComponent records a child and its parent link, and createChildViewAt later
 * builds the child's host view and inserts it at a position taken from that list, so a child must
 * be listed first or its view is appended. Fixed children with no fixed ancestor are handed to the
 * page proxy instead of this view. Removal undoes both sides, and touch-intercept requests are
 * passed up the chain of container parents.
 */
package io.dcloud.uniapp.ui.component

import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.ui.view.UniView

abstract class BasicContainerComponent<T : View?>(proxy: PageProxy, componentData: IComponentData) :
    BasicComponent<T?>(proxy, componentData), IContainerComponent {

    private val mChildren: MutableList<IComponent> = mutableListOf()

    override fun addChildComponent(child: IComponent, anchor: IComponent?) {
        if (child is BasicComponent<*>) {
            child.mParent = this
        }

        // The child goes before the anchor, and a null or unlisted anchor appends it. For example,
        // with [A, B] and anchor B the index is 1, giving [A, C, B].
        val index = anchor?.let { mChildren.indexOf(it) } ?: -1
        if (index == -1) {
            mChildren.add(child)
        } else {
            mChildren.add(index, child)
        }
    }

    override fun addSubView(child: View, index: Int) {
        // An Android view can have only one parent, so it is detached first, or addView would
        // throw.
        if (child.parent != null) {
            (child.parent as? ViewGroup)?.removeView(child)
        }
        val hostView = mHostView
        // If the host view is missing or is not a ViewGroup, the child view is silently not added.
        if (hostView != null && hostView is ViewGroup) {
            // An index past the end appends the view. For example, with 2 children and index 5,
            // addView(child) is called.
            val realIndex = if (index >= hostView.childCount) -1 else index
            if (realIndex == -1) {
                hostView.addView(child)
            } else {
                hostView.addView(child, realIndex)
            }
        }
    }

    fun childCount(): Int = mChildren.size

    override fun createChildViewAt(child: IComponent) {
        if (child != null) {
            // A fixed child outside any fixed one is laid out from the page root, so its view goes to the page's container.
            val inFixed = generateSequence(this as IComponent) { it.parent }.any { it.componentData.isFixed }
            // The number of earlier siblings whose views were added here becomes the view index;
            // a child not in the list gets -1 and its view is appended.
            val index = mChildren.indexOf(child).let { i ->
                if (i == -1) -1 else mChildren.subList(0, i).count { it.hasHostView() && it.componentData.hostToParent && !(it.componentData.isFixed && !inFixed) }
            }

            if (child is BasicComponent<*>) {
                child.mParent = this
            }

            // An existing host view is reused, so calling this again does not rebuild the child.
            if (!child.hasHostView()) {
                child.createComponentHostView()
            }

            if (child.componentData.hostToParent) {
                // The inFixed check includes this container itself. A fixed child under a fixed
                // ancestor is therefore added here like any other view.
                val fixed = child.componentData.isFixed && !inFixed
                child.hostView?.let { if (fixed) proxy.moveFixedView(it) else addSubView(it, index) }
            }
        }
    }

    override fun destroy() {
        // Children are torn down before the list is cleared and before the base class destroys
        // this component's own state.
        for (i in mChildren.indices) {
            mChildren[i].destroy()
        }
        mChildren.clear()
        super.destroy()
    }

    override fun getChildAt(index: Int): IComponent? {
        // An index past the end yields null rather than throwing.
        return if (index >= mChildren.size) null else mChildren[index]
    }

    override fun getChildCount(): Int = childCount()

    override fun getChildLayoutParams(
        child: IComponent,
        childView: View,
        x: Int,
        y: Int,
        layoutWidth: Int,
        layoutHeight: Int,
    ): ViewGroup.LayoutParams? {
        // Existing params are reused and only resized. Offsets are written only when the params
        // are OffsetLayoutParams, so other param types keep no x/y.
        var layoutParams = childView.layoutParams
        if (layoutParams == null) {
            layoutParams = UniView.OffsetLayoutParams(layoutWidth, layoutHeight, x, y)
        } else {
            layoutParams.height = layoutHeight
            layoutParams.width = layoutWidth
        }

        if (layoutParams is UniView.OffsetLayoutParams) {
            layoutParams.offsetLeft = x
            layoutParams.offsetTop = y
        }

        return layoutParams
    }

    override val children: MutableList<IComponent>
        get() = mChildren

    override fun removeChildComponent(child: IComponent) {
        // A child that is not listed is ignored. Only BasicComponent children have their parent
        // cleared and their views detached.
        if (mChildren.contains(child)) {
            mChildren.remove(child)
            if (child is BasicComponent<*>) {
                child.mParent = null
                // Fixed views in the subtree leave the page container before the child's own view
                // leaves this host.
                child.mHostView?.let { removeFixedViews(child); removeSubView(it) }
            }
        }
    }

    // Fixed views moved to the page's container from anywhere in the removed subtree leave with it.
    private fun removeFixedViews(component: IComponent) {
        component.hostView?.let { proxy.removeFixedView(it) }
        (component as? IContainerComponent)?.children?.forEach { removeFixedViews(it) }
    }

    override fun removeSubView(child: View) {
        val hostView = mHostView
        if (hostView is ViewGroup) {
            hostView.removeView(child)
        }
    }

    /**
     * With no host view, nothing is set or passed up. Otherwise the request climbs through each
     * container parent and stops at the first gesture host already disallowing.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        mHostView?.let {
            if (it is GestureObservable) {
                // An earlier disallow request stays in force
                if (it.gestureDispatcher?.isRequestDisallowInterceptTouchEvent == true) {
                    return
                }
                it.gestureDispatcher?.isRequestDisallowInterceptTouchEvent = disallowIntercept
            }

            val parent = parent
            (parent as? IContainerComponent)?.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }

    override fun setHostPadding(
        leftPadding: Int,
        topPadding: Int,
        rightPadding: Int,
        bottomPadding: Int,
        leftOffset: Int,
        topOffset: Int,
        rightOffset: Int,
        bottomOffset: Int,
    ) {
        val hostView = hostView
        if (hostView is ViewGroup) {
            // A ViewGroup host takes the offsets as its padding and ignores the padding arguments.
            // For example, leftPadding 10 with leftOffset 4 gives a left padding of 4.
            hostView.setPadding(leftOffset, topOffset, rightOffset, bottomOffset)
        } else {
            super.setHostPadding(
                leftPadding, topPadding, rightPadding, bottomPadding, leftOffset, topOffset, rightOffset, bottomOffset
            )
        }
    }
}
