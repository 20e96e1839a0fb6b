/*
 * Collects, as string constants, the tag names that identify built-in components, such as "view"
 * and "list-item", so code can compare tags without spelling the literals.
 */
package io.dcloud.uniapp.ui.component

object BasicComponentType {
    const val BARCODE = "barcode"
    const val VIEW = "view"
    const val TEXT = "text"
    /**
     * The rich text tag carries a "-native" suffix that the constant name does not.
     */
    const val RICH_TEXT = "rich-text-native"
    const val BUTTON = "button"
    const val INPUT = "input"
    const val TEXTAREA = "textarea"
    const val IMAGE = "image"
    const val SWIPER = "swiper"
    const val SWIPER_ITEM = "swiper-item"
    const val SCROLL_VIEW = "scroll-view"
    const val TABS = "tabs"
    const val SHARE_ELEMENT = "share-element"
    const val CANVAS = "canvas"
    const val REFRESH = "refresh"
    const val NESTED_SCROLL_HEADER = "nested-scroll-header"
    const val NESTED_SCROLL_BODY = "nested-scroll-body"
    const val LOADING = "loading"
    const val LOADING_INDICATOR = "loading-indicator"
    const val WEB_VIEW = "web-view"
    const val FLOW_ITEM = "flow-item"
    /**
     * This tag is "waterflow" with no hyphen, while the matching item tag "flow-item" keeps one.
     */
    const val WATER_FLOW = "waterflow"
    const val STICKY_SECTION = "sticky-section"
    const val STICKY_HEADER = "sticky-header"
    const val LIST_VIEW = "list-view"
    const val LIST_ITEM = "list-item"
    const val NATIVE_VIEW = "native-view"
}
