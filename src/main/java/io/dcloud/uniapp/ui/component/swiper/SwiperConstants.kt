/*
 * Holds the attribute names and event types that SwiperComponent2 matches in setAttrProperty and
 * addEvent, so both sides compare the same strings.
 */
package io.dcloud.uniapp.ui.component.swiper

object SwiperConstants {

    const val KEY_DURATION_ANIM = "duration"

    const val KEY_CURRENT_ITEM_ID = "currentItemId"
    const val KEY_CURRENT = "current"

    const val KEY_VERTICAL = "vertical"

    const val KEY_DISABLE_TOUCH = "disableTouch"

    const val KEY_AUTOPLAY = "autoplay"

    const val KEY_INTERVAL = "interval"
    const val KEY_INDICATOR_DOTS = "indicatorDots"
    const val KEY_INDICATOR_COLOR = "indicatorColor"
    const val KEY_INDICATOR_ACTIVE_COLOR = "indicatorActiveColor"
    const val KEY_CIRCULAR = "circular"

    /**
     * Still handled, but ignored whenever bounces is also set.
     */
    @Deprecated("use bounces instead")
    const val KEY_REBOUND = "rebound"
    const val KEY_BOUNCES = "bounces"

    const val EVENT_CHANGE = "change"
    const val EVENT_ANIMATIONFINISH = "animationfinish"
    const val EVENT_TRANSITION = "transition"
}
