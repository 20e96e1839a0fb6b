package io.dcloud.uniapp.dom.flexbox

import io.dcloud.uniapp.appframe.UniAppManager

/**
 * Initial values of the layout styles. The layout engine uses them for every style a node leaves
 * unset, and the style setters fall back to them for values they cannot read. Flex direction starts
 * as the app config's flexDirection (column without an app), items do not shrink unless asked to, and
 * sizes include padding and border.
 */
object FlexBoxConfig {

    fun getDefaultMargin(): FlexValue = FlexValue.ZERO

    fun getDefaultPadding(): FlexValue = FlexValue.ZERO

    fun getDefaultBorderWidth(): FlexValue = FlexValue.ZERO

    fun getDefaultTop(): FlexValue = FlexValue.AUTO

    fun getDefaultLeft(): FlexValue = FlexValue.AUTO

    fun getDefaultRight(): FlexValue = FlexValue.AUTO

    fun getDefaultBottom(): FlexValue = FlexValue.AUTO

    fun getDefaultFlexBasis(): FlexValue = FlexValue.AUTO

    fun getDefaultFlexGrow(): Float = 0f

    fun getDefaultFlexShrink(): Float = 0f

    fun getDefaultFlexDirection(): FlexCSSDirection {
        val direction = if (UniAppManager.isCurrentAppInitialized()) UniAppManager.getCurrentApp().appConfig.flexDirection else "column"
        return when (direction) {
            "row" -> FlexCSSDirection.ROW
            "row-reverse" -> FlexCSSDirection.ROW_REVERSE
            "column-reverse" -> FlexCSSDirection.COLUMN_REVERSE
            else -> FlexCSSDirection.COLUMN
        }
    }

    fun getDefaultWrap(): FlexWrap = FlexWrap.NO_WRAP

    fun getDefaultJustifyContent(): FlexJustify = FlexJustify.FLEX_START

    fun getDefaultAlignItems(): FlexAlign = FlexAlign.STRETCH

    fun getDefaultAlignSelf(): FlexAlign = FlexAlign.AUTO

    fun getDefaultAlignContent(): FlexAlign = FlexAlign.FLEX_START

    fun getDefaultPositionType(): FlexPositionType = FlexPositionType.RELATIVE

    fun getDefaultDisplay(): FlexDisplay = FlexDisplay.FLEX

    fun getDefaultDirection(): FlexDirection = FlexDirection.INHERIT

    fun getDefaultOverflow(): FlexOverflow = FlexOverflow.VISIBLE

    fun getDefaultCSSBoxSizing(): CSSBoxSizing = CSSBoxSizing.BORDER_BOX
}
