/*
 * Lays out children absolutely. Each visible child is placed at the padding corner plus its
 * OffsetLayoutParams offsets, and the view measures to the farthest child edge plus padding.
 * Drawing order is handed to a ViewGroupDrawingOrderManager only while z-index ordering is
 * enabled, and the manager is kept in step as children are added or removed. Overflow state is
 * held for the IOverflowContainer behaviour, which also paints before children and may claim
 * touches first. Touches otherwise pass through an optional registered GestureDispatcher around
 * normal dispatch.
 */
package io.dcloud.uniapp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniapp.dom.node.canvas.DrawableCanvas
import io.dcloud.uniapp.ui.component.IComponentData
import io.dcloud.uniapp.ui.component.IComponentView
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.gesture.GestureObservable
import io.dcloud.uniapp.util.IViewGroupDrawingOrder
import io.dcloud.uniapp.util.ViewGroupDrawingOrderManager
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * 使用指定绘制顺序的布局
 */
@SuppressLint("ViewConstructor")
open class UniView(context: Context) : ViewGroup(context), GestureObservable,
  IViewGroupDrawingOrder, IOverflowContainer, IComponentView {

  override var overflow: String = "hidden"
    set(value) {
      // The value is stored and applied through updateOverflow only when shouldSkipOverflowUpdate
      // does not reject it.
      if (shouldSkipOverflowUpdate(value)) {
        return
      }
      field = value
      updateOverflow(overflow)
    }
  override var overflowRect: RectF? = null
  override var overflowPath: Path? = null
  /**
   * Both start at -1, a value no real width or height takes.
   */
  override var overflowPathCachedWidth: Float = -1f
  override var overflowPathCachedHeight: Float = -1f
  override var canOverflowVisible: Boolean = true
  override var isExplicitOverflowHidden: Boolean = false
  override var componentData: IComponentData? = null
  override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null
  /**
   * Lazy, so the manager is built only on first use.
   */
  override val drawingOrderManager by lazy {
    ViewGroupDrawingOrderManager(this, this)
  }

  override val implView: ViewGroup get() = this

  init {
    // Children sit at the padding corner plus offsets that may reach into the padding (an absolute
    // child placed by its insets), so the padding does not clip them; overflow clips at the bounds.
    clipToPadding = false
  }

  override fun enableChildrenDrawingOrder(zIndexChildCount: Int) {
    // Ordering is on only when at least one child counts for z-index. A count of 0 restores the
    // default child order.
    isChildrenDrawingOrderEnabled = zIndexChildCount > 0
  }

  override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
    return if (isChildrenDrawingOrderEnabled) {
      drawingOrderManager.getChildDrawingOrder(drawingPosition)
    } else {
      super.getChildDrawingOrder(childCount, drawingPosition)
    }
  }

  override fun onViewAdded(child: View) {
    super.onViewAdded(child)
    // The manager tracks children only while ordering is enabled.
    if (isChildrenDrawingOrderEnabled) {
      drawingOrderManager.onViewAdded(child)
    }
    (child as? IOverflowContainer)?.takeIf {
      it.shouldSyncOverflowChain()
    }?.syncOverflowChain()
  }

  override fun onViewRemoved(child: View) {
    // Queried before super removes the child. This view then re-syncs its own chain after the
    // child is gone.
    val shouldSyncChain = (child as? IOverflowContainer)?.shouldSyncOverflowChain() ?: false
    super.onViewRemoved(child)
    if (isChildrenDrawingOrderEnabled) {
      drawingOrderManager.onViewRemoved(child)
    }
    if (shouldSyncChain) {
      syncOverflowChain()
    }
  }

  private var mGestureDispatcher: GestureDispatcher? = null

  override fun registerGesture(gesture: GestureDispatcher) {
    mGestureDispatcher = gesture
  }

  override fun getGestureDispatcher(): GestureDispatcher? {
    return mGestureDispatcher
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val childCount = childCount

    for (i in 0 until childCount) {
      val child = getChildAt(i)
      val childVisibility = child.visibility
      if (childVisibility == GONE) {
        continue
      }
      // With paddingLeft 10, offsetLeft 5 and a measured width 100, the child spans 15 to 115.
      var startLeft = paddingLeft
      var startTop = paddingTop
      val params = child.layoutParams
      if (params is OffsetLayoutParams) {
        startLeft += params.offsetLeft
        startTop += params.offsetTop
      }
      child.layout(startLeft, startTop, startLeft + child.measuredWidth, startTop + child.measuredHeight)
    }
  }

  /**
   * 子视图在自己offset，父视图在OFFSET的基础上进行padding偏移
   */
  class OffsetLayoutParams(width: Int, height: Int, var offsetLeft: Int, var offsetTop: Int) :
    LayoutParams(width, height)

  override fun generateDefaultLayoutParams(): OffsetLayoutParams {
    return OffsetLayoutParams(0, 0, 0, 0)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val count = childCount
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    var maxWidth = 0
    var maxHeight = 0
    // Find rightmost and bottom-most child
    for (i in 0 until count) {
      val child = getChildAt(i)
      if (child.visibility != GONE) {
        // A child 100 wide at offsetLeft 20 reaches 120. With paddingLeft and paddingRight 10
        // each, the wanted width is 140, then resolved against the spec.
        var childRight = child.measuredWidth
        var childBottom = child.measuredHeight
        val params = child.layoutParams
        if (params is OffsetLayoutParams) {
          childRight += params.offsetLeft
          childBottom += params.offsetTop
        }
        maxWidth = max(maxWidth, childRight)
        maxHeight = max(maxHeight, childBottom)
      }
    }
    // Account for padding too
    maxWidth += paddingLeft + paddingRight
    maxHeight += paddingTop + paddingBottom

    // Check against our minimum height and width
    maxHeight = max(maxHeight, suggestedMinimumHeight)
    maxWidth = max(maxWidth, suggestedMinimumWidth)

    // Report our final dimensions.
    setMeasuredDimension(
      resolveSizeAndState(
        maxWidth, widthMeasureSpec, 0
      ),
      resolveSizeAndState(
        maxHeight, heightMeasureSpec, 0
      )
    )
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    var handle = super.onTouchEvent(event)
    if (event != null) {
      mGestureDispatcher?.let {
        // `or` rather than `||`, so the dispatcher sees the event even when super already handled
        // it.
        handle = it.onTouchEvent(this, event) or handle
      }
    }
    return handle
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // When children are not clipped and the overflow dispatch claims the event, the gesture
    // dispatcher still receives it with clicks suppressed, and the event counts as consumed.
    if (!clipChildren && dispatchOverflowTouchEvent(ev)) {
      mGestureDispatcher?.run {
        skipClickEvent = true
        onTouchEvent(this@UniView, ev)
        skipClickEvent = false
      }
      return true
    }
    // 指针事件被手势分发器处理时，不再向下分发
    mGestureDispatcher?.let {
      if (it.dispatchPointerEvent(ev)) {
        // Returning false reports the event as unhandled to the parent.
        return false
      }
    }
    var handle = super.dispatchTouchEvent(ev)
    // The hover class is updated after the children have had the event.
    mGestureDispatcher?.dispatchHoverClass(ev)
    return handle
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // A DrawableCanvas draws its resource when it has one. Otherwise it calls update if
    // needUpdateWhenViewCreate is set.
    componentData?.drawableContext?.run {
      if (this is DrawableCanvas) {
        if (resource != null) {
          resource!!.draw(canvas)
        } else if (needUpdateWhenViewCreate) {
          update()
        }
        return
      }
    }
  }

  override fun dispatchDraw(canvas: Canvas) {
    // Runs before the children are drawn, so whatever it sets on the canvas applies to them.
    dispatchOverflowDraw(canvas)
    super.dispatchDraw(canvas)
  }
}
