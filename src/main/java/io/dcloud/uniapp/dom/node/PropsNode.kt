/*
 * Applies CSS-style layout properties to a flexbox layout node. updateProps takes a style key and
 * its raw value, picks a private setter, and each setter passes the value to ValueConverter with a
 * keyword map or default. ValueConverter hands the converted result to a lambda that calls the
 * typed setter inherited from FlexNode. Some keys are also copied into the caller's componentProps
 * map, and border colors go only there, because the layout node has no setter for them. A node
 * built at the root level also takes the page's safe-area insets and status bar height, scaled to
 * pixels, when it is constructed.
 */
package io.dcloud.uniapp.dom.node

import android.graphics.RectF
import io.dcloud.apicompat.ValueConverter
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.flexbox.CSSBoxSizing
import io.dcloud.uniapp.dom.flexbox.FlexAlign
import io.dcloud.uniapp.dom.flexbox.FlexBoxConfig
import io.dcloud.uniapp.dom.flexbox.FlexCSSDirection
import io.dcloud.uniapp.dom.flexbox.FlexDirection
import io.dcloud.uniapp.dom.flexbox.FlexDisplay
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.dom.flexbox.FlexJustify
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.dom.flexbox.FlexOverflow
import io.dcloud.uniapp.dom.flexbox.FlexPositionType
import io.dcloud.uniapp.dom.flexbox.FlexValue
import io.dcloud.uniapp.dom.flexbox.FlexWrap
import io.dcloud.uniapp.dom.flexbox.Level
import io.dcloud.uniapp.util.UniUtil

/**
 * pageNode supplies the page for the root-level setup in init and the bodyNode passed to FlexNode.
 * The level defaults to Level.DEFALUT, so only nodes built with Level.ROOT run the safe-area step.
 */
open class PropsNode(var pageNode: PageNode, levelType: Level = Level.DEFALUT) : FlexNode(levelType, pageNode.bodyNode) {
    init {
        // The root node takes the page's safe area and status bar height, scaled to pixels
        if (levelType == Level.ROOT) {
            // Insets and status bar height from the page are multiplied by UniSDKEngine.scale
            // before they reach the node. For example, a top inset of 20 with a scale of 3 becomes
            // a RectF top of 60f.
            UniSDKEngine.scale.let { scale ->
                this.pageNode.page.safeAreaInsets.let {
                    this.setSafeAreaEnv(
                        RectF(it.left.toFloat() * scale, it.top.toFloat() * scale, it.right.toFloat() * scale, it.bottom.toFloat() * scale)
                    )
                }
                // The status bar height uses the same scale factor as the insets, so both are in
                // the same pixel units.
                this.setStatusBarHeight(this.pageNode.page.statusBarHeight.toFloat() * scale)
            }
        }
    }

    /**
     * Only delegates to FlexNode's clone and adds no copying of its own; pageNode is handled by
     * whatever the superclass clone does.
     */
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * The keyword map turns CSS keywords into FlexAlign values, with FlexBoxConfig's default
     * passed alongside. The call inside the lambda gets the converted FlexAlign, so overload
     * resolution picks the more specific inherited setter and not this Any? one.
     */
    private fun setAlignContent(value: Any?) {
        ValueConverter.instance.convert(
            value, mapOf(
                "auto" to FlexAlign.AUTO,
                "flex-start" to FlexAlign.FLEX_START,
                "center" to FlexAlign.CENTER,
                "flex-end" to FlexAlign.FLEX_END,
                "stretch" to FlexAlign.STRETCH,
                "space-between" to FlexAlign.SPACE_BETWEEN,
                "space-around" to FlexAlign.SPACE_AROUND
            ), { this.setAlignContent(it) }, FlexBoxConfig.getDefaultAlignContent()
        )
    }

    /**
     * Uses the same seven keywords as align-content. Only the target setter and the FlexBoxConfig
     * default differ.
     */
    private fun setAlignItems(value: Any?) {
        ValueConverter.instance.convert(
            value, mapOf(
                "auto" to FlexAlign.AUTO,
                "flex-start" to FlexAlign.FLEX_START,
                "center" to FlexAlign.CENTER,
                "flex-end" to FlexAlign.FLEX_END,
                "stretch" to FlexAlign.STRETCH,
                "space-between" to FlexAlign.SPACE_BETWEEN,
                "space-around" to FlexAlign.SPACE_AROUND
            ), { this.setAlignItems(it) }, FlexBoxConfig.getDefaultAlignItems()
        )
    }

    /**
     * Same keyword table again, this time applied to the node's own alignment within its parent.
     */
    private fun setAlignSelf(value: Any?) {
        ValueConverter.instance.convert(
            value, mapOf(
                "auto" to FlexAlign.AUTO,
                "flex-start" to FlexAlign.FLEX_START,
                "center" to FlexAlign.CENTER,
                "flex-end" to FlexAlign.FLEX_END,
                "stretch" to FlexAlign.STRETCH,
                "space-between" to FlexAlign.SPACE_BETWEEN,
                "space-around" to FlexAlign.SPACE_AROUND
            ), { this.setAlignSelf(it) }, FlexBoxConfig.getDefaultAlignSelf()
        )
    }

    /**
     * Handles the border shorthand through three callbacks. The width and the style are each
     * applied to all four edges. The color is not a layout property, so it is only stored under
     * "borderColor" in props, and it is dropped when props is null.
     */
    private fun setBorder(value: Any?, props: MutableMap<String, Any?>?) {
        ValueConverter.instance.convert(value,
            { this.setBorderWidth(FlexEdge.TOP, it);this.setBorderWidth(FlexEdge.BOTTOM, it);this.setBorderWidth(FlexEdge.LEFT, it);this.setBorderWidth(FlexEdge.RIGHT, it); },
            { this.setBorderStyle(FlexEdge.LEFT, it);this.setBorderStyle(FlexEdge.RIGHT, it);this.setBorderStyle(FlexEdge.TOP, it);this.setBorderStyle(FlexEdge.BOTTOM, it); },
            { props?.put("borderColor", it) })
    }

    /**
     * Handles the style half of the border shorthand on its own and applies the same converted
     * style to all four edges.
     */
    private fun setBorderStyle(value: Any?) {
        ValueConverter.instance.convert(value) {
            this.setBorderStyle(FlexEdge.LEFT, it)
            this.setBorderStyle(FlexEdge.RIGHT, it)
            this.setBorderStyle(FlexEdge.TOP, it)
            this.setBorderStyle(FlexEdge.BOTTOM, it)
        }
    }

    /**
     * Uses convertEach, like the flex shorthand, and writes each converted width to all four
     * edges. The order of the edges does not matter because each call sets a different edge.
     */
    private fun setBorderWidths(value: Any?) {
        ValueConverter.instance.convertEach(value) {
            this.setBorderWidth(FlexEdge.TOP, it)
            this.setBorderWidth(FlexEdge.BOTTOM, it)
            this.setBorderWidth(FlexEdge.LEFT, it)
            this.setBorderWidth(FlexEdge.RIGHT, it)
        }
    }

    /**
     * Per-edge version of setBorder. Width and style touch only the bottom edge, and the color is
     * stored in props under "borderBottomColor".
     */
    private fun setBottomBorder(value: Any?, props: MutableMap<String, Any?>?) {
        ValueConverter.instance.convert(
            value,
            { this.setBorderWidth(FlexEdge.BOTTOM, it) },
            { this.setBorderStyle(FlexEdge.BOTTOM, it) },
            { props?.put("borderBottomColor", it) })
    }

    /**
     * Applies a converted style to the bottom edge only.
     */
    private fun setBottomBorderStyle(value: Any?) {
        ValueConverter.instance.convert(value) { this.setBorderStyle(FlexEdge.BOTTOM, it) }
    }

    /**
     * Bottom-edge counterpart of setBorderWidths.
     */
    private fun setBottomBorderWidths(value: Any?) {
        ValueConverter.instance.convertEach(value) {
            this.setBorderWidth(FlexEdge.BOTTOM, it)
        }
    }

    /**
     * Sets the bottom offset through the two-argument edge setter, so it never resolves to the
     * public one-argument setPosition(String?).
     */
    private fun setBottomPositionValues(position: Any?) {
        ValueConverter.instance.convert(position, { this.setPosition(FlexEdge.BOTTOM, it) }, FlexBoxConfig.getDefaultBottom())
    }

    /**
     * Only "border-box" and "content-box" are listed in the map. FlexBoxConfig supplies the
     * default box sizing.
     */
    private fun setBoxSizing(value: Any?) {
        ValueConverter.instance.convert(value, mapOf(
                "border-box" to CSSBoxSizing.BORDER_BOX,
                "content-box" to CSSBoxSizing.CONTENT_BOX
        ),{
            this.setBoxSizing(it)
        }, FlexBoxConfig.getDefaultCSSBoxSizing())
    }

    /**
     * "inherit" is mapped directly to LTR, so no direction is read from a parent here. For
     * example, "inherit" and "ltr" give the same result.
     */
    private fun setDirection(value: String?) {
        ValueConverter.instance.convert(value, mapOf(
                "rtl" to FlexDirection.RTL,
                "inherit" to FlexDirection.LTR,
                "ltr" to FlexDirection.LTR
        ), { this.setDirection(it) }, FlexBoxConfig.getDefaultDirection())
    }

    /**
     * Only "flex" and "none" appear in the map.
     */
    private fun setDisplay(display: String?) {
        ValueConverter.instance.convert(display, mapOf(
            "flex" to FlexDisplay.FLEX,
            "none" to FlexDisplay.NONE,
        ), { this.setDisplay(it) }, FlexBoxConfig.getDefaultDisplay())
    }

    /**
     * Maps the four CSS flex-direction keywords to FlexCSSDirection. This is separate from
     * setDirection, which handles text direction.
     */
    private fun setFlexDirection(value: Any?) {
        ValueConverter.instance.convert(value, mapOf(
                "column" to FlexCSSDirection.COLUMN,
                "row" to FlexCSSDirection.ROW,
                "row-reverse" to FlexCSSDirection.ROW_REVERSE,
                "column-reverse" to FlexCSSDirection.COLUMN_REVERSE
        ),
            { this.setFlexDirection(it) }, FlexBoxConfig.getDefaultFlexDirection())
    }

    /**
     * Public entry for the flex shorthand. The three lambdas are given in the CSS shorthand order
     * grow, shrink, basis.
     */
    fun setFlex(flex: Any?) {
        ValueConverter.instance.convertEach(flex, { this.setFlexGrow(it) }, { this.setFlexShrink(it) }, { this.setFlexBasis(it) })
    }

    /**
     * Open, so a subclass can override how a flex-basis value is applied. updateProps routes the
     * "flexBasis" key through this method.
     */
    open fun setFlexBasis(flexBasis: Any?) {
        ValueConverter.instance.convert(flexBasis, { this.setFlexBasis(it) }, FlexBoxConfig.getDefaultFlexBasis())
    }

    /**
     * The flex-flow shorthand is split into two callbacks, one setting direction and one setting
     * wrap.
     */
    private fun setFlexFlow(flexFlow: Any?) {
        ValueConverter.instance.convert(flexFlow, { this.setFlexDirection(it) }, { this.setWrap(it) })
    }

    /**
     * Calls super.setFlexGrow explicitly so the converted value goes to FlexNode's setter and not
     * back into this private Any? overload.
     */
    private fun setFlexGrow(value: Any?) {
        ValueConverter.instance.convert(value, FlexBoxConfig.getDefaultFlexGrow()
        ) { super.setFlexGrow(it) }
    }

    /**
     * Uses the same explicit super call as setFlexGrow, for the same reason.
     */
    private fun setFlexShrink(value: Any?) {
        ValueConverter.instance.convert(value, FlexBoxConfig.getDefaultFlexShrink()) { super.setFlexShrink(it) }
    }

    /**
     * Maps the three flex-wrap keywords. setFlexFlow reaches the same setWrap setter.
     */
    private fun setFlexWrap(value: Any?) {
        ValueConverter.instance.convert(
            value, mapOf(
                "nowrap" to FlexWrap.NO_WRAP,
                "wrap" to FlexWrap.WRAP,
                "wrap-reverse" to FlexWrap.WRAP_REVERSE
            ), { this.setWrap(it) }, FlexBoxConfig.getDefaultWrap()
        )
    }

    /**
     * Width, height and their min and max limits use FlexValue.AUTO as the default instead of a
     * FlexBoxConfig value.
     */
    private fun setHeight(height: Any?) {
        ValueConverter.instance.convert(height, { this.setStyleHeight(it) }, FlexValue.AUTO)
    }

    /**
     * Public wrapper that lets code outside this class set the height through the private
     * converter.
     */
    fun setHeightValue(height: Any?) {
        setHeight(height)
    }

    /**
     * Adds "space-evenly", which the align tables above do not include, and has no "auto" or
     * "stretch" entries.
     */
    private fun setJustifyContent(value: Any?) {
        ValueConverter.instance.convert(value, mapOf(
                "flex-start" to FlexJustify.FLEX_START,
                "center" to FlexJustify.CENTER,
                "flex-end" to FlexJustify.FLEX_END,
                "space-between" to FlexJustify.SPACE_BETWEEN,
                "space-around" to FlexJustify.SPACE_AROUND,
                "space-evenly" to FlexJustify.SPACE_EVENLY
        ), { this.setJustifyContent(it) }, FlexBoxConfig.getDefaultJustifyContent())
    }

    /**
     * Left-edge version of setBorder, with the color stored under "borderLeftColor".
     */
    private fun setLeftBorder(value: Any?, props: MutableMap<String, Any?>?) {
        ValueConverter.instance.convert(value,
            { this.setBorderWidth(FlexEdge.LEFT, it) },
            { this.setBorderStyle(FlexEdge.LEFT, it) },
            { props?.put("borderLeftColor", it) })
    }

    private fun setLeftBorderStyle(value: Any?) {
        ValueConverter.instance.convert(value) { this.setBorderStyle(FlexEdge.LEFT, it) }
    }

    /**
     * Left-edge counterpart of setBorderWidths.
     */
    private fun setLeftBorderWidths(value: Any?) {
        ValueConverter.instance.convertEach(value) {
            this.setBorderWidth(FlexEdge.LEFT, it)
        }
    }

    /**
     * Sets the left offset with FlexBoxConfig's left default.
     */
    private fun setLeftPositionValues(position: Any?) {
        ValueConverter.instance.convert(position, { this.setPosition(FlexEdge.LEFT, it) }, FlexBoxConfig.getDefaultLeft())
    }

    /**
     * The two-argument lambda is called once for each edge the converter reports, so a single
     * margin shorthand can set several edges.
     */
    private fun setMargin(margin: Any?) {
        ValueConverter.instance.convert(margin, FlexBoxConfig.getDefaultMargin()) { edge: FlexEdge, value: FlexValue ->
            this.setMargin(edge, value)
        }
    }

    /**
     * Each per-edge margin setter shares the general margin default from FlexBoxConfig.
     */
    private fun setMarginBottom(margin: Any?) {
        ValueConverter.instance.convert(margin, { this.setMargin(FlexEdge.BOTTOM, it) }, FlexBoxConfig.getDefaultMargin())
    }

    private fun setMarginLeft(margin: Any?) {
        ValueConverter.instance.convert(margin, { this.setMargin(FlexEdge.LEFT, it) }, FlexBoxConfig.getDefaultMargin())
    }

    private fun setMarginRight(margin: Any?) {
        ValueConverter.instance.convert(margin, { this.setMargin(FlexEdge.RIGHT, it) }, FlexBoxConfig.getDefaultMargin())
    }

    private fun setMarginTop(margin: Any?) {
        ValueConverter.instance.convert(margin, { this.setMargin(FlexEdge.TOP, it) }, FlexBoxConfig.getDefaultMargin())
    }

    /**
     * Max height uses FlexValue.AUTO as its default.
     */
    private fun setMaxHeight(value: Any?) {
        ValueConverter.instance.convert(
            value, { this.setStyleMaxHeight(it) }, FlexValue.AUTO
        )
    }

    /**
     * Max width uses FlexValue.AUTO as its default.
     */
    private fun setMaxWidth(maxWidthValue: Any?) {
        ValueConverter.instance.convert(
            maxWidthValue, { this.setStyleMaxWidth(it) }, FlexValue.AUTO
        )
    }

    /**
     * Min height uses FlexValue.AUTO as its default.
     */
    private fun setMinHeight(value: Any?) {
        ValueConverter.instance.convert(
            value, { this.setStyleMinHeight(it) }, FlexValue.AUTO
        )
    }

    /**
     * Min width uses FlexValue.AUTO as its default.
     */
    private fun setMinWidth(minWidthValue: Any?) {
        ValueConverter.instance.convert(
            minWidthValue, { this.setStyleMinWidth(it) }, FlexValue.AUTO
        )
    }

    /**
     * Only "visible" and "hidden" are mapped.
     */
    private fun setOverflow(value: String?) {
        ValueConverter.instance.convert(value, mapOf(
                "visible" to FlexOverflow.VISIBLE,
                "hidden" to FlexOverflow.HIDDEN
        ), { this.setOverflow(it) }, FlexBoxConfig.getDefaultOverflow())
    }

    /**
     * Follows the same per-edge callback pattern as setMargin, with the padding default.
     */
    private fun setPadding(padding: Any?) {
        ValueConverter.instance.convert(padding, FlexBoxConfig.getDefaultPadding()) { edge: FlexEdge, value: FlexValue ->
            this.setPadding(edge, value)
        }
    }

    /**
     * Each per-edge padding setter shares the general padding default.
     */
    private fun setPaddingBottom(padding: Any?) {
        ValueConverter.instance.convert(padding, { this.setPadding(FlexEdge.BOTTOM, it) }, FlexBoxConfig.getDefaultPadding())
    }

    private fun setPaddingLeft(padding: Any?) {
        ValueConverter.instance.convert(padding, { this.setPadding(FlexEdge.LEFT, it) }, FlexBoxConfig.getDefaultPadding())
    }

    private fun setPaddingRight(padding: Any?) {
        ValueConverter.instance.convert(padding, { this.setPadding(FlexEdge.RIGHT, it) },FlexBoxConfig.getDefaultPadding())
    }

    private fun setPaddingTop(padding: Any?) {
        ValueConverter.instance.convert(padding, { this.setPadding(FlexEdge.TOP, it) }, FlexBoxConfig.getDefaultPadding())
    }

    /**
     * Public, and sets the position type, not an offset. "static" is mapped to RELATIVE, so the
     * two keywords give the same layout. The edge offsets use the inherited two-argument
     * setPosition instead.
     */
    fun setPosition(value: String?) {
        ValueConverter.instance.convert(value, mapOf(
                "relative" to FlexPositionType.RELATIVE,
                "absolute" to FlexPositionType.ABSOLUTE,
                "fixed" to FlexPositionType.FIXED,
                "sticky" to FlexPositionType.STICKY,
                "static" to FlexPositionType.RELATIVE
        ), { this.setPositionType(it) }, FlexBoxConfig.getDefaultPositionType())
    }

    /**
     * Right-edge version of setBorder, with the color stored under "borderRightColor".
     */
    private fun setRightBorder(value: Any?, props: MutableMap<String, Any?>?) {
        ValueConverter.instance.convert(value,
            { this.setBorderWidth(FlexEdge.RIGHT, it) },
            { this.setBorderStyle(FlexEdge.RIGHT, it) },
            { props?.put("borderRightColor", it) })
    }

    private fun setRightBorderStyle(value: Any?) {
        ValueConverter.instance.convert(value) { this.setBorderStyle(FlexEdge.RIGHT, it) }
    }

    /**
     * Right-edge counterpart of setBorderWidths.
     */
    private fun setRightBorderWidths(value: Any?) {
        ValueConverter.instance.convertEach(value) {
            this.setBorderWidth(FlexEdge.RIGHT, it)
        }
    }

    /**
     * Sets the right offset with FlexBoxConfig's right default.
     */
    private fun setRightPositionValues(position: Any?) {
        ValueConverter.instance.convert(position, { this.setPosition(FlexEdge.RIGHT, it) }, FlexBoxConfig.getDefaultRight())
    }

    /**
     * The value goes through UniUtil.value2px with 0f as the second argument. Only a result above
     * zero has any effect, and then it fixes the direction to LTR. Zero or negative results change
     * nothing.
     */
    private fun setShadowRadius(value: Any?) {
        UniUtil.value2px(value, 0f).takeIf {
            it > 0f
        }?.let {
            setDirection(FlexDirection.LTR)
        }
    }

    /**
     * Top-edge version of setBorder, with the color stored under "borderTopColor".
     */
    private fun setTopBorder(value: Any?, props: MutableMap<String, Any?>?) {
        ValueConverter.instance.convert(
            value,
            { this.setBorderWidth(FlexEdge.TOP, it) },
            { this.setBorderStyle(FlexEdge.TOP, it) },
            { props?.put("borderTopColor", it) })
    }

    private fun setTopBorderStyle(value: Any?) {
        ValueConverter.instance.convert(value) { this.setBorderStyle(FlexEdge.TOP, it) }
    }

    /**
     * Top-edge counterpart of setBorderWidths.
     */
    private fun setTopBorderWidths(value: Any?) {
        ValueConverter.instance.convertEach(value) {
            this.setBorderWidth(FlexEdge.TOP, it)
        }
    }

    /**
     * Sets the top offset with FlexBoxConfig's top default.
     */
    private fun setTopPositionValues(position: Any?) {
        ValueConverter.instance.convert(position, { this.setPosition(FlexEdge.TOP, it) }, FlexBoxConfig.getDefaultTop())
    }

    /**
     * Width uses FlexValue.AUTO as its default, like height.
     */
    private fun setWidth(width: Any?) {
        ValueConverter.instance.convert(width, { this.setStyleWidth(it) }, FlexValue.AUTO)
    }

    /**
     * Returns true when the key is a layout property handled here and false for any other key, so
     * the caller can treat that key another way. Keys such as direction, position, display,
     * overflow and the border widths and styles are also copied unchanged into componentProps.
     * When componentProps is null, those copies and the border colors are dropped.
     */
    fun updateProps(key: String, value: Any?, componentProps : MutableMap<String, Any?>?): Boolean {
        when (key) {
            "height" -> setHeightValue(value)
            "flex" -> setFlex(value)
            "flexGrow" -> setFlexGrow(value)
            "flexShrink" -> setFlexShrink(value)
            "direction" -> { setDirection(UniUtil.getString(value)); componentProps?.put(key, value) }
            "position" -> { setPosition(UniUtil.getString(value)); componentProps?.put(key, value) }
            "left" -> setLeftPositionValues(value)
            "right" -> setRightPositionValues(value)
            "top" -> setTopPositionValues(value)
            "bottom" -> setBottomPositionValues(value)
            "flexBasis" -> setFlexBasis(value)
            "alignContent" -> setAlignContent(value)
            "alignItems" -> setAlignItems(value)
            "alignSelf" -> setAlignSelf(value)
            "borderWidth" -> { setBorderWidths(value); componentProps?.put(key, value) }
            "borderTopWidth" -> { setTopBorderWidths(value); componentProps?.put(key, value) }
            "borderTopStyle" -> { setTopBorderStyle(value); componentProps?.put(key, value) }
            "borderLeftWidth" -> { setLeftBorderWidths(value); componentProps?.put(key, value) }
            "borderLeftStyle" -> { setLeftBorderStyle(value); componentProps?.put(key, value) }
            "borderRightWidth" -> { setRightBorderWidths(value); componentProps?.put(key, value) }
            "borderRightStyle" -> { setRightBorderStyle(value); componentProps?.put(key, value) }
            "borderBottomWidth" -> { setBottomBorderWidths(value); componentProps?.put(key, value) }
            "borderBottomStyle" -> { setBottomBorderStyle(value); componentProps?.put(key, value) }
            "boxSizing" -> setBoxSizing(value)
            "display" -> { setDisplay(UniUtil.getString(value)); componentProps?.put(key, value) }
            "flexDirection" -> setFlexDirection(value)
            "flexWrap" -> setFlexWrap(value)
            "flexFlow" -> setFlexFlow(value)
            "justifyContent" -> setJustifyContent(value)
            "margin" -> setMargin(value)
            "marginTop" -> setMarginTop(value)
            "marginLeft" -> setMarginLeft(value)
            "marginRight" -> setMarginRight(value)
            "marginBottom" -> setMarginBottom(value)
            "overflow" -> { setOverflow(UniUtil.getString(value)); componentProps?.put(key, value) }
            "padding" -> setPadding(value)
            "paddingTop" -> setPaddingTop(value)
            "paddingLeft" -> setPaddingLeft(value)
            "paddingRight" -> setPaddingRight(value)
            "paddingBottom" -> setPaddingBottom(value)
            "width" -> setWidth(value)
            "maxWidth" -> setMaxWidth(value)
            "minWidth" -> setMinWidth(value)
            "maxHeight" -> setMaxHeight(value)
            "minHeight" -> setMinHeight(value)
            "border" -> setBorder(value, componentProps)
            "borderStyle" -> { setBorderStyle(value); componentProps?.put(key, value) }
            "borderTop" -> setTopBorder(value, componentProps)
            "borderLeft" -> setLeftBorder(value, componentProps)
            "borderRight" -> setRightBorder(value, componentProps)
            "borderBottom" -> setBottomBorder(value, componentProps)
            "shadowRadius" -> setShadowRadius(value)
            else -> return false
        }
        // Reached only when one of the branches matched, because the else branch has already
        // returned false.
        return true
    }

}
