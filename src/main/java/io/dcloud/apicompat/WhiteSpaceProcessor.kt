package io.dcloud.apicompat

import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.runtime.UniTextElementImpl
import io.dcloud.uniapp.util.ResourceUtils
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.ceil
import kotlin.math.min

/**
 * Text of a text element: CSS white-space handling, the styled text (the element's own text, then
 * its nested text elements, each with its own spans) and the Layout that measures and draws it.
 */
object WhiteSpaceProcessor {
    private const val UNDEFINED = UniTextElementImpl.UNDEFINED

    private val ENTITIES = mapOf(
        "&nbsp;" to "\u00A0", "&ensp;" to "\u2002", "&emsp;" to "\u2003",
        "&lt;" to "<", "&gt;" to ">", "&quot;" to "\"", "&apos;" to "'", "&amp;" to "&"
    )
    private val SPACES = mapOf("ensp" to "\u2002", "emsp" to "\u2003", "nbsp" to "\u00A0")

    /**
     * normal and nowrap collapse every run of blanks and line breaks into one space; pre-line
     * collapses blanks but keeps line breaks; other values keep the text.
     */
    fun process(whiteSpace: String, text: String): String {
        return when (whiteSpace) {
            "normal", "nowrap" -> text.replace(Regex("\\s+"), " ")
            "pre-line" -> text.replace(Regex("[ \\t\\f]+"), " ").replace(Regex(" ?\\n ?"), "\n")
            else -> text
        }
    }

    private fun transform(textEl: UniTextElementImpl, text: String): String {
        var result = process(textEl.whiteSpace, text)
        if (textEl.decode) {
            for ((entity, char) in ENTITIES) {
                result = result.replace(entity, char)
            }
        }
        SPACES[textEl.space]?.let { result = result.replace(" ", it) }
        return result
    }

    /**
     * The styled text of textEl: its text with its spans, followed by its nested text elements.
     * withChildren false leaves the nested elements out.
     */
    fun createSpanned(textEl: UniTextElementImpl, text: CharSequence?, withChildren: Boolean): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        append(sb, textEl, text, withChildren)
        return sb
    }

    private fun append(sb: SpannableStringBuilder, textEl: UniTextElementImpl, text: CharSequence?, withChildren: Boolean) {
        val start = sb.length
        sb.append(transform(textEl, text?.toString() ?: ""))
        val end = sb.length
        if (end > start) {
            val ops = ArrayList<SpanOperation>()
            ops.add(SpanOperation(start, end, ColorSpan(textEl.color)))
            ops.add(SpanOperation(start, end, AbsoluteSizeSpan(textEl.fontSize.toInt())))
            if (textEl.letterSpacing != UNDEFINED.toFloat()) {
                ops.add(SpanOperation(start, end, LetterSpacingSpan(textEl.letterSpacing)))
            }
            if (!(textEl.mFontStyle == UNDEFINED && textEl.mFontWeight == UNDEFINED && textEl.fontFamily == null)) {
                ops.add(SpanOperation(start, end, FontStyleSpan(textEl.mFontStyle, textEl.mFontWeight, textEl.fontFamily, textEl.pageNode.pageId)))
            }
            if (textEl.mIsUnderlineTextDecorationSet) {
                ops.add(SpanOperation(start, end, UnderlineSpan()))
            }
            if (textEl.mIsLineThroughTextDecorationSet) {
                ops.add(SpanOperation(start, end, StrikethroughSpan()))
            }
            textEl.textShadow?.let {
                val blur = UniUtil.value2px(it.blur).takeIf { b -> b != 0f } ?: Float.MIN_VALUE
                ops.add(SpanOperation(start, end, TextShadowSpan(
                    UniUtil.value2px(it.offsetX), UniUtil.value2px(it.offsetY), blur,
                    ResourceUtils.getColor(it.color, textEl.color))))
            }
            if (textEl.lineHeight != UNDEFINED.toFloat()) {
                ops.add(SpanOperation(start, end, LineHeightSpan(textEl.lineHeight)))
            }
            ops.forEach { it.applyTo(sb) }
        }
        if (withChildren) {
            for (child in textEl.getChildNodes()) {
                if (child is UniTextElementImpl) {
                    child.isTextChild = true
                    append(sb, child, child.value, true)
                }
            }
        }
    }

    /**
     * Lays the text out at width: EXACTLY uses the width, AT_MOST the text's own width up to it,
     * UNDEFINED (or a NaN width) the text's own width. The lines attribute limits the lines,
     * nowrap keeps one line; text-overflow ellipsis ends a cut line with an ellipsis.
     */
    fun createLayout(textEl: UniTextElementImpl, spanned: Spanned?, width: Float, mode: FlexMeasureMode): Layout {
        val text: CharSequence = spanned ?: createSpanned(textEl, textEl.value, true)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textEl.fontSize
        paint.color = Color.BLACK
        val desired = ceil(Layout.getDesiredWidth(text, paint)).toInt()
        val nowrap = textEl.whiteSpace == "nowrap"
        val layoutWidth = when {
            width.isNaN() || mode == FlexMeasureMode.UNDEFINED -> desired
            mode == FlexMeasureMode.AT_MOST -> min(desired, ceil(width).toInt())
            else -> ceil(width).toInt()
        }.coerceAtLeast(0)
        var maxLines = if (textEl.lines > 0) textEl.lines else Int.MAX_VALUE
        if (nowrap) {
            maxLines = 1
        }
        val ellipsis = textEl.textOverflow == "ellipsis"
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, layoutWidth)
            .setAlignment(textEl.textAlign)
            .setIncludePad(false)
            .setLineSpacing(textEl.lineSpacingExtra, if (textEl.lineSpacingMultiplier > 0f) textEl.lineSpacingMultiplier else 1f)
            .setMaxLines(maxLines)
        if (ellipsis || nowrap) {
            builder.setEllipsize(if (ellipsis) TextUtils.TruncateAt.END else null)
            if (ellipsis) {
                builder.setEllipsizedWidth(layoutWidth)
            }
        }
        return builder.build()
    }
}
