/*
 * Wraps a native View that comes from outside the component tree. initComponentView asks the
 * component data to create the view. It returns what bindNativeView stored, which is null unless
 * that call bound a view first. Child components and subviews are ignored, but existing child
 * layout params are given the computed size and position. Touch-type events install a gesture
 * dispatcher instead of going to super. destroy clears the view reference and the touch listener.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import io.dcloud.apicompat.NativeViewComponentData
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uniapp.ui.view.UniView

open class UniNativeViewComponent(
  proxy: PageProxy, nativeViewComponentData: NativeViewComponentData
) : BasicContainerComponent<View>(proxy, nativeViewComponentData), INativeViewComponent {

  private var nativeView: View? = null
  private var gestureDetector: GestureDispatcher? = null

  /**
   * These back the support overrides below and start as false.
   */
  private var nativeSupportBorder = false
  private var nativeSupportBackground = false
  private var nativeSupportBoxShadow = false
  private val nativeViewComponentData: NativeViewComponentData = nativeViewComponentData
  override val supportBackground: Boolean get() {
    return nativeSupportBackground
  }

  override val supportBorder: Boolean get() {
    return nativeSupportBorder
  }

  override val supportBoxShadow: Boolean get() {
    return nativeSupportBoxShadow
  }

  private val nativeViewTouchListener: View.OnTouchListener = object : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
      gestureDetector?.onTouchEvent(v, event)
      // Returning false keeps the view's own touch handling; the dispatcher only observes the
      // events.
      return false
    }
  }
  override fun addSubView(child: View, index: Int) {
    // nothing
  }

  override fun addChildComponent(
    child: IComponent, anchor: IComponent?
  ) {
    // nothing
  }

  override fun getChildLayoutParams(
    child: IComponent,
    childView: View,
    x: Int,
    y: Int,
    layoutWidth: Int,
    layoutHeight: Int
  ): ViewGroup.LayoutParams? {
    // Existing params are reused. Position goes into whichever known type they are, and any other
    // type gets the size only. Views with no params fall back to super.
    val lp = childView.layoutParams
    if (lp != null) {
      lp.width = layoutWidth
      lp.height = layoutHeight
      if (lp is ViewGroup.MarginLayoutParams) {
        lp.leftMargin = x
        lp.topMargin = y
      } else if (lp is UniView.OffsetLayoutParams) {
        lp.offsetLeft = x
        lp.offsetTop = y
      } else if (lp is AbsoluteLayout.LayoutParams) {
        lp.x = x
        lp.y = y
      }
      return lp
    }
    return super.getChildLayoutParams(
      child, childView, x, y, layoutWidth, layoutHeight
    )
  }

  override fun initComponentView(context: Context): View? {
    nativeViewComponentData.createNativeView()
    return nativeView
  }

  override fun bindNativeView(view: View) {
    nativeView = view
  }

  override fun destroy() {
    nativeView = null
    hostView?.run {
      setOnTouchListener(null)
    }
    super.destroy()
  }

  override fun addEvent(type: String) {
    // These touch events only set up the gesture dispatcher; all other types go to super.
    when (type) {
      "view_hover_event", "touchstart", "touchend", "click", "longpress", "touchmove", "touchcancel" -> initGestureDetector()
      else -> super.addEvent(type)
    }
  }

  private fun initGestureDetector() {
    // One dispatcher is created and then reused for every later touch event type.
    if (gestureDetector == null) {
      gestureDetector = GestureDispatcher(this)
    }

    hostView?.run {
      // A clickable view consumes ACTION_DOWN, so the listener also receives the move and up
      // events that follow.
      if (!this.isClickable) {
        this.isClickable = true
      }
      this.setOnTouchListener(nativeViewTouchListener)
    }
  }
}
