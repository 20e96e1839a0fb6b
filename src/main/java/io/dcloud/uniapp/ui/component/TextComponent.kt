/*
 * Renders text through a UniTextView whose text Layout arrives as component extra data. When
 * TypeFaceUtil cannot yet resolve a font family, the component subscribes once to TypeFaceUtil's
 * font-available flow on a main-thread scope. When the requested family is emitted, the component
 * data is marked dirty and the view redrawn. After each layout update and border-radius change,
 * the view's outline or clip path is rebuilt from the border drawable's radii, and destroy cancels
 * the scope that runs the font subscription.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.view.View
import android.view.ViewOutlineProvider
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.ui.view.text.UniTextView
import io.dcloud.uniapp.util.TypeFaceUtil
import io.dcloud.uniapp.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

open class TextComponent(
    proxy: PageProxy, componentData: IComponentData
) : BasicComponent<UniTextView>(proxy, componentData) {

    /**
     * Holds the latest family that failed to resolve. The collector compares each arrival against
     * it, so only the most recent request triggers a redraw.
     */
    var mFontFamily: String? = null

    override fun createComponentHostView() {
        super.createComponentHostView()
        // Extra data already present when the host view is created is applied at once, so a Layout
        // set before then still reaches the view.
        componentData.extraData?.let {
            updateExtra(it)
        }
    }

    /**
     * A non-null value means the single font subscription is already running.
     */
    private var fontCollectionJob: Job? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, and Dispatchers.Main runs
     * collection on the main thread, where the view is touched.
     */
    private val componentScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private fun registerTypefaceObserver(fontFamily: String) {
        mFontFamily = fontFamily
        // At most one collector is started per component. Later calls only update mFontFamily,
        // which the running collector reads.
        if (fontCollectionJob != null) {
            return
        }
        fontCollectionJob = componentScope.launch {
            TypeFaceUtil.fontFaceAvailableEvent.collect(FontFaceCollector(this@TextComponent))
        }
    }

    override fun updateExtra(extra: Any?) {
        super.updateExtra(extra)
        // Only a Layout instance is applied, and the assignment and redraw are skipped when it
        // equals the one the view already holds.
        if (extra is Layout && hostView != null) {
            if (extra != hostView!!.textLayout) {
                hostView!!.textLayout = extra
                hostView!!.invalidate()
            }
        }
    }

    override fun updateComponentLayout(x: Int, y: Int, layoutWidth: Int, layoutHeight: Int) {
        super.updateComponentLayout(x, y, layoutWidth, layoutHeight)
        // Radii are computed against layoutWidth and layoutHeight, so the clip is rebuilt after
        // every layout update.
        updateBorderRadius()
    }

    override fun setBorderRadius(key: String?, borderRadius: String) {
        super.setBorderRadius(key, borderRadius)
        updateBorderRadius()
    }

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        if (key == "selectable") {
            // The value is read as text, so only a case-insensitive "true" enables copying.
            // Anything else, including null (read as "null"), disables it.
            hostView?.enableCopyOnLongPress(value.toString().toBoolean())
            return true
        }
        if (key == "fontFamily") {
            try {
                // A null typeface means the family is not available yet, so the component waits
                // for it. The key is consumed either way, and also when the lookup throws.
                if (TypeFaceUtil.getTypeface(value.toString(), nvuePageId = proxy.pageId) == null) {
                    registerTypefaceObserver(value.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return super.setAttrProperty(key, value)
    }


    open override fun setStyleProperty(key: String?, value: Any?): Boolean {
        if (key == "fontFamily") {
            try {
                // Same handling as the fontFamily attribute. The key never reaches the base style
                // handling.
                if (TypeFaceUtil.getTypeface(value.toString(), nvuePageId = proxy.pageId) == null) {
                    registerTypefaceObserver(value.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return super.setStyleProperty(key, value)
    }

    private fun updateBorderRadius() {
        hostView?.let {
            // Without a border drawable, the current outline and clip are left unchanged.
            val borderDrawable = ViewUtils.getBorderDrawable(it)
            if (borderDrawable == null) {
                return
            }
            if (borderDrawable.hasBorderRadius()) {
                val radii = borderDrawable.getBorderRadii(
                    RectF(
                        0f, 0f, layoutWidth.toFloat(), layoutHeight.toFloat()
                    )
                )
                // Equal radii use a rounded-rect outline; mixed radii need a path outline or a clip path
                for (radius in radii) {
                    // Radii equal to the first are skipped, and the first differing value picks
                    // the path mode. For example, [8,8,8,8,0,0,0,0] reaches 0 and takes the path
                    // branch.
                    if (radius == radii[0]) {
                        continue
                    }
                    // From Android R, a path outline can clip the view. Older versions turn
                    // outline clipping off and use the view's own clip path instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.outlineProvider = pathOutlineProvider
                        it.clipToOutline = true
                        it.setClipPath(null)
                        return
                    } else {
                        it.clipToOutline = false
                        it.setClipPath(
                            radii, layoutWidth, layoutHeight
                        )
                    }
                    return
                }
                // The loop finished without returning, so all radii match and one rounded-rect
                // outline using radii[0] is enough.
                it.outlineProvider = rectOutlineProvider
                it.clipToOutline = true
                it.setClipPath(null)
            } else {
                // With no radius, both the outline clipping and the clip path are cleared.
                it.clipToOutline = false
                it.setClipPath(null)
            }
        }
    }

    /**
     * Runs inside fontCollectionJob on the component scope, so it stops when destroy cancels that
     * scope.
     */
    class FontFaceCollector(private val component: TextComponent) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            onFontAvailable(value)
        }

        suspend fun onFontAvailable(fontFamily: String) {
            try {
                // Families other than the latest one requested are ignored. A match marks the
                // component data dirty and invalidates the view.
                if (component.mFontFamily != fontFamily) {
                    return
                }
                component.componentData.markDirty()
                component.hostView?.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun initComponentView(context: Context): UniTextView {
        return UniTextView(context)
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the scope ends the font collection, so the collector no longer touches the
        // component after destroy.
        componentScope.cancel()
    }


    /**
     * Used when all radii match. It reads the radii again when the outline is requested, against
     * the component's current layout size, and uses fs[0] for every corner.
     */
    class RectOutlineProvider(private val mComponent: TextComponent) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val borderDrawable = ViewUtils.getBorderDrawable(view)
            if (borderDrawable == null) {
                return
            }
            val fs = borderDrawable.getBorderRadii(
                RectF(
                    0f,
                    0f,
                    mComponent.layoutWidth.toFloat(),
                    mComponent.layoutHeight.toFloat(),
                )
            )
            outline.setRoundRect(
                0,
                0,
                mComponent.layoutWidth,
                mComponent.layoutHeight,
                (fs[0])
            )
        }
    }

    /**
     * Created on first use and then reused, so repeated radius updates keep one provider instance.
     */
    private val rectOutlineProvider by lazy {
        RectOutlineProvider(this)
    }

    /**
     * Used from Android R when radii differ. It builds a clockwise rounded-rect path from all
     * eight values, which are x/y pairs per corner starting at top-left.
     */
    class PathOutlineProvider(private val mComponent: TextComponent) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val borderDrawable = ViewUtils.getBorderDrawable(view)
            if (borderDrawable == null) {
                return
            }
            val fs = borderDrawable.getBorderRadii(
                RectF(
                    0f,
                    0f,
                    mComponent.layoutWidth.toFloat(),
                    mComponent.layoutHeight.toFloat(),
                )
            )
            val path = Path()
            path.addRoundRect(
                0f,
                0f,
                mComponent.layoutWidth.toFloat(),
                mComponent.layoutHeight.toFloat(),
                fs,
                Path.Direction.CW
            )
            outline.setPath(path)
        }
    }

    /**
     * Created lazily like rectOutlineProvider, and only built once the mixed-radius branch first
     * runs.
     */
    private val pathOutlineProvider by lazy {
        PathOutlineProvider(this)
    }
}
