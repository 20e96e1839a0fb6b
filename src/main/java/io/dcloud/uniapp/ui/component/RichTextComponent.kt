/*
 * Turns the `nodes` HTML attribute into Android spanned text for a UniRichTextView and measures
 * that text for flex layout. The same HTML is parsed in two places. The measure function lays it
 * out with a StaticLayout to size the node. setAttrProperty rebuilds it with link and image spans
 * covered by clickable spans that send "itemclick". Both read the current attrs, so measuring and
 * display follow the latest nodes value without any cached copy.
 */
package io.dcloud.uniapp.ui.component

import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat
import io.dcloud.uniapp.appframe.PageProxy
import io.dcloud.uniapp.dom.flexbox.FlexMeasureMode
import io.dcloud.uniapp.dom.flexbox.FlexOutput
import io.dcloud.uniapp.runtime.UniCustomEvent
import io.dcloud.uniapp.runtime.UniNativeRichTextItemClickEventDetail
import io.dcloud.uniapp.ui.view.rich_text.UniRichTextView
import io.dcloud.uniapp.util.UniUtil
import kotlin.math.ceil

/**
 * The `rich-text-native` tag over UniRichTextView: `nodes` (HTML) shown as styled text, sized by
 * its lines; `selectable`; a tap on a link or an image sends "itemclick" with its href or src.
 */
class RichTextComponent(proxy: PageProxy, componentData: IComponentData) : BasicComponent<UniRichTextView>(proxy, componentData) {

    init {
        setMeasureFunction { _, width, widthMode, height, heightMode ->
            val paint = TextPaint().apply { textSize = UniUtil.value2px(16f) }
            val text = spanned()
            // An undefined or NaN width sets no practical wrap limit, so lines break only at the
            // text's own breaks. A negative width is clamped to 0 when the layout is built.
            val max = if (widthMode == FlexMeasureMode.UNDEFINED || width.isNaN()) Int.MAX_VALUE / 2 else width.toInt()
            val lines = StaticLayout.Builder.obtain(text, 0, text.length, paint, max.coerceAtLeast(0)).build()
            // Unless the width is fixed, the node is as wide as its longest laid-out line;
            // maxOfOrNull falls back to 0 if there are no lines.
            val w = if (widthMode == FlexMeasureMode.EXACTLY) width else (0 until lines.lineCount).maxOfOrNull { lines.getLineWidth(it) } ?: 0f
            // the view's 24px line height
            val h = if (heightMode == FlexMeasureMode.EXACTLY) height else lines.lineCount * UniUtil.value2px(24f)
            // Both sizes round up so a fractional line is not cut, e.g. a measured width of 101.2
            // becomes 102.
            FlexOutput.make(ceil(w), ceil(h))
        }
    }

    /**
     * Missing or null nodes parse as empty text; COMPACT mode separates block elements by single
     * line breaks.
     */
    private fun spanned(): Spanned = HtmlCompat.fromHtml(UniUtil.getString(attrs["nodes"], "") ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

    override fun initComponentView(context: Context): UniRichTextView = UniRichTextView(context)

    override fun setAttrProperty(key: String?, value: Any?): Boolean {
        // "nodes" reads attrs["nodes"] through spanned(), not value, so it shows whatever attrs
        // holds at the time of the call.
        when (key) {
            "nodes" -> hostView?.text = clickable(spanned())
            "selectable" -> hostView?.setSelectable(UniUtil.getBoolean(value, false))
            else -> return super.setAttrProperty(key, value)
        }
        return true
    }

    /** Links and images send itemclick instead of opening anything. */
    private fun clickable(text: Spanned): Spanned {
        // A mutable copy of the parsed text, so spans can be removed and added.
        val out = SpannableStringBuilder(text)
        for (span in out.getSpans(0, out.length, Any::class.java)) {
            val detail = when (span) {
                is URLSpan -> UniNativeRichTextItemClickEventDetail(href = span.url)
                is ImageSpan -> UniNativeRichTextItemClickEventDetail(src = span.source)
                else -> continue
            }
            // Start and end are read before the URLSpan is removed, since a removed span no longer
            // has a position in the text.
            val start = out.getSpanStart(span)
            val end = out.getSpanEnd(span)
            // The URLSpan is removed so a tap no longer opens the address. The ImageSpan stays so
            // the picture still draws, with the clickable span laid over the same range.
            if (span is URLSpan) out.removeSpan(span)
            out.setSpan(object : ClickableSpan() {
                // detail is captured per span, so each clickable range sends its own href or src.
                override fun onClick(widget: View) = sendEvent("itemclick", UniCustomEvent("itemclick", detail))
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return out
    }
}
