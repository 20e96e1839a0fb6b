/*
 * Turns the Android touch stream of one component's view into uni-app touchstart, touchmove,
 * touchend, touchcancel, click and longpress events, sent through component.sendEvent.
 * onTouchEvent is the entry point. It copies the incoming event and transforms it by the host
 * view's rotation and scale. It then maps the masked action to a touch type for handleMotionEvent,
 * and finally runs handleClickAndLongPressEvent, which keeps the down event, a 350 ms longpress
 * timer and slop-based click cancellation. The getEventLoc helpers convert pixels to dip page,
 * client and screen points. lastMoveTouchEvents and lastPointerIndex carry pointer state between
 * events so changedTouches can be derived, and dispatchClick links preventDefault to click
 * delivery.
 */
package io.dcloud.uniapp.ui.gesture

import android.graphics.Camera
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPointerEvent
import io.dcloud.uniapp.runtime.UniTouch
import io.dcloud.uniapp.runtime.UniTouchEvent
import io.dcloud.uniapp.ui.component.BasicComponent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uniapp.ui.view.text.UniTextView
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UTSArray

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class GestureDispatcher(val component: IComponent) {

    /**
     * Fallback that getHostView returns when component.hostView is null.
     */
    private var hostView: View? = null

    /**
     * The view passed to the latest down or pointer-down in onTouchEvent; pointInView reads its
     * bounds when it is a UniTextView.
     */
    private var touchView: View? = null

    /**
     * Sentinel for "current sample" rather than a historical index; the getEventLoc helpers test
     * the same value as a literal -1.
     */
    private val CUR_EVENT = -1
    private val globalRect = Rect()
    private val globalOffset = Point()
    /**
     * Scratch objects shared by the coordinate conversions; every conversion copies its result
     * into a new PointF before returning, so callers never hold these instances.
     */
    private val globalEventOffset = Point()
    private val locEventOffset = PointF()
    private val locLeftTop = PointF()

    /**
     * Pixel distance compared with raw pixel deltas, not dip; 8 is used when the component has no
     * context.
     */
    private var touchSlop =
        component.context?.let { ViewConfiguration.get(it).scaledTouchSlop }
            ?: 8

    /**
     * Private copy of the last ACTION_DOWN, recycled before it is replaced; the longpress runnable
     * reads it with !!, which holds because the timer is posted only after this is assigned.
     */
    private var downMotionEvent: MotionEvent? = null

    /**
     * Set true on every down in onTouchEvent and cleared by preventDefault(true); while false,
     * onSingleTap sends no click.
     */
    private var dispatchClick: Boolean = true

    /**
     * When true, handleClickAndLongPressEvent returns at once, so neither the click nor the
     * longpress timer runs.
     */
    var skipClickEvent = false

    private var disallowIntercept = false

    /**
     * Only stores the flag; setting it does not call requestDisallowInterceptTouchEvent on any
     * parent.
     */
    var isRequestDisallowInterceptTouchEvent: Boolean
        get() = disallowIntercept
        set(value) {
            disallowIntercept = value
        }

    /**
     * actionIndex of the latest touchstart or longpress, reset to 0 on the final ACTION_UP; in
     * touchmove the pointer at this index always counts as changed.
     */
    private var lastPointerIndex = 0

    private var shouldPerformClickEvent = false

    private var shouldPerformLongPressEvent = false

    private var hasPerformedLongPressEvent = false

    /**
     * Runs 350 ms after a down unless cancelled. It marks the long press as done so the following
     * ACTION_UP sends no click, then dispatches longpress built from the saved down event, so its
     * coordinates are the down position.
     */
    private val longPressCallback: Runnable =
        Runnable {
            hasPerformedLongPressEvent = true
            handleMotionEvent("longpress", downMotionEvent!!)
        }

    // 上一次 touchmove 的触点，用于计算 changedTouches
    private val lastMoveTouchEvents: MutableList<UniTouch> = mutableListOf()

    /**
     * For handlers to call. With true the parent stops intercepting and the pending click of this
     * gesture is dropped. With false only the parent is released, and dispatchClick is restored at
     * the next down. handleMotionEvent calls this with false after every dispatched event that was
     * not default-prevented.
     */
    fun preventDefault(disallow: Boolean = true) {
        var parent = component.hostView?.parent ?: null;
        parent?.requestDisallowInterceptTouchEvent(disallow);
        if (disallow && dispatchClick == true) {
            // 取消 点击事件触发
            dispatchClick = false
        }
    }

    /**
     * Builds one UniTouch for the pointer at index. pos CUR_EVENT reads the current sample and any
     * other value reads that historical sample. pageXY includes ancestor scroll and clientXY does
     * not. identifier is the pointer id, which stays stable while indices shift as fingers lift.
     */
    private fun createTouch(
        motionEvent: MotionEvent,
        pos: Int,
        index: Int,
    ): UniTouch {

        var screenXY: PointF;
        var pageXY: PointF;
        var clientXY: PointF;
        if (pos == CUR_EVENT) {
            pageXY = getEventLocInPageCoordinate(motionEvent, index, true)
            clientXY = getEventLocInPageCoordinate(motionEvent, index, false)
            screenXY = getEventLocInScreenCoordinate(motionEvent, index)
        } else {
            pageXY = getEventLocInPageCoordinate(motionEvent, index, pos, true)
            clientXY = getEventLocInPageCoordinate(motionEvent, index, pos, false)
            screenXY = getEventLocInScreenCoordinate(motionEvent, index, pos)
        }
        val touch: UniTouch = createTouch(screenXY, pageXY, clientXY, motionEvent.getPointerId(index).toFloat());
        val pressure: Float = if (pos == CUR_EVENT) motionEvent.getPressure(index) else motionEvent.getHistoricalPressure(index, pos);
        // Pressure is kept only when strictly between 0 and 1, otherwise force stays 1.0: 0.4
        // gives 0.4, while 0 or 1.2 give 1.0.
        if (pressure > 0 && pressure < 1) {
            touch.force = pressure
        }
        return touch
    }

    private fun createTouch(
        screenXY: PointF,
        pageXY: PointF,
        clientXY: PointF,
        pointerId: Float,
    ): UniTouch {
        val touch = UniTouch()
        touch.clientX = clientXY.x
        touch.clientY = clientXY.y
        touch.pageX = pageXY.x
        touch.pageY = pageXY.y
        touch.screenX = screenXY.x
        touch.screenY = screenXY.y
        touch.identifier = pointerId
        touch.force = 1.0F
        return touch
    }

    /**
     * Fills touches and changedTouches according to type; any other type yields two empty lists.
     */
    private fun createFireEventParam(
        type: String,
        motionEvent: MotionEvent,
        pos: Int,
        text: String?,
    ): UniTouchEvent {

        val touches = mutableListOf<UniTouch>()
        val changedTouches = mutableListOf<UniTouch>()

        when (type) {
            "touchstart",
            "longpress" -> {
                // For ACTION_POINTER_DOWN actionIndex is the new finger, so it is the only changed
                // touch, while touches lists every pointer including it.
                lastPointerIndex = motionEvent.actionIndex
                changedTouches.add(createTouch(motionEvent, pos, lastPointerIndex))
                // 非 changeTouches
                for (i in 0 until motionEvent.pointerCount) {
                    touches.add(createTouch(motionEvent, pos, i))
                }
            }

            "touchend",
            "touchcancel" -> {
                // Dropping the move history makes the next touchmove treat every pointer as
                // changed. The ending pointer appears only in changedTouches: with two fingers and
                // a POINTER_UP at index 1, changedTouches is [pointer 1] and touches is [pointer
                // 0].
                lastMoveTouchEvents.clear()
                // Reset only when the last finger lifts; a POINTER_UP keeps the old index.
                if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                    lastPointerIndex = 0;
                }
                val index = motionEvent.actionIndex;
                changedTouches.add(createTouch(motionEvent, pos, index))
                for (i in 0 until motionEvent.pointerCount) {
                    if (i != index) {
                        touches.add(createTouch(motionEvent, pos, i))
                    }
                }
            }

            "touchmove" -> {
                // Pointers are matched with the previous move by index. The one at
                // lastPointerIndex is always changed, others only if their screen position moved,
                // and indices beyond the stored list are changed; the first move after a
                // touchstart finds an empty list, so all pointers are changed.
                for (i in 0 until motionEvent.pointerCount) {
                    val touch = createTouch(motionEvent, pos, i)
                    touches.add(touch)
                    if (i < lastMoveTouchEvents.size) {
                        val lastTouch = lastMoveTouchEvents[i];
                        if (lastPointerIndex == i) {
                            changedTouches.add(touch);
                        } else {
                            if (touch.screenX != lastTouch.screenX || touch.screenY != lastTouch.screenY) {
                                changedTouches.add(touch);
                            }
                        }
                    } else {
                        changedTouches.add(touch);
                    }
                }
                // Stored for the comparison in the next touchmove.
                lastMoveTouchEvents.clear();
                lastMoveTouchEvents.addAll(touches);
            }
        }

        return UniTouchEvent(this, type, UTSArray.fromNative(touches), UTSArray.fromNative(changedTouches))
    }

    /**
     * click and longpress play the platform click sound on the host view before forwarding; touch
     * events are forwarded silently.
     */
    private fun sendEvent(type: String, value: UniEvent) {
        // 原生的事件触发
        if (type == "click" || type == "longpress") {
            component.hostView?.playSoundEffect(SoundEffectConstants.CLICK)
        }
        component.sendEvent(type, value)
    }

    /**
     * True only when styleMap holds pointerEvents equal to "none"; an empty map gives false.
     */
    private fun pointerEventsIsNone(): Boolean {
        val style = component.componentData.styleMap
        return if (style.isNotEmpty()) {
            "none" == style["pointerEvents"]
        } else false
    }

    private fun getEventLocInPageCoordinate(
        motionEvent: MotionEvent,
        pointerIndex: Int,
        calculateScroll: Boolean,
    ): PointF {
        return getEventLocInPageCoordinate(motionEvent, pointerIndex, -1, calculateScroll)
    }

    /**
     * getX and getHistoricalX give view-local pixels; position -1 selects the current sample.
     */
    private fun getEventLocInPageCoordinate(
        motionEvent: MotionEvent,
        pointerIndex: Int,
        position: Int,
        calculateScroll: Boolean,
    ): PointF {
        var x: Float
        var y: Float
        if (position == -1) {
            x = motionEvent.getX(pointerIndex)
            y = motionEvent.getY(pointerIndex)
        } else {
            x = motionEvent.getHistoricalX(pointerIndex, position)
            y = motionEvent.getHistoricalY(pointerIndex, position)
        }
        return getEventLocInPageCoordinate(x, y, calculateScroll)
    }

    private fun getEventLocInScreenCoordinate(motionEvent: MotionEvent, pointerIndex: Int): PointF {
        return getEventLocInScreenCoordinate(motionEvent, pointerIndex, -1)
    }

    private fun getEventLocInScreenCoordinate(
        motionEvent: MotionEvent,
        pointerIndex: Int,
        position: Int,
    ): PointF {
        val x: Float
        val y: Float
        if (position == -1) {
            x = motionEvent.getX(pointerIndex)
            y = motionEvent.getY(pointerIndex)
        } else {
            x = motionEvent.getHistoricalX(pointerIndex, position)
            y = motionEvent.getHistoricalY(pointerIndex, position)
        }
        return getEventLocInScreenCoordinate(x, y)
    }

    /**
     * The event offset is converted to dip, and the component's viewLocation in pixels forms the
     * left-top. With calculateScroll every ancestor View's scrollX and scrollY are added, up to
     * the root. The sum is converted to dip and then added to the offset. Example: viewLocation
     * (100,200) under a parent scrolled by (0,500) gives left-top (100,700) before conversion. The
     * component must be a BasicComponent or the cast throws.
     */
    private fun getEventLocInPageCoordinate(eventX: Float, eventY: Float, calculateScroll: Boolean): PointF {
        locEventOffset.set(UniUtil.value2dip(eventX), UniUtil.value2dip(eventY))
        locLeftTop.set(0f, 0f)
        (component as BasicComponent<*>).viewLocation?.let {
            locLeftTop.offset(it[0].toFloat(), it[1].toFloat())
        }
        if (calculateScroll) {
            var view: View? = component.hostView

            var parent: ViewParent?
            while (view != null) {
                parent = view.parent
                val vp: ViewParent? = view.parent
                if (vp is View) {
                    locLeftTop.offset(vp.scrollX.toFloat(), vp.scrollY.toFloat())
                }
                view = parent as? View?
            }
        }
        // Converted on its own because locEventOffset is already in dip.
        locLeftTop.set(
            UniUtil.value2dip(locLeftTop.x),
            UniUtil.value2dip(locLeftTop.y),
        )
        locEventOffset.offset(locLeftTop.x, locLeftTop.y)
        return PointF(
            locEventOffset.x,
            locEventOffset.y,
        )
    }

    /**
     * The event point is truncated to whole pixels (12.7 becomes 12) and offset by the host's
     * on-screen position before dip conversion; with no hostView the location stays (0,0), so the
     * result is the local point.
     */
    private fun getEventLocInScreenCoordinate(eventX: Float, eventY: Float): PointF {
        this.globalRect.set(0, 0, 0, 0)
        this.globalOffset.set(0, 0)
        val globalEventOffset = this.globalEventOffset
        globalEventOffset.set(eventX.toInt(), eventY.toInt())
        val location = IntArray(2)
        component.hostView?.getLocationOnScreen(location)
        globalEventOffset.offset(
            location[0],
            location[1],
        )
        return PointF(
            UniUtil.value2dip(globalEventOffset.x),
            UniUtil.value2dip(globalEventOffset.y),
        )
    }

    /**
     * Pointer down and up are reported like down and up; nothing happens when hoverClass is null.
     */
    fun dispatchHoverClass(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                component.hoverClass?.dispatch("touchstart", event)
            }

            MotionEvent.ACTION_MOVE -> {
                component.hoverClass?.dispatch("touchmove", event)
            }

            MotionEvent.ACTION_CANCEL -> {
                component.hoverClass
                    ?.dispatch("touchcancel", event)
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP -> {
                component.hoverClass?.dispatch("touchend", event)
            }
        }
    }

    /**
     * Sends only when the component registered this type, and the return value reports that, so
     * onTouchEvent can consume the event.
     */
    private fun handleMotionEvent(type: String, event: MotionEvent): Boolean {

        if (component.containsGesture(type)) {
            val eventParam: UniTouchEvent = createFireEventParam(type, event, -1, null);
            sendEvent(type, eventParam);
            if (!eventParam.defaultPrevented) {
                preventDefault(false);
            }
            return true;
        }
        return false;
    }

    private fun isStopPropagation(): Boolean {
        return component.containsEvent("stopPropagation")
    }

    /**
     * The point computed with ancestor scroll goes into the offset slots, the scroll-free point is
     * passed twice before it, and the screen point comes last.
     */
    private fun createClickEventParam(motionEvent: MotionEvent): UniPointerEvent {
        val offsetXY: PointF = getEventLocInPageCoordinate(motionEvent, motionEvent.actionIndex, true);
        val pageXY: PointF = getEventLocInPageCoordinate(motionEvent, motionEvent.actionIndex, false);
        val screenXY: PointF = getEventLocInScreenCoordinate(motionEvent, motionEvent.actionIndex);
        val param: UniPointerEvent = UniPointerEvent(
            "click",
            pageXY.x,
            pageXY.y,
            pageXY.x,
            pageXY.y,
            offsetXY.x,
            offsetXY.y,
            screenXY.x,
            screenXY.y
        );
        return param;
    }

    /**
     * Returns true without sending when preventDefault cancelled the click, so the tap still
     * counts as handled.
     */
    private fun onSingleTap(e: MotionEvent): Boolean {
        if (dispatchClick == false) {
            return true
        }
        return if (component.containsGesture("click")) {
            sendEvent("click", createClickEventParam(e))
            true
        } else {
            false
        }
    }

    private fun getHostView(): View? {
        return component.hostView ?: hostView
    }

    /**
     * Switches on event.action rather than actionMasked, so pointer down and up never match a
     * branch and only the first finger's down and the final up drive click and longpress.
     */
    private fun handleClickAndLongPressEvent(event: MotionEvent, originEvent: MotionEvent) {
        if (skipClickEvent == true) {
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                shouldPerformClickEvent =
                    component.containsGesture("click")
                shouldPerformLongPressEvent =
                    component.containsGesture("longpress")
                hasPerformedLongPressEvent = false
                downMotionEvent?.recycle()
                downMotionEvent = MotionEvent.obtain(event)
                // 开始 长按计时
                getHostView()?.removeCallbacks(longPressCallback)
                if (component.containsGesture("longpress")) {
                    getHostView()?.postDelayed(
                        longPressCallback,
                        350L
                    )
                }
            }

            MotionEvent.ACTION_UP -> {
                getHostView()?.removeCallbacks(longPressCallback)
                // A click fires only if the long press has not fired and movement has not
                // cancelled the click.
                if (!hasPerformedLongPressEvent && shouldPerformClickEvent) {
                    onSingleTap(event)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val downEvent = downMotionEvent
                // model is true when the gesture has left tap range. It is false at once if the
                // long press fired, neither gesture is registered, or no down was saved. Otherwise
                // the transformed delta is checked against slop and the untransformed local point
                // against pointInView. With slop 8, a move of (5,6) gives 61 <= 64 and stays a
                // tap, while (6,6) gives 72 and cancels.
                val model = if (hasPerformedLongPressEvent || (!shouldPerformClickEvent && !shouldPerformLongPressEvent) || downEvent == null) {
                    false
                } else {
                    val deltaX = event.x - downEvent.x
                    val deltaY = event.y - downEvent.y
                    // 这里使用本地坐标系
                    !(deltaX * deltaX + deltaY * deltaY <= touchSlop * touchSlop && pointInView(originEvent.x, originEvent.y, touchSlop))
                }
                // Once cleared, shouldPerformClickEvent stays false until the next down.
                if (model) {
                    getHostView()?.removeCallbacks(longPressCallback)
                    shouldPerformClickEvent = false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                getHostView()?.removeCallbacks(longPressCallback)
            }
        }
    }

    // 判断本地坐标是否在视图范围内（含 slop）
    private fun pointInView(localX: Float, localY: Float, slop: Int): Boolean {
        // Accepts [-slop, size + slop): with width 100 and slop 8, x = -8 and 107.9 are inside and
        // 108 is outside.
        var width = (getHostView()?.right ?: 0) - (getHostView()?.left ?: 0)
        var height = (getHostView()?.bottom ?: 0) - (getHostView()?.top ?: 0)
        // When the host is missing or has all-zero bounds and the touched view is a UniTextView,
        // that view's size is used instead.
        if (touchView is UniTextView && (
            getHostView() == null || (
                (getHostView()?.right ?: 0) == 0 &&
                    (getHostView()?.left ?: 0) == 0 &&
                    (getHostView()?.bottom ?: 0) == 0 &&
                    (getHostView()?.top ?: 0) == 0))
        ) {
            // 宿主视图没有尺寸时，取 TextView 自身的宽高。
            width = (touchView?.right ?: 0) - (touchView?.left ?: 0)
            height = (touchView?.bottom ?: 0) - (touchView?.top ?: 0)
        }
        return localX >= -slop &&
            localY >= -slop &&
            localX < width + slop &&
            localY < height + slop
    }

    /**
     * Ignores the event and returns true only when pointer-events is none.
     */
    fun dispatchPointerEvent(event: MotionEvent): Boolean {
        return pointerEventsIsNone()
    }

    /**
     * Entry for every touch on v. It works on a copy that is recycled before returning, so the
     * caller's event is never modified.
     */
    fun onTouchEvent(v: View, originEvent: MotionEvent): Boolean {
        val event = MotionEvent.obtain(originEvent)
        getHostView()?.let {
            // Camera rotationX/Y, then rotation, then scale are combined and applied about the
            // origin. The transformed copy feeds every dispatched coordinate and the slop deltas.
            val matrix = Matrix()
            if (it.rotationX != 0f || it.rotationY != 0f) {
                val camera = Camera()
                camera.save()
                camera.rotateX(it.rotationX)
                camera.rotateY(it.rotationY)
                camera.getMatrix(matrix)
                camera.restore()
            }
            if (it.rotation != 0f) {
                matrix.postRotate(it.rotation)
            }
            if (it.scaleX != 1f || it.scaleY != 1f) {
                matrix.postScale(it.scaleX, it.scaleY)
            }
            event.transform(matrix)
        }
        // Releases the parent on up and cancel before the end event is dispatched.
        fun finishDisallowInterceptTouchEvent() {
            v.parent?.requestDisallowInterceptTouchEvent(false)
        }
        var result = false;
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Each down or pointer-down re-enables click and records the touched view.
                dispatchClick = true;
                touchView = v;
                result = handleMotionEvent("touchstart", event)
            }

            MotionEvent.ACTION_MOVE -> {
                result = handleMotionEvent("touchmove", event)
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP -> {
                finishDisallowInterceptTouchEvent()
                result = handleMotionEvent("touchend", event)
            }

            MotionEvent.ACTION_CANCEL -> {
                finishDisallowInterceptTouchEvent()
                result = handleMotionEvent("touchcancel", event)
            }
        }
        // Runs after every action, including up and cancel, so a component with a stopPropagation
        // listener ends with the parent disallowed from intercepting, overriding the release
        // above.
        if (isStopPropagation()) {
            v.parent?.requestDisallowInterceptTouchEvent(v.parent != null)
        }
        // 处理点击与长按
        handleClickAndLongPressEvent(event, originEvent)
        // onDown makes the event consumed whenever host scaleX is not 0, including when hostView
        // is null.
        result = result or onDown(event);
        event.recycle()
        return result
    }

    /**
     * The event itself is not read; only the host's scaleX decides the result.
     */
    private fun onDown(e: MotionEvent): Boolean {
        // scaleX 为 0 时视为隐藏，不消费事件
        if (component.hostView?.scaleX != 0F && component.hostView?.scaleX != 0F) {
            return true;
        }
        return false;
    }
}
