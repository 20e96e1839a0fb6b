/*
 * An image DOM element that holds a closeable reference to the image its ImageComponent has loaded
 * and hands out the underlying Bitmap. Setting src writes the attribute and starts a load. On
 * success the old reference is released, a clone of the new one is stored and onload fires. A
 * failure or cancel fires onerror. getBitmap starts a load from the src attribute when no
 * reference is held. The size getters fall back from the host view to the measured layout, then
 * the style, then the bitmap. destoryBitmap releases the reference and runs destoryBitmapCallback;
 * destroy and finalize both call it.
 */
package io.dcloud.uniapp.runtime

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import io.dcloud.apicompat.ImageLoader
import io.dcloud.uniapp.dom.flexbox.MeasureFuncRule
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.ui.component.ImageComponent
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.utsMapOf
import kotlin.math.roundToInt

open class UniImageElementImpl :
    UniElementImpl,
    UniImageElement {
    /**
     * Runs only when destoryBitmap actually releases a held reference, and is then cleared, so
     * each assigned callback fires at most once.
     */
    var destoryBitmapCallback : (() -> Unit)? = null;

    constructor(data : INodeData, pageNode : PageNode) : super(data, pageNode) {}

    /**
     * The default id takes the next counter value, and getTopPageNode uses a non-null assertion,
     * so this constructor throws when there is no top native page.
     */
    constructor(
        data : INodeData = io.dcloud.uniapp.dom.node.NodeData("img-" + Counter.count, "image", utsMapOf(), utsMapOf()) as INodeData
    ) : this(data, getTopPageNode()) {
        pageNode.domManager.registerElement(this, data)
    }

    constructor(
        width: Number, data: INodeData = io.dcloud.uniapp.dom.node.NodeData("img-" + Counter.count, "image", utsMapOf("width" to width), utsMapOf("width" to width)) as INodeData
    ) : this(
        data, getTopPageNode()
    ) {
        pageNode.domManager.registerElement(this, data)
    }

    constructor(
        width: Number, height: Number, data : INodeData = io.dcloud.uniapp.dom.node.NodeData("img-" + Counter.count, "image", utsMapOf("width" to width, "height" to height), utsMapOf("width" to width, "height" to height)) as INodeData
    ) : this(data, getTopPageNode()) {
        pageNode.domManager.registerElement(this, data)
    }

    /**
     * This is a separate counter read made after the default id was built, so it is larger than
     * the number in that "img-" id.
     */
    val textureId: Int = Counter.count;

    // 用于外部绑定数据
    var payload: MutableMap<String, Any?> = mutableMapOf();
    override var src: String = ""
        get() {
            return field;
        }
        set(value) {
            field = value;
            updateAttrs(utsMapOf<String, Any?>("src" to value));
            // This does nothing when no ImageComponent is attached; getBitmap will try again from
            // the src attribute later.
            loadBitmap(value)
        }

    private fun loadBitmap(value: String) {
        val imageComp = component as? ImageComponent
        imageComp?.loadBitmap(value, object : ImageLoader.ImageLoadListener {
            override fun onFail(error: Any?) {
                onerror?.invoke()
            }

            override fun onSuccess(ref: CloseableReference<CloseableImage>?) {
                // The previous reference is released before it is replaced. The clone is the
                // reference this element owns and closes later. A null ref leaves bitmapRef null,
                // but onload still fires.
                destoryBitmap();
                bitmapRef = ref?.clone()
                onload?.invoke()
            }

            override fun onCancel() {
                onerror?.invoke()
            }

        }, false)
    }

    override var onerror: (() -> Unit)? = null;
    override var onload: (() -> Unit)? = null
        set(value) {
            field = value;
            // 如果已经加载完毕了，直接执行回调
            if (value != null && bitmapRef?.get() != null) {
                value.invoke();
            }
        }

    private var bitmapRef: CloseableReference<CloseableImage>? = null;
    private var bitmap: Bitmap? = null;

    fun getBitmap(): Bitmap? {
        // This is a lazy load. bitmapRef is read again right after the call, so a result delivered
        // during the call is returned now; otherwise the method returns null.
        if (bitmapRef == null) {
            getAttribute("src")?.let { loadBitmap(it) }
        }
        bitmapRef?.let {
            val img = it.get();
            // Only bitmap-backed images give a Bitmap; any other CloseableImage kind gives null.
            if (img is CloseableBitmap) {
                return img.underlyingBitmap;
            }
        }

        return null
    }

    /**
     * This returns 0 until an image is held, and each getBitmap call here may start a load.
     */
    val imageWidth : Number
        get() {
            if (getBitmap() != null) {
                return getBitmap()!!.width;
            }
            return  0;
        }

    val imageHeight : Number
        get() {
            if (getBitmap() != null) return getBitmap()!!.height
            return 0;
        }

    @Throws(
        CloneNotSupportedException::class
    )
    public override fun clone(): Any {
        return super.clone()
    }

    override val height_2: Number
        get() {
            // The order is: host view height in dip, then the measured layout height rounded, then
            // the style height if a height attribute exists, then the bitmap height as the bitmap
            // reports it, then 0.
            component?.hostView?.let {
                return UniUtil.value2dip(it.height)
            }

            if (nodeMeasured) {
                return UniUtil.value2dip(layoutHeight).roundToInt();
            }

            if (hasAttribute("height")) {
                return UniUtil.value2dip(styleHeight.value)
            }

            if (getBitmap() != null) {
                return getBitmap()!!.height
            }

            return 0;
        }

    /**
     * Same fallback order as height_2, using widths.
     */
    override val width_2: Number
        get() {
            component?.hostView?.let {
                return UniUtil.value2dip(it.width)
            }
            if (nodeMeasured) {
                return UniUtil.value2dip(layoutWidth).roundToInt();
            }

            if (hasAttribute("width")) {
                return UniUtil.value2dip(styleWidth.value)
            }

            if (getBitmap() != null) {
                return getBitmap()!!.width
            }

            return 0
        }

    override fun checkChildrenTag(name: String): Boolean {
        return false
    }

    override fun layoutBefore() {
        val attr = getAnyAttribute(
            "mode"
        );
        // Both heightFix and widthFix select REPLACE; any other mode, or no mode, selects DEFALUT.
        // The rule is set before super.layoutBefore so that call sees it.
        if (attr == "heightFix") {
            measureFuncRule = MeasureFuncRule.REPLACE
        } else if (attr == "widthFix") {
            measureFuncRule = MeasureFuncRule.REPLACE
        } else {
            measureFuncRule = MeasureFuncRule.DEFALUT
        }
        super.layoutBefore()
    }

    override val defaultStyle: io.dcloud.uts.Map<String, Any?>
        get() {
        return  utsMapOf("width" to "320", "height" to "240")
    }

    fun destoryBitmap() {
        // A second call finds bitmapRef null, skips the callback and only clears payload, which is
        // emptied on every call.
        if (bitmapRef != null) {
            CloseableReference.closeSafely(bitmapRef);
            bitmapRef = null;

            if (destoryBitmapCallback != null) {
                destoryBitmapCallback!!()
            }
            destoryBitmapCallback = null;
        }
        payload.clear();
    }

    override fun destroy() {
        super.destroy()
        // finalize calls this as well; after the first release, later calls only clear payload.
        destoryBitmap();
    }

    @Throws(Throwable::class)
    public override fun finalize() {
        super.finalize();
        destoryBitmap();
    }
}
