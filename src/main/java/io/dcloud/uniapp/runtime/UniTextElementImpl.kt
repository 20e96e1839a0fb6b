/*
 * Keeps the styling state of a text node, turns its text into a spanned string and a platform
 * Layout, and serves as its own flexbox measure function. Style and attribute keys go through
 * setStyleProp and setAttrProp into setters that check for a change and then call markUpdated,
 * which dirties the node and sets textPropUpdate. In each pass, layoutBefore rebuilds mSpanned,
 * measure builds and caches a Layout at the width flexbox offers, and layoutAfter rebuilds it at
 * the final width if needed before exposing it through data. A layout handed in through
 * setTextLayout replaces this path for one pass. Text elements nested inside another text element
 * skip it entirely.
 */
package io.dcloud.uniapp.runtime

import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import io.dcloud.apicompat.RtlHelper
import io.dcloud.apicompat.TextShadow
import io.dcloud.apicompat.TextShadowSpan
import io.dcloud.apicompat.WhiteSpaceProcessor
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.dom.flexbox.FloatUtil
import io.dcloud.uniapp.dom.flexbox.MeasureFunction
import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.util.LogUtils
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf

open class UniTextElementImpl : UniElementImpl, UniTextElement, MeasureFunction {
    companion object {
        const val TAG = "TextNode"
        /**
         * Marker for "no line limit" in mLines; setLines maps 0 to this value.
         */
        const val UNDEFINED = -1

        /**
         * Default font size: 16 converted to pixels once, when the companion object is first used.
         */
        private val DEFAULT_FONT_SIZE = UniUtil.value2px(16f)
    }

    /**
     * Registering this object as the measure function makes the flex engine call measure below.
     * Under RTL the starting alignment becomes ALIGN_OPPOSITE, which is what setTextAlign also
     * picks for "auto".
     */
    constructor(data: INodeData, pageNode: PageNode) : super(data, pageNode) {
        setMeasureFunction(this)

        if (RtlHelper.isRtl) {
            mTextAlign = Layout.Alignment.ALIGN_OPPOSITE
        }
        lastWidthMode = FlexMeasureMode.UNDEFINED
    }

    /**
     * insertBefore sets this when the element is placed under another text element. Such children
     * skip the spanned and layout work in layoutBefore and layoutAfter, and only they accept
     * backgroundColor.
     */
    var isTextChild: Boolean = false
    override val textExtra: Any? // 直接对接 Layout
        get() = data

    private var isDecode = false
    var mIsUnderlineTextDecorationSet = false
    var mIsLineThroughTextDecorationSet = false

    private var mText: CharSequence? = null
    /**
     * Layout supplied from outside through setTextLayout. While it is set, measure reports its
     * size, and layoutAfter moves it into data once and then clears it.
     */
    private var mTextLayout: UniTextLayout? = null
    /**
     * Layout built by measure or createLayout from mSpanned. layoutAfter publishes it through
     * data.
     */
    private var textLayout: Layout? = null
    var mSpanned: SpannableStringBuilder? = null
    /**
     * layoutBefore sets this to false when it rebuilds mSpanned, and measure sets it to true once
     * it has built a layout from that spanned text. A false value forces layoutAfter to rebuild.
     */
    private var isLayoutValid = false
    /**
     * markUpdated sets this and measure clears it, so a style change forces a fresh layout even
     * when the width is unchanged.
     */
    var textPropUpdate = false
    private var mLayoutSize: UniLayoutSize? = null

    /**
     * A value of -1 here and in the spacing and line-height fields below means the property is
     * unset.
     */
    private var mLines = UNDEFINED
    private var mFontFamily: String? = null
    private var mFontSize = DEFAULT_FONT_SIZE
    private var mLineHeight = -1f
    private var mLetterSpacing = -1f
    private var mLineSpacingExtra = 0f
    private var mLineSpacingMultiplier = -1f
    private var mColor = Color.BLACK
    private var mTextOverflow = "clip"
    private var mWhiteSpace = "keep"
    private var mTextShadow: TextShadow? = null
    private var mGestureTypes: List<String>? = null
    /**
     * Raw lineHeight string. fontSize reapplies it so that a unitless multiplier follows the new
     * font size.
     */
    private var mLineHeightOrigin: String? = null
    private val DEFAULT_TEXT_SHADOW_COLOR = 0x55000000

    private var mBackgroundColor = 0
    private var mTextAlign = Layout.Alignment.ALIGN_NORMAL
    var mFontStyle: Int = -1
    var mFontWeight: Int = -1
    private var mSpace = ""

    /**
     * setLines(0) stores UNDEFINED, so 0 and "not set" behave the same.
     */
    fun setLines(numberOfLines: Int) {
        var numberOfLines = numberOfLines
        if (numberOfLines == 0) {
            numberOfLines = UNDEFINED
        }
        if (mLines != numberOfLines) {
            mLines = numberOfLines
            markUpdated()
        }
    }

    val lines: Int
        get() = mLines

    fun fontFamily(fontFamily: String) {
        if (fontFamily == mFontFamily) {
            return
        }
        mFontFamily = fontFamily
        markUpdated()
    }

    val fontFamily: String?
        get() = mFontFamily

    /**
     * mFontSize has to be assigned before lineHeight is called, because relative line heights read
     * it. For example, with an origin of "1.5", changing the size to 20 gives a line height of 30.
     * If no origin is stored, lineHeight returns without doing anything.
     */
    fun fontSize(fontSize: Float) {
        if (!FloatUtil.floatsEqual(mFontSize, fontSize)) {
            mFontSize = fontSize
            lineHeight(mLineHeightOrigin)
            markUpdated()
        }
    } // 设置fontSize，后边的所有属性都会用到。lineHeight的百分比、letterSpacing的百分比

    val fontSize: Float
        get() = mFontSize

    fun fontStyle(fontStyleString: String) {
        // 2 = italic, 0 = normal, -1 = not set
        val fontStyle = if ("italic" == fontStyleString) {
            2
        } else if ("normal" == fontStyleString) {
            0
        } else {
            -1
        }
        if (fontStyle != mFontStyle) {
            mFontStyle = fontStyle
            markUpdated()
        }
    }

    /**
     * Null or unparsable weights become -1. Numbers from 1 to 1000 are clamped to the range 100 to
     * 900, so "950" becomes 900 and "50" becomes 100, while "0" and "1200" become -1.
     */
    fun fontWeight(weight: String?) {
        var fontWeight = -1
        if (weight != null) {
            if (weight == "normal") {
                fontWeight = 400
            } else if (weight == "bold") {
                fontWeight = 700
            } else {
                val numericWeight = UniUtil.getInt(weight, -1)
                if (numericWeight in 1..1000) {
                    fontWeight = numericWeight.coerceIn(100, 900)
                }
            }
        }
        if (fontWeight != mFontWeight) {
            mFontWeight = fontWeight
            markUpdated()
        }
    }

    /**
     * Null or "normal" leave the current height as it is; they do not reset it. Strings ending in
     * px or rpx are converted as absolute lengths. Other strings and numbers multiply mFontSize,
     * so "2" at a size of 16 gives 32. Unparsable strings fall back to a multiplier of 1.2, and
     * other types use 1.2 times the font size.
     */
    fun lineHeight(value: Any?) {
        if (value == null || value == "normal"){
            return
        }

        var lineHeight: Float
        if(value is String){
            if (value.endsWith("px") || value.endsWith("rpx")) {
                lineHeight = UniUtil.value2px(value, 19.2f)
            }else{
                lineHeight =  mFontSize*UniUtil.getFloat(value, 1.2f)
            }
        }else if(value is Number){
            lineHeight = mFontSize*value.toFloat()
        }else {
            lineHeight = mFontSize*1.2f
        }
        if (!FloatUtil.floatsEqual(mLineHeight, lineHeight)) {
            mLineHeight = lineHeight
            markUpdated()
        }
    }

    val lineHeight: Float
        get() = mLineHeight

    val letterSpacing: Float
        get() = mLetterSpacing

    fun lineSpacingExtra(lineSpacingExtra: Float) {
        if (FloatUtil.floatsEqual(mLineSpacingExtra, lineSpacingExtra)) {
            return
        }
        mLineSpacingExtra = lineSpacingExtra
        markUpdated()
    }

    val lineSpacingExtra: Float
        get() = mLineSpacingExtra

    fun lineSpacingMultiplier(lineSpacingMultiplier: Float) {
        if (FloatUtil.floatsEqual(lineSpacingMultiplier, mLineSpacingMultiplier)) {
            return
        }
        mLineSpacingMultiplier = lineSpacingMultiplier
        markUpdated()
    }

    val lineSpacingMultiplier: Float
        get() = mLineSpacingMultiplier

    fun color(colorString: String) {
        // A color string that cannot be parsed falls back to black.
        val color: Int = ResourceUtils.getColor(colorString, Color.BLACK)
        if (mColor != color) {
            mColor = color
            markUpdated()
        }
    }

    val color: Int
        get() = mColor

    fun setTextOverflow(textOverflow: String) {
        if (mTextOverflow != textOverflow) {
            mTextOverflow = textOverflow
            markUpdated()
        }
    }

    val textOverflow: String
        get() = mTextOverflow

    /**
     * setStyleProp passes -1 when the value cannot be converted, and -1 is ignored here, so the
     * previous spacing stays.
     */
    private fun letterSpacing(letterSpace: Float) {
        letterSpace?.let {
            if (it != -1f && !FloatUtil.floatsEqual(mLetterSpacing, it)) {
                mLetterSpacing = it
                markUpdated()
            }
        }
    }

    private fun setBackgroundColor(backgroundColor: Int) {
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor
            markUpdated()
        }
    }

    val backgroundColor: Int
        get() = mBackgroundColor

    /**
     * Both flags are cleared first and then set again from space-separated tokens. "underline
     * line-through" sets both flags, and null clears both. This always calls markUpdated, even
     * when nothing changed.
     */
    fun textDecorationLine(textDecorationLineString: String?) {
        mIsUnderlineTextDecorationSet = false
        mIsLineThroughTextDecorationSet = false
        if (textDecorationLineString != null) {
            for(line in textDecorationLineString.split(" ")){
                if (line == "underline") {
                    mIsUnderlineTextDecorationSet = true
                }else if (line == "line-through") {
                    mIsLineThroughTextDecorationSet = true
                }
            }
        }
        markUpdated()
    }

    /**
     * Null, "auto" and "justify" follow the layout direction. "left" and "right" map to NORMAL and
     * OPPOSITE whatever the direction. Any other value throws, and the exception propagates out of
     * setStyleProp.
     */
    fun setTextAlign(textAlign: String?) {
        val textAlignResult: Layout.Alignment
        if (textAlign == null || textAlign == "auto" || textAlign == "justify") {
            if (RtlHelper.isRtl) {
                textAlignResult = Layout.Alignment.ALIGN_OPPOSITE
            } else {
                textAlignResult = Layout.Alignment.ALIGN_NORMAL
            }
        } else if (textAlign == "left") {
            textAlignResult = Layout.Alignment.ALIGN_NORMAL
        } else if (textAlign == "right") {
            textAlignResult = Layout.Alignment.ALIGN_OPPOSITE
        } else if (textAlign == "center") {
            textAlignResult = Layout.Alignment.ALIGN_CENTER
        } else {
            throw RuntimeException("Invalid textAlign: $textAlign")
        }
        if (textAlignResult != mTextAlign) {
            mTextAlign = textAlignResult
            markUpdated()
        }
    }

    val textAlign: Layout.Alignment
        get() = mTextAlign

    /**
     * 文字阴影
     */
    private fun setTextShadow(textShadow: TextShadow) {
        if (!equals(mTextShadow, textShadow)) {
            mTextShadow = textShadow
            markUpdated()
        }
    }

    val textShadow: TextShadow?
        get() = mTextShadow

    /**
     * A null current shadow counts as different, so the first shadow that is parsed is always
     * stored.
     */
    private fun equals(textShadow: TextShadow?, other: TextShadow): Boolean {
        if (textShadow == null) {
            return false
        }
        return textShadow.blurRadius == other.blurRadius && textShadow.color == other.color && textShadow.offsetX == other.offsetX && textShadow.offsetY == other.offsetY
    }

    /**
     * The setter goes through updateAttrs, so assigning a value follows the same "value" path in
     * setAttrProp as an attribute update.
     */
    override var value: String
        get() = mText?.toString() ?:""
        set(text) {
            updateAttrs(utsMapOf("value" to text))
        }

    fun setText(value: String) {
        if (mText != value) {
            mText = value
            markUpdated()
        }
    }

    /**
     * The size comes only from setTextLayout. Before that call, this returns a default-constructed
     * size.
     */
    override val contentSize: UniLayoutSize
        get() = mLayoutSize ?: UniLayoutSize()

    val decode: Boolean
        get() = isDecode

    fun setTextDecode(decode: Boolean) {
        if (isDecode != decode) {
            isDecode = decode
            markUpdated()
        }
    }

    val whiteSpace: String
        get() = mWhiteSpace

    private fun setWhiteSpace(whiteSpace: String) {
        if (mWhiteSpace != whiteSpace) {
            mWhiteSpace = whiteSpace
            markUpdated()
        }
    }

    val space: String
        get() = mSpace

    fun setSpace(space: String) {
        if (mSpace != space) {
            mSpace = space
            markUpdated()
        }
    }

    /**
     * Only text and comment nodes are accepted as children.
     */
    override fun checkChildrenTag(name: String): Boolean {
        return (name == "text" || name == "#comment" || name == "comment")
    }

    /**
     * dirty() makes flexbox measure the node again, and textPropUpdate makes measure rebuild its
     * layout instead of reusing the cached one.
     */
    override fun markUpdated() {
        super.markUpdated()
        super.dirty()
        textPropUpdate = true
    }

    /**
     * decode, value and space are handled here and also copied into componentProps. Every other
     * key is passed to the superclass.
     */
    override fun setAttrProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        when (key) {
            "decode" -> {
                setTextDecode(UniUtil.getBoolean(value, false))
                componentProps?.put(key, value)
                return true
            }
            "value" -> {
                setText(UniUtil.getString(value) ?: "")
                componentProps?.put(key, value)
                return true
            }
            "space" -> {
                setSpace(UniUtil.getString(value) ?: "")
                componentProps?.put(key, value)
                return true
            }
            else -> {
            }
        }
        return super.setAttrProp(key, value, componentProps)
    }

    /**
     * The width and mode from the last measure. Together with textPropUpdate, they decide whether
     * measure can reuse textLayout.
     */
    var lastMeasureWidth = 0f
    var lastWidthMode: FlexMeasureMode = FlexMeasureMode.UNDEFINED
    /**
     * Builds the layout at the content width, which is layoutWidth minus the left and right
     * padding and border. For example, a width of 200 with padding 10+10 and border 1+1 gives 178.
     * The width mode is EXACTLY.
     */
    private fun createLayout() {
        textLayout = WhiteSpaceProcessor.createLayout(
            this,
            mSpanned,
            (layoutWidth.minus(
                getPadding(FlexEdge.LEFT)
                    .plus(getPadding(FlexEdge.RIGHT))
            ).minus(
                (getBorder(FlexEdge.LEFT)
                    .plus(getBorder(FlexEdge.RIGHT)))
            )),
            FlexMeasureMode.EXACTLY
        )
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Does nothing while an external layout is waiting to be used. For a top-level text element
     * with pending updates, mSpanned is rebuilt from mText, and the old layout is marked invalid
     * so that layoutAfter rebuilds it.
     */
    override fun layoutBefore() {
        super.layoutBefore()
        if (mTextLayout != null) {
            return
        }
        if (!isTextChild && hasUpdates()) {
            mSpanned =
                WhiteSpaceProcessor.createSpanned(this, mText, true)
            isLayoutValid = false
        }
    }

    /**
     * If an external layout is pending, its Layout is stored in data and the field is cleared, so
     * the next pass goes back to this element's own path. Otherwise, a top-level text element with
     * updates gets a layout, which is rebuilt when its width differs from layoutWidth or it is
     * invalid, and that layout is stored in data.
     */
    override fun layoutAfter() {
        super.layoutAfter()
        val tempLayout = mTextLayout
        if (tempLayout != null) {
            data = tempLayout!!.mLayout
            mTextLayout = null
            return
        }
        if (!isTextChild && hasUpdates()) {
            if (textLayout == null) {
                createLayout()
            }
            textLayout?.let {
                if (it.width.toFloat() != this.layoutWidth || !isLayoutValid) {
                    createLayout()
                }
                data = textLayout
            }
        }
    }

    /**
     * Returns true if this element or any direct child reports updates. A child text element runs
     * this same check over its own children, so a change deep in nested text makes the top-level
     * element rebuild.
     */
    public override fun hasUpdates(): Boolean {
        if (hasChildNodes()) {
            var hasUpdate = super.hasUpdates()
            if (hasUpdate) {
                return true
            }
            for (item in getChildren()) {
                val childNode = item as UniElementImpl?
                hasUpdate = hasUpdate or childNode!!.hasUpdates()
                if (hasUpdate) {
                    return true
                }
            }
            return hasUpdate
        }
        return super.hasUpdates()
    }

    /**
     * Marking nested text elements stops them from building their own spanned text and layout.
     */
    override fun insertBefore(newChild: UniElement): UniElement? {
        if(newChild is UniTextElementImpl){
            newChild.isTextChild = true
        }
        return super.insertBefore(newChild)
    }

    override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement? {
        if(newChild is UniTextElementImpl){
            newChild.isTextChild = true
        }
        return super.insertBefore(newChild, refChild)
    }

    /**
     * markUpdated makes the next pass measure again. measure then returns this layout's size, and
     * layoutAfter uses its Layout.
     */
    override fun setTextLayout(layout: UniTextLayout) {
        mTextLayout = layout
        mLayoutSize = layout.mLayoutSize
        markUpdated()
    }

    /**
     * Text-specific keys are handled here. fontStyle, textOverflow, whiteSpace and color fall
     * through to the superclass only when getString returns null, and backgroundColor does so
     * unless this is a text child. An unparsable textShadow is still treated as handled.
     */
    override fun setStyleProp(key: String, value: Any?, componentProps: MutableMap<String, Any?>?): Boolean {
        when (key) {
            "lines" -> {
                setLines(UniUtil.getInt(value))
                return true
            }
            "fontFamily" -> {
                var fontFamily = UniUtil.getString(value)
                fontFamily?.let {
                    fontFamily(it)
                }
                componentProps?.put(key, value)
                return true
            }
            "fontSize" -> {
                fontSize(UniUtil.value2px(value, 16f))
                return true
            }
            "lineHeight" -> {
                // The value is applied first and the origin stored afterwards, so a later fontSize
                // change can recompute it.
                lineHeight(value)
                mLineHeightOrigin = UniUtil.getString(value)
                return true
            }
            "lineSpacingExtra" -> {
                lineSpacingExtra( UniUtil.value2px(value))
                return true
            }
            "lineSpacingMultiplier" -> {
                lineSpacingMultiplier(UniUtil.value2px(value, -1f))
                return true
            }
            "letterSpacing" -> {
                letterSpacing(UniUtil.value2px(value, -1f))
                return true
            }
            "textAlign" -> {
                setTextAlign(UniUtil.getString(value, "left"))
                return true
            }
            "fontWeight" -> {
                fontWeight(UniUtil.getString(value))
                return true
            }
            "fontStyle" -> {
                val fontStyle = UniUtil.getString(value, "normal")
                if (fontStyle != null) {
                    fontStyle(fontStyle)
                    return true
                }
            }
            "textOverflow" -> {
                val textOverflow = UniUtil.getString(value, "clip")
                if (textOverflow != null) {
                    setTextOverflow(textOverflow)
                    return true
                }
            }
            "whiteSpace" -> {
                val whiteSpace = UniUtil.getString(value, "keep")
                if (whiteSpace != null) {
                    setWhiteSpace(whiteSpace)
                    return true
                }
            }
            "textDecorationLine" -> {
                textDecorationLine(UniUtil.getString(value))
                return true
            }
            "color" -> {
                val colorString = UniUtil.getString(value, "#000000")
                if (colorString != null) {
                    componentProps?.put(key, value)
                    color(colorString)
                    return true
                }
            }
            "backgroundColor" -> {
                if (isTextChild) {
                    setBackgroundColor(
                        ResourceUtils.getColor(
                            UniUtil.getString(value),
                            Color.TRANSPARENT
                        )
                    )
                    return true
                }
            }
            "textShadow" -> {
                val shadowStyle = UniUtil.getString(value)
                shadowStyle?.let {
                    val shadow =  TextShadowSpan.TextShadowParser.parse(it)
                    shadow?.let { setTextShadow(it) }
                }
                return true
            }
            else -> {}//do nothing
        }
        return super.setStyleProp(key, value, componentProps)
    }

    /**
     * The size of an external layout takes precedence. Otherwise the layout is rebuilt when the
     * width, mode or text properties have changed, or when there is no layout yet; otherwise it is
     * reused. If the rebuild throws, the error is logged and the previous textLayout is kept, but
     * the cache keys are still updated. Missing or empty text measures as 0×0.
     */
    override fun measure(node: FlexNode, width: Float, widthMode: FlexMeasureMode, height: Float, heightMode: FlexMeasureMode): Long {
        if(mTextLayout != null && mTextLayout!=null && mTextLayout?.mLayoutSize != null){
            return FlexOutput.make(mTextLayout?.mLayoutSize!!.width.toFloat(), mTextLayout?.mLayoutSize!!.height.toFloat())
        }
        var textNode = node as UniTextElementImpl
        if (lastMeasureWidth != width || textPropUpdate || textLayout == null || lastWidthMode != widthMode) {
            try {
                textLayout = WhiteSpaceProcessor.createLayout(
                    textNode,
                    mSpanned,
                    width,
                    widthMode
                )
            } catch (e: Throwable) {
                LogUtils.e(TAG, "text createLayout  " + e.message);
            }
            lastWidthMode = widthMode
            lastMeasureWidth = width
            textPropUpdate = false
            isLayoutValid = true
        }
        return if(textLayout?.text == null || textLayout!!.text.isEmpty()){
            FlexOutput.make(0f,0f)
        }else{
            FlexOutput.make(textLayout!!.width.toFloat(), textLayout!!.height.toFloat())
        }
    }
}
