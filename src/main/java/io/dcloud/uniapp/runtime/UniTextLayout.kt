/*
 * Builds and measures styled text for a text node and its nested child nodes. Setters parse string
 * style values into fields. measure flattens the node tree depth-first into one
 * SpannableStringBuilder with span operations, then lays it out as a BoringLayout or StaticLayout
 * at its unwrapped width. When the constraints clamp that width, measure lays the text out again
 * at the clamped width. For white-space nowrap or pre, each newline-separated segment is cut to a
 * single line, with an ellipsis unless text-overflow is clip. measure stores the resulting size
 * and Layout in mLayoutSize and mLayout.
 */
package io.dcloud.uniapp.runtime

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.BidiFormatter
import android.text.BoringLayout
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import io.dcloud.apicompat.ColorSpan
import io.dcloud.apicompat.FontStyleSpan
import io.dcloud.apicompat.LetterSpacingSpan
import io.dcloud.apicompat.LineHeightSpan
import io.dcloud.apicompat.RtlHelper
import io.dcloud.apicompat.SpanOperation
import io.dcloud.apicompat.TextShadow
import io.dcloud.apicompat.TextShadowSpan
import io.dcloud.apicompat.WhiteSpaceProcessor
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil

import kotlin.math.ceil

class UniTextLayout {

    private companion object {

        /**
         * Default font size in pixels: 16 passed through UniUtil.value2px once for the class.
         */
        val DEFAULT_FONT_SIZE = UniUtil.value2px(16f)

        /**
         * Sentinel meaning "not set" for the style fields, compared either as -1 or as -1f.
         */
        @Deprecated("")
        const val UNDEFINED = -1

        /**
         * Appended by truncateLastLine unless text-overflow is clip.
         */
        @Deprecated("")
        const val ELLIPSIS = "\u2026"
    }

    /**
     * Paint used for every measurement and layout; no size or color is set on it here, so sizes
     * and colors come from spans.
     */
    private val mTextPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Nested nodes added by append; their text follows this node's own text in the spanned output.
     */
    private val mChildren by lazy { mutableListOf<UniTextLayout>() }
    private var mText: String? = null
    /**
     * Written only by measure: the clamped size and the Layout built for it.
     */
    internal var mLayoutSize: UniLayoutSize? = null
    internal var mLayout: Layout? = null

    /**
     * 基础属性
     */
    private var mFontSize: Float = DEFAULT_FONT_SIZE
    private var mFontFamily: String? = null
    private var mColor: Int = Color.BLACK
    // letterSpacing px
    private var mLetterSpacing: Float = UNDEFINED.toFloat()

    // 行高可以使用无单位一种方式，行高=某个数值 * 字体大小
    private var mLineHeightOrigin: String = ""
    // 保存解析之后的行高
    private var mLineHeight: Float = UNDEFINED.toFloat()

    /**
     * Start-side alignment: ALIGN_OPPOSITE under an RTL locale, ALIGN_NORMAL otherwise;
     * buildStaticLayout may change it later.
     */
    private var mTextAlign: Layout.Alignment = if (RtlHelper.isRtl()) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL // default align

    private var mTextDecorationLine: String? = null
    /**
     * Only "clip" suppresses the ellipsis; any other value appends it when a line is cut.
     */
    private var mTextOverflow: String = "clip"
    /**
     * "normal", "nowrap" and "pre-line" collapse whitespace through WhiteSpaceProcessor; "nowrap"
     * and "pre" force single-line segments in createLayout.
     */
    private var mWhiteSpace: String = "keep"
    /**
     * Typeface.ITALIC or Typeface.NORMAL once set, -1 if never set.
     */
    private var mFontStyle: Int = UNDEFINED
    /**
     * A value from 100 to 900, or -1 when unset or out of range.
     */
    private var mFontWeight: Int = UNDEFINED

    private var mTextShadow: TextShadow? = null

    /**
     * Offsets and blur are kept as parsed and converted to px only when spans are built.
     */
    fun setTextShadow(shadow: String) {
        mTextShadow = TextShadowSpan.parse(shadow)
    }


    /**
     * Cuts text so it fits one line of width px, keeping text[0, end) and appending ELLIPSIS
     * unless overflow is clip. TextUtils.ellipsize on the part from start gives a first guess for
     * end, then end drops one character at a time until a trial layout has one line. E.g. if width
     * holds ten characters of a 16-character run, ellipsize returns nine characters plus the
     * ellipsis, so end starts at 10. Ten characters plus the ellipsis wrap, so end becomes 9, and
     * nine plus the ellipsis fit. With clip, the first ten fit at once.
     */
    private fun truncateLastLine(text: CharSequence, width: Int, start: Int = 0): CharSequence {
        val layout = buildStaticLayout(text, mTextPaint, width)
        // 说明没有超出，无需省略号
        if (layout.lineCount <= 1) {
            return text
        }

        val truncatedZone = TextUtils.ellipsize(
            text.subSequence(start, text.length),
            mTextPaint,
            width.toFloat(),
            TextUtils.TruncateAt.END
        )
        var end = start + truncatedZone.length

        // 逐个减少字符，直到截断后的文本能在一行内显示
        while (start < end) {
            // The cast relies on subSequence of a SpannableStringBuilder returning a new
            // SpannableStringBuilder, so append adds the ellipsis to that new builder and not to
            // text.
            val truncatedText: CharSequence = if (mTextOverflow == "clip") {
                text.subSequence(start, end)
            } else {
                (text.subSequence(start, end) as SpannableStringBuilder).append(ELLIPSIS)
            }
            if (buildStaticLayout(truncatedText, mTextPaint, width).lineCount <= 1) {
                break
            }
            end--
        }

        return if (mTextOverflow == "clip") {
            text.subSequence(0, end)
        } else {
            (text.subSequence(0, end) as SpannableStringBuilder).append(ELLIPSIS)
        }
    }


    /**
     * Lays text out at w px with mTextAlign and font padding included; both branches use the same
     * settings, with the builder API used from API 23.
     */
    private fun buildStaticLayout(text: CharSequence, textPaint: TextPaint, w: Int): StaticLayout {
        // RTL 环境下 RTL 文本右对齐时改为 ALIGN_NORMAL
        if (RtlHelper.isRtl()) {
            val formatter = BidiFormatter.getInstance()
            if (formatter.isRtl(text.toString()) && mTextAlign == Layout.Alignment.ALIGN_OPPOSITE) {
                mTextAlign = Layout.Alignment.ALIGN_NORMAL
            }
        }

        val staticLayout: StaticLayout
        if (Build.VERSION.SDK_INT >= 23) {
            val builder =
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, w)
                    .setAlignment(mTextAlign)
                    .setIncludePad(true)
            staticLayout = builder.build()
        } else {
            staticLayout =
                StaticLayout(
                    text,
                    textPaint,
                    w,
                    mTextAlign,
                    1f,
                    0f,
                    true
                )
        }


        return staticLayout
    }


    /**
     * Uses BoringLayout when isBoring returns metrics, otherwise StaticLayout, both at width
     * rounded up. Under nowrap or pre, a layout with more than one line is rebuilt so each
     * paragraph takes at most one line.
     */
    private fun createLayout(text: SpannableStringBuilder, width: Float): Layout {
        val boring = BoringLayout.isBoring(text, mTextPaint)
        val layout: Layout = if (boring != null) {
            BoringLayout.make(
                text, mTextPaint,
                ceil(width).toInt(),
                mTextAlign,
                1f, 0f,
                boring,
                true
            )
        } else {
            buildStaticLayout(text, mTextPaint, ceil(width).toInt())
        }

        if ((mWhiteSpace == "nowrap" || mWhiteSpace == "pre") && layout.lineCount > 1) {
            // handle \n
            return if (text.contains('\n')) {
                val line = SpannableStringBuilder()

                var s = 0
                for (index in text.indices) {
                    if (text[index] == '\n' || index == text.length - 1) {
                        // The final segment ends at text.length so its last character is included.
                        val e = if (text[index] == '\n') index else text.length
                        line.append(truncateLastLine(text.subSequence(s, e), ceil(width).toInt()))
                        if (e < text.length) {
                            line.append('\n')
                        }
                        s = index + 1
                    }

                }

                buildStaticLayout(line, mTextPaint, ceil(width).toInt())
            } else {
                // Without newlines the whole text is cut to a single line.
                createLastLineLayout(text, 0, ceil(width).toInt())
            }

        }

        return layout
    }


    /**
     * Truncates text from start onward and lays the result out at width.
     */
    private fun createLastLineLayout(
        text: SpannableStringBuilder,
        start: Int,
        width: Int
    ): StaticLayout {
        val newText = truncateLastLine(text, width, start)
        return buildStaticLayout(newText, mTextPaint, width)
    }

    /**
     * Children are flattened in insertion order after this node's own text.
     */
    fun append(text: UniTextLayout) {
        mChildren.add(text)
    }

    /**
     * Appends the text of layout and records its span ranges, then recurses into its children
     * depth-first. Each node's spans cover only its own text and not its children's, so a child
     * gets no parent style here. Whitespace is processed with the root's mWhiteSpace for every
     * node.
     */
    private fun createSpanOperations(
        operations: MutableList<SpanOperation>,
        text: SpannableStringBuilder,
        layout: UniTextLayout = this
    ) {

        val spanStart = text.length
        var nodeText: String? = layout.mText
        // 按根节点的 white-space 处理空白字符
        if (mWhiteSpace == "normal" || mWhiteSpace == "nowrap" || mWhiteSpace == "pre-line") {
            nodeText?.let { nodeText = WhiteSpaceProcessor.process(mWhiteSpace, it) }
        }
        text.append(nodeText ?: "")
        /**
         * 处理样式
         */
        // 颜色
        val spanEnd = text.length
        // Always true because append never shortens text, so spans are recorded even for null or
        // empty node text as zero-length ranges.
        if (spanStart <= spanEnd) {
            // Black is skipped because it is the paint's default color and the fallback of
            // setColor.
            if (layout.mColor != Color.BLACK) {
                operations.add(SpanOperation(spanStart, spanEnd, ColorSpan(layout.mColor)))
            }
            // 字间距
            if (layout.mLetterSpacing != UNDEFINED.toFloat()) {
                operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        LetterSpacingSpan(layout.mLetterSpacing)
                    )
                )
            }

            // 字体大小
            val textSize = layout.mFontSize.toInt().takeIf { it != UNDEFINED }
            // The size was truncated to Int above, e.g. 18.7f px gives an 18 px AbsoluteSizeSpan;
            // only -1 is skipped.
            textSize?.also {
                operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        AbsoluteSizeSpan(it)
                    )
                )
            }

            // custom extend
            val fontStyle = layout.mFontStyle
            val fontWeight = layout.mFontWeight
            val fontFamily = layout.mFontFamily
            // The top page id is looked up for each node and handed to FontStyleSpan.
            val pageId = UniAppManager.getCurrentApp().pageManager
                ?.getTopPage(true)
                ?.getPageId()
            // Added when any of style, weight or family is set.
            if (!(fontStyle == UNDEFINED && fontWeight == UNDEFINED && fontFamily == null)) {
                operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        FontStyleSpan(fontStyle, fontWeight, fontFamily, pageId)
                    )
                )
            }

            // 装饰
            when (layout.mTextDecorationLine) {
                "underline" -> operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        UnderlineSpan()
                    )
                )

                "line-through" -> operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        StrikethroughSpan()
                    )
                )
            }

            layout.mTextShadow?.also {

                // A zero blur becomes Float.MIN_VALUE so the radius passed on is never zero;
                // Android's Paint.setShadowLayer treats a zero radius as removing the shadow.
                val blur = run {
                    var blur =
                        (UniUtil.value2px(it.blur).takeIf { it != 0f }) ?: Float.MIN_VALUE

                    blur
                }

                // The shadow color falls back to the node's own color when it can't be parsed.
                operations.add(
                    SpanOperation(
                        spanStart,
                        spanEnd,
                        TextShadowSpan(
                            UniUtil.value2px(it.offsetX),
                            UniUtil.value2px(it.offsetY),
                            blur,
                            ResourceUtils.getColor(it.color, layout.mColor)
                        )
                    )
                )
            }

            layout.mLineHeight.takeIf { it != UNDEFINED.toFloat() }?.also {
                operations.add(SpanOperation(spanStart, spanEnd, LineHeightSpan(it)))
            }
        }

        for (child in layout.mChildren) {
            createSpanOperations(operations, text, child)
        }

    }


    /**
     * Builds the full text first, then applies the recorded spans in recording order; ranges stay
     * valid because later text is only appended after them.
     */
    private fun createSpanned(): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        val operations = mutableListOf<SpanOperation>()

        createSpanOperations(operations, text)

        for (i in operations) {
            i.applyTo(text)
        }

        return text
    }


    /**
     * 计算文字尺寸，并按约束尺寸限制宽高
     */
    fun measure(constraint: UniLayoutConstraintSize): UniLayoutSize {
        val text = createSpanned()

        // The first layout uses the unwrapped width of the widest line, so only explicit newlines
        // break lines here.
        var layout: Layout = createLayout(text, Layout.getDesiredWidth(text, mTextPaint))
        // Width is converted with px2dip before comparing with the constraint bounds. E.g. a 200
        // desired width with maxWidth 150 yields 150, and the text is laid out again at
        // value2px(150), where it can wrap or be truncated.
        val layoutWidth = UniUtil.px2dip(layout.width.toFloat())
        val measuredWidth: Number = when {
            layoutWidth < (constraint.minWidth?.toFloat() ?: Float.MIN_VALUE) -> (constraint.minWidth
                ?: Float.MIN_VALUE)
            layoutWidth > (constraint.maxWidth?.toFloat() ?: Float.MAX_VALUE) -> (constraint.maxWidth
                ?: Float.MAX_VALUE)
            else -> layoutWidth
        }
        // create layout with new width after measure
        if (measuredWidth != layoutWidth) {
            layout = createLayout(text, UniUtil.value2px(measuredWidth))
        }
        // Height is clamped the same way, but the layout isn't rebuilt for it, so mLayout can be
        // taller than the stored height.
        val totalHeight = UniUtil.px2dip(layout.height.toFloat())
        val measuredHeight: Number = when {
            totalHeight < (constraint.minHeight?.toFloat() ?: Float.MIN_VALUE) -> (constraint.minHeight
                ?: Float.MIN_VALUE)
            totalHeight > (constraint.maxHeight?.toFloat() ?: Float.MAX_VALUE) -> (constraint.maxHeight
                ?: Float.MAX_VALUE)
            else -> totalHeight
        }

        mLayoutSize = UniLayoutSize().also {
            it.width = measuredWidth
            it.height = measuredHeight
        }
        mLayout = layout
        return mLayoutSize!!
    }

    /**
     * Unparsable colors fall back to black, which adds no color span.
     */
    fun setColor(color: String) {
        mColor = ResourceUtils.getColor(color, Color.BLACK)
    }


    fun setFontFamily(family: String) {
        this.mFontFamily = family
    }

    /**
     * Reparses the stored line height so a unitless multiplier follows the new size, e.g. "1.5"
     * with a 20 px font gives 30 px.
     */
    fun setFontSize(size: String) {
        this.mFontSize = UniUtil.value2px(size, DEFAULT_FONT_SIZE)
        setLineHeight(mLineHeightOrigin)
    }

    fun setFontStyle(style: String) {
        // Anything but "italic" sets NORMAL, which still counts as set when deciding whether to
        // add a FontStyleSpan.
        this.mFontStyle = when (style) {
            "italic" -> {
                Typeface.ITALIC
            }
            else -> {
                Typeface.NORMAL
            }
        }
    }

    /**
     * For example, "950" becomes 900, "50" becomes 100, and "0" or "1200" become -1.
     */
    fun setFontWeight(weight: String) {
        this.mFontWeight = when (weight) {
            "normal" -> {
                400
            }
            "bold" -> {
                700
            }
            else -> {

                // 1~1000 之间的数值限制在 100~900，其余视为未设置
                var weightInt = UniUtil.getInt(weight, UNDEFINED)
                if (weightInt in 1..1000) {
                    weightInt.coerceIn(100, 900)
                } else {
                    UNDEFINED
                }
            }
        }
    }


    fun setLetterSpacing(letterSpacing: String) {
        this.mLetterSpacing = UniUtil.value2px(letterSpacing, UNDEFINED.toFloat())
    }

    /**
     * Values ending in px or rpx are converted directly, with fallback 19.2; other values multiply
     * mFontSize, with fallback multiplier 1.2, so a later setFontSize recomputes them.
     */
    fun setLineHeight(height: String) {
        mLineHeightOrigin = height
        this.mLineHeight =
            if (height.endsWith("px") || height.endsWith("rpx")) {
                // 保持为px 设置
                UniUtil.value2px(height, 19.2f)
            } else {
                mFontSize * UniUtil.getFloat(height, 1.2f)
            }
    }

    fun setText(text: String) {
        this.mText = text
    }

    /**
     * Unrecognised values fall back to the start side of the current locale.
     */
    fun setTextAlign(align: String) {
        this.mTextAlign = when (align) {
            "center" -> Layout.Alignment.ALIGN_CENTER
            "left" -> Layout.Alignment.ALIGN_NORMAL
            "right" -> Layout.Alignment.ALIGN_OPPOSITE
            else -> if (RtlHelper.isRtl()) {
                Layout.Alignment.ALIGN_OPPOSITE
            }
            else {
                Layout.Alignment.ALIGN_NORMAL
            }
        }
    }

    fun setTextDecorationLine(decorationLine: String) {
        this.mTextDecorationLine = decorationLine
    }


    /**
     * Only the root's value is read, for the text of every nested node.
     */
    fun setTextOverflow(overflow: String) {
        this.mTextOverflow = overflow
    }

    /**
     * Only the root's value is read, for the text of every nested node.
     */
    fun setWhiteSpace(whiteSpace: String) {
        this.mWhiteSpace = whiteSpace
    }


}
