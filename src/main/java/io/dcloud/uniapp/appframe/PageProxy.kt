/*
 * Bridges the page's render side and its native Android views. Calls that name components by
 * string id are resolved to IComponent objects through the RenderManager given to
 * setRenderManager, then forwarded as host-view, layout, attribute and style changes.
 * ensureRenderAnchor creates the single RenderContainer and stores the frame callback and size
 * listener that OnVSync, notifyLayout and onSizeChanged use; destroy drops all three. Frame-view
 * listeners and the shown flag change only inside UI-queue tasks, while activity state and touch
 * events go to the two managers this proxy owns.
 */
package io.dcloud.uniapp.appframe

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.dcloud.apicompat.ActivityStateManager
import io.dcloud.apicompat.ActivityTouchEventListener
import io.dcloud.apicompat.ActivityTouchEventManager
import io.dcloud.apicompat.ImageLoader
import io.dcloud.apicompat.RenderManager
import io.dcloud.apicompat.UniURIAdapter
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.ui.RenderContainer
import io.dcloud.uniapp.interfaces.IActivityStateListener
import io.dcloud.uniapp.interfaces.IPageContainerOnSizeListener
import io.dcloud.uniapp.interfaces.OnFrameCallback
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.ui.component.IComponent
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * context starts as the value passed in and is replaced by setPageActivity; pageId scopes every
 * component lookup and event dispatch made through this proxy.
 */
class PageProxy constructor(var context: Context, val appid: String, val pageId: String,
                            @UNI_KEEP var bundleURL: String) {
   

   @UNI_KEEP
   fun OnVSync() {
      // Runs the stored callback on each vsync; nothing happens before ensureRenderAnchor sets it
      // or after destroy clears it.
      if (frameCallback != null) {
         frameCallback!!.doFrame()
      }
   }

   @UNI_KEEP
   fun addFrameViewEventListener(listener: FrameViewEventListener) {
      UniSDKEngine.getQueueManager().runOnUIQueue {
         // The contains check means adding the same listener twice registers it only once.
         if (!frameViewEventListeners.contains(listener)) {
            frameViewEventListeners.add(listener)
         }
         // A listener added after the frame is shown still gets onFrameViewShow once. The flag is
         // read on this queue, where onShowFinish sets it, so a show queued before the add counts.
         if (isFrameShow) {
            listener.onFrameViewShow()
         }
      }
   }

   @UNI_KEEP
   fun createHostViewRecursive(parentId: String, childId: String, replace: Boolean = false) {
      // Both ids are looked up on this page, so an unknown id reaches the render manager as null;
      // with no render manager set the call does nothing.
      this.renderManager?.createHostViewRecursive(this.getComponentById(parentId), this.getComponentById(childId), replace)
   }

   @UNI_KEEP
   fun deleteChildHostView(childId: String) {
      renderManager?.deleteChildHostView(getComponentById(childId))
   }

   @UNI_KEEP
   fun deleteHostViewRecursive(parentId: String) {
      renderManager?.deleteHostViewRecursive(getComponentById(parentId))
   }

   /**
    * Only the container, size listener and frame callback are dropped; renderManager, the listener
    * lists, the shown flag and the activity reference stay, and a later ensureRenderAnchor builds
    * a new container.
    */
   fun destroy() {
      renderContainer?.destroy()
      renderContainer = null
      onSizeListener = null
      frameCallback = null
   }

   @UNI_KEEP
   fun dispatchActivityState(key: Int, vararg params: Any?) {
      activityStateManager.dispatchActivityState(key, *params)
   }

   @UNI_KEEP
   fun dispatchAppErrorEvent(e: Throwable) {
      renderManager?.getApp()?.appEventHelper?.dispatchError(e)
   }

   @UNI_KEEP
   fun dispatchComponentEvent(id: String, type: String, value: UniEvent) {
      renderManager?.dispatchComponentEvent(pageId, id, type, value)
   }

   @UNI_KEEP
   fun dispatchPageEvent(type: String, value: UniEvent) {
      renderManager?.dispatchPageEvent(pageId, type, value)
   }

   fun dispatchTouchEvent(context: Any, event: MotionEvent?) {
      activityTouchEventManager.dispatchTouchEvent(context, event)
   }

   @UNI_KEEP
   fun ensureRenderAnchor(context: Context, callback: OnFrameCallback?, sizeListener: IPageContainerOnSizeListener) {
      // The container is built once per proxy and fills its parent; later calls keep that view but
      // always replace the callback and size listener, so the last caller's pair is the one used.
      if (null == renderContainer) {
         renderContainer = RenderContainer(context, this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
         }
      }
      onSizeListener = sizeListener
      this.frameCallback = callback
   }

   /**
    * Returns null when no render manager has been set or the id is not found on this page.
    */
   fun getComponentById(componentId: String): IComponent? = (renderManager?.findComponent(pageId, componentId))

   @UNI_KEEP
   fun getImageLoaderAdapter(): ImageLoader = (UniSDKEngine.getImageLoaderAdapter())

   /**
    * The activity is held weakly, so this returns null before setPageActivity or once the activity
    * has been collected.
    */
   fun getPageActivity(): Activity? = pageActivityRef?.get()

   fun getRenderContainerView(): RenderContainer? = renderContainer
   /** Property forms of the getters above, as the components read them. */
   @get:JvmName("renderContainerViewValue") val renderContainerView: RenderContainer? get() = renderContainer
   @get:JvmName("uniURIAdapterValue") val uniURIAdapter: UniURIAdapter get() = getUniURIAdapter()
   @get:JvmName("imageLoaderAdapterValue") val imageLoaderAdapter: ImageLoader get() = getImageLoaderAdapter()

   @UNI_KEEP
   fun getUniURIAdapter(): UniURIAdapter = UniSDKEngine.getURIAdapter()

   @UNI_KEEP
   fun isFrameViewShow(): Boolean = isFrameShow

   @UNI_KEEP
   fun moveFixedView(fixedChild: View) {
      renderContainer?.moveFixedView(fixedChild)
   }

   @UNI_KEEP
   fun notifyLayout() {
      frameCallback?.doFrame()
   }

   fun onShowFinish() {
      // Running on the UI queue keeps the flag change and the notifications in order with queued
      // add and remove tasks; each listener registered at that point is called once.
      UniSDKEngine.getQueueManager().runOnUIQueue {
         this.isFrameShow = true
         this.frameViewEventListeners.forEach {
            it.onFrameViewShow()
         }
      }
   }

   fun onSizeChanged(w: Int, h: Int) {
      // Pixel sizes are passed as floats under this page's id; the call is ignored before
      // ensureRenderAnchor or after destroy.
      onSizeListener?.onSizeChanged(pageId, w.toFloat(), h.toFloat())
   }

   @UNI_KEEP
   fun registerActivityStateListener(listener: IActivityStateListener) {
      activityStateManager.registerListener(listener)
   }

   @UNI_KEEP
   fun registerActivityTouchEventListener(listener: ActivityTouchEventListener) {
      activityTouchEventManager.registerListener(listener)
   }

   @UNI_KEEP
   fun removeChildView(parentId: String, childId: String) {
      (getComponentById(parentId)?.hostView as? ViewGroup)?.run {
         val childComponent = getComponentById(childId)
         if (null != childComponent) {
            this.removeView(childComponent.hostView)
         }
      }
   }

   @UNI_KEEP
   fun removeFixedView(fixedChild: View) {
      renderContainer?.removeFixedView(fixedChild)
   }

   @Synchronized
   @UNI_KEEP
   fun removeFrameViewEventListener(listener: FrameViewEventListener) {
      // Removal is also deferred to the UI queue so it stays ordered with pending adds and show
      // notifications.
      UniSDKEngine.getQueueManager().runOnUIQueue {
         if (frameViewEventListeners.contains(listener)) {
            frameViewEventListeners.remove(listener)
         }
      }
   }

   @UNI_KEEP
   fun replaceComponentView(oldId: String, newId: String) {
      renderManager?.replaceComponentView(getComponentById(oldId), getComponentById(newId))
   }

   @UNI_KEEP
   fun setContainerViewId(id: Int) {
      renderContainer?.id = id
   }

   fun setPageActivity(activity: Activity) {
      // The activity also becomes the context, and the old weak reference is cleared before it is
      // replaced.
      context = activity
      pageActivityRef?.clear()
      pageActivityRef = WeakReference(activity)
   }

   fun setRenderManager(manager: RenderManager) {
      renderManager = manager
   }

   @UNI_KEEP
   fun setStyleHeight(component: IComponent, height: Float) {
      component.componentData.styleHeight = height
   }

   @UNI_KEEP
   fun setStyleWidth(component: IComponent, width: Float) {
      component.componentData.styleWidth = width
   }

   @UNI_KEEP
   fun unregisterActivityStateListener(listener: IActivityStateListener) {
      activityStateManager.unregisterListener(listener)
   }

   @UNI_KEEP
   fun unregisterActivityTouchEventListener(listener: ActivityTouchEventListener) {
      activityTouchEventManager.unregisterListener(listener)
   }

   @UNI_KEEP
   fun updateAttrsByPseudo(component: IComponent, attrs: Map<String, Any?>) {
      // An empty map is skipped, so componentData gets no update call.
      if (attrs.isEmpty()) {
         return
      }
      component.componentData.updateAttrs(attrs)
   }

   @UNI_KEEP
   fun updateComponentAttrs(id: String, attrs: Map<String, Any?>) {
      val component = getComponentById(id)
      component?.updateComponentAttrs(attrs)
   }

   @UNI_KEEP
   fun updateComponentStyles(id: String, styles: Map<String, Any?>) {
      val component = getComponentById(id)
      if (null != component) {
         component.updateComponentStyles(styles)
      }
   }

   @UNI_KEEP
   fun updateExtra(id: String, extra: Any) {
      getComponentById(id)?.updateExtra(extra)
   }

   @UNI_KEEP
   fun updateLayout(nodeId: String, x: Float, y: Float, layoutWidth: Float, layoutHeight: Float) {
      var layerX = x
      var layerY = y
      var layerWidth = layoutWidth
      var layerHeight = layoutHeight
      // Any NaN value drops the whole update, because roundToInt throws on NaN.
      if (layerX.isNaN() || layerY.isNaN() || layerWidth.isNaN() || layerHeight.isNaN()) {
         return
      }
      val component: IComponent? = renderManager?.findComponent(pageId, nodeId)
      // Each value is rounded to the nearest pixel with halves going up, e.g. x 10.5 becomes 11
      // and width 99.4 becomes 99.
      component?.updateComponentLayout(layerX.roundToInt(), layerY.roundToInt(),
            layerWidth.roundToInt(), layerHeight.roundToInt())
   }

   @UNI_KEEP
   fun updateStylesByPseudo(component: IComponent, styles: Map<String, Any>) {
      if (styles.isEmpty()) {
         return
      }
      // Copying into a new map lets width and height be removed without changing the caller's map.
      val utsMap: Map<String, Any?> = utsMapOf()
      utsMap.putAll(styles)
      // Width and height are stripped from pseudo styles, e.g. {height: 10, color: red} updates
      // only color, and a map holding only width and height reaches updateStyle empty.
      if (styles.containsKey("height")) {
         utsMap.remove("height")
      }
      if (styles.containsKey("width")) {
         utsMap.remove("width")
      }
      component.componentData.updateStyle(utsMap)
   }

   /**
    * Called on the UI queue when the frame view is shown, either from onShowFinish or from
    * addFrameViewEventListener once the frame is already shown.
    */
   fun interface FrameViewEventListener {
      @UNI_KEEP
      fun onFrameViewShow()
   }

   private val frameViewEventListeners: MutableList<FrameViewEventListener> = mutableListOf<FrameViewEventListener>()
   /**
    * Set to true by onShowFinish and never reset in this class, not even by destroy.
    */
   private var isFrameShow = false
   private var renderContainer: RenderContainer? = null
   private var onSizeListener: IPageContainerOnSizeListener? = null
   private var frameCallback: OnFrameCallback? = null
   private var pageActivityRef: WeakReference<Activity>? = null
   var refreshMovingOffset: Int = 0
   private var renderManager: RenderManager? = null
   private val activityStateManager = ActivityStateManager()
   private val activityTouchEventManager = ActivityTouchEventManager()
   /**
    * The page is found through UniAppManager by this proxy's appid and pageId; nothing happens
    * unless it is an IUniNativePage that has a navigation bar.
    */
   @UNI_KEEP fun addNavigationBarDoubleClickListener(callback: () -> Unit) {
      (UniAppManager.findApp(appid)?.pageManager?.findPageById(pageId) as? IUniNativePage)?.navigationBar?.addNavigationBarDoubleClickListener(callback)
   }
   /**
    * Uses the same lookup, so it does nothing once the app or page can no longer be found.
    */
   @UNI_KEEP fun removeNavigationBarDoubleClickListener(callback: () -> Unit) {
      (UniAppManager.findApp(appid)?.pageManager?.findPageById(pageId) as? IUniNativePage)?.navigationBar?.removeNavigationBarDoubleClickListener(callback)
   }
}
